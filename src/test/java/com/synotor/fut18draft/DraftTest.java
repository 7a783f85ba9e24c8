/*
 * Tests of the draft screens that drive the app with synthetic touches and wait with AppRun.idle
 * between steps, then read results from static fields on MainActivity, DraftFragment and Global.
 * openDraft and pickAll set up the shared starting state: the welcome is marked as seen, the draft
 * is opened, the first formation is chosen and, if needed, every card is filled. Each test then
 * follows one path from there: the summary, the sim and its rewards, cancelled holds, the
 * screenshot share, the chemistry rules, and save then restart. All state lives in statics, so
 * each test reads it back after its waits and not from return values.
 */
package com.synotor.fut18draft;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The draft, the draft summary and sim, the screenshot, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftTest {

    /**
     * Sends a down and then an up 50 ms later at the view's centre, so the view sees one short
     * press. The centre comes from getWidth and getHeight, so the view must already be laid out or
     * the touch lands at 0,0.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** Holds v past the 300 ms preview, then the system cancels the press. */
    static void holdAndCancel(View v) {
        // Both events share down time t, so the view treats them as one gesture. The cancel
        // carries event time t + 400 to match the real 400 ms wait before it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(400);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_CANCEL, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** Saves the screen. Dialogs removed during a slide-out stay drawn until a real frame ends it, so they are let go first. */
    static void look(MainActivity a, String name) throws Exception {
        ((ViewGroup) a.findViewById(android.R.id.content)).clearDisappearingChildren();
        // This runs only after the clear above, so the saved image holds only the views that are
        // still attached.
        AppRun.screenshot(a, name);
    }

    /** A returning user (welcome seen) opens the draft from the main menu and picks the first formation offered. */
    static MainActivity openDraft() {
        // The key is passed through Util.encrypt before it is stored. commit, unlike apply,
        // finishes the write before AppRun.start reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        MainActivity a = AppRun.start();
        tap(a.findViewById(R.id.enter_draft_box));
        // The rows of the formation dialog are read only after this wait.
        AppRun.idle(3500);
        // Row 0 is the first formation offered. After this wait, pickAll expects the captain
        // dialog to be open.
        tap(MainActivity.dialog_choose_formation.rows.get(0));
        AppRun.idle(3500);
        return a;
    }

    /** Takes the captain offered in the open dialog, then fills every empty card from its five players. */
    static void pickAll() {
        // Row 0 of the open dialog takes the captain, which fills one card before the loop starts.
        tap(MainActivity.dialog_choose_player.rows.get(0));
        AppRun.idle(500);
        for (CardSmall card : MainActivity.draft_fragment.cards) {
            // A baseId of -1 marks an empty card. Skipping the filled ones leaves the captain's
            // card alone.
            if (card.baseId != -1) continue;
            card.performClick();
            AppRun.idle(3000);
            // card.tag % 5 always gives a row from 0 to 4, and the choice varies from card to
            // card; for example, tag 7 takes row 2.
            tap(MainActivity.dialog_choose_player.rows.get(card.tag % 5));
            AppRun.idle(500);
        }
    }

    static void showDropDownRow(MainActivity a, int row) {
        // This opens the options menu. The latest popup window holds the dropdown, and row is an
        // id inside it, such as R.id.row_1.
        shadowOf(a).clickMenuItem(R.id.options);
        AppRun.idle(500);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
        AppRun.idle(500);
    }

    @Test
    public void draftFromMainMenuToSummary() throws Exception {
        MainActivity a = openDraft();
        assertEquals("draft", MainActivity.current_fragment);
        pickAll();
        // pickAll fills every card, so the picked count equals the number of cards: 23.
        assertEquals(23, MainActivity.draft_fragment.num_of_picked_players);
        assertEquals(View.VISIBLE, MainActivity.draft_fragment.finish_area.getVisibility());
        assertTrue(DraftFragment.team_rating >= 75 && DraftFragment.team_chemistry > 0);
        // The bar must show the same rating as the static that the fragment keeps.
        assertEquals(String.valueOf(DraftFragment.team_rating), MainActivity.rating_chemistry_bar.rating.getText().toString());
        assertTrue(MainActivity.draft_fragment.links_area.getChildCount() > 0);
        look(a, "e_draft");

        // A swap: the first card blinks, the second takes its player and gives its own.
        CardSmall first = MainActivity.draft_fragment.cards.get(0), second = MainActivity.draft_fragment.cards.get(12);
        // The ids are kept before the swap so that the exchange can be checked both ways.
        int first_id = first.baseId, second_id = second.baseId;
        // The first click selects the card and the second click swaps the two, with no wait
        // between them.
        first.performClick();
        second.performClick();
        assertEquals(second_id, first.baseId);
        assertEquals(first_id, second.baseId);
        // The chemistry is worked out again after the swap, and the bar must match it.
        assertEquals(String.valueOf(DraftFragment.team_chemistry), MainActivity.rating_chemistry_bar.chemistry.getText().toString());

        tap(MainActivity.draft_fragment.finish_button);
        AppRun.idle(12000);
        // A non-null parent means the summary dialog is attached to the view tree.
        assertNotNull(MainActivity.dialog_draft_summary.getParent());
        assertEquals(DraftFragment.team_rating, MainActivity.dialog_draft_summary.value_rating);
        assertEquals(DraftFragment.team_chemistry, MainActivity.dialog_draft_summary.value_chemistry);
        look(a, "e_draft_summary");
    }

    /**
     * filterMyPacks refreshes filtered_my_packs before the sum. Each pack adds its count plus its
     * mod.
     */
    static int ownedPacks() {
        int count = 0;
        MainActivity.packs_helper.filterMyPacks();
        for (Pack pack : MainActivity.packs_helper.filtered_my_packs) count += pack.count + pack.mod;
        return count;
    }

    @Test
    public void simAfterDraftGrantsRewardsAndPlaysAgain() throws Exception {
        MainActivity a = openDraft();
        pickAll();
        // These snapshots are taken before the draft is finished, so the rewards can be compared
        // against them later.
        int coins = MainActivity.top_bar.coins.current, packs = ownedPacks();
        tap(MainActivity.draft_fragment.finish_button);
        AppRun.idle(12000);
        tap(a.findViewById(R.id.sim_button));
        AppRun.idle(1000);
        assertEquals("sim", MainActivity.current_fragment);
        int games = 0;
        // The loop runs until the rewards dialog is attached. Each step either presses play on the
        // sim screen or plays one match, and it fails after 12 steps.
        for (int step = 0; MainActivity.dialog_draft_rewards_packs.getParent() == null; step++) {
            assertTrue("the sim came to no end", step < 12);
            if (MainActivity.current_fragment.equals("sim")) {
                tap(a.findViewById(R.id.play_button));
                AppRun.idle(5000);
                continue;
            }
            // Any screen other than "sim" here is a match, which is counted as one game.
            games++;
            TextView button_text = a.findViewById(R.id.finish_button_text);
            tap(a.findViewById(R.id.finish_button));
            // The match clock runs on a timer thread for ten real seconds.
            for (long end = System.currentTimeMillis() + 60000; !button_text.getText().toString().equals("FINISH"); Thread.sleep(50)) {
                assertTrue(System.currentTimeMillis() < end);
                AppRun.idle(50);
            }
            AppRun.idle(1000);
            look(a, "e_sim_game");
            // The second tap on the same button, now labelled FINISH, ends the match.
            tap(a.findViewById(R.id.finish_button));
            AppRun.idle(3000);
            // A click on the dialog's root view closes the coins dialog so that the loop can go
            // on.
            MainActivity.dialog_match_coins.findViewById(R.id.dialog).performClick();
            AppRun.idle(1000);
        }
        assertTrue(games >= 1);
        // Each game must pay at least 800 coins; for example, 3 games need coins + 2400 or more.
        assertTrue(MainActivity.top_bar.coins.current >= coins + 800 * games);
        assertTrue(ownedPacks() >= packs + 2);
        look(a, "e_sim_rewards");

        tap(a.findViewById(R.id.play_again_button));
        AppRun.idle(2000);
        assertEquals("draft", MainActivity.current_fragment);
        // Play again empties the draft and reopens the formation dialog.
        assertEquals(0, MainActivity.draft_fragment.num_of_picked_players);
        assertNotNull(MainActivity.dialog_choose_formation.getParent());
    }

    @Test
    public void cancelledHoldsEndTheirPreviews() {
        // These are the same steps as openDraft, but they stop while the formation dialog is still
        // open.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        MainActivity a = AppRun.start();
        tap(a.findViewById(R.id.enter_draft_box));
        AppRun.idle(3500);
        // The preview hid each dialog; the cancel brings it back, picks nothing and frees the rows.
        holdAndCancel(MainActivity.dialog_choose_formation.rows.get(0));
        assertEquals(View.VISIBLE, MainActivity.dialog_choose_formation.getVisibility());
        // The flag is still set, so the cancelled hold chose no formation.
        assertTrue(Global.state_choosing_formation);
        tap(MainActivity.dialog_choose_formation.rows.get(0));
        AppRun.idle(3500);
        holdAndCancel(MainActivity.dialog_choose_player.rows.get(0));
        assertEquals(View.VISIBLE, MainActivity.dialog_choose_player.getVisibility());
        // No player is picked by the cancelled hold.
        assertEquals(0, MainActivity.draft_fragment.num_of_picked_players);
        // A normal tap on row 1 then picks one player, which shows that the rows respond again
        // after the cancel.
        tap(MainActivity.dialog_choose_player.rows.get(1));
        AppRun.idle(500);
        assertEquals(1, MainActivity.draft_fragment.num_of_picked_players);
    }

    @Test
    public void screenshotFromDraftMenuIsSavedAndShared() throws Exception {
        MainActivity a = openDraft();
        // The captain is taken so that the draft has a player on screen before the screenshot.
        tap(MainActivity.dialog_choose_player.rows.get(0));
        AppRun.idle(500);
        // row_3 in the options menu starts the screenshot, which first asks for storage.
        showDropDownRow(a, R.id.row_3);
        // Storage is asked for first; the user allows it.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered straight to onRequestPermissionsResult, as the permission dialog
        // would deliver it.
        a.onRequestPermissionsResult(313, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The image must exist, and not be empty, under Screenshots/MyScreenshot.jpg in external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Screenshots/MyScreenshot.jpg").length() > 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the image as EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Builds a card map with rating 80, the colour gold and the name "P" plus baseId. The id is
     * stored as a string and baseId as an int. Only the position and the club, league and nation
     * ids vary between calls.
     */
    static HashMap<String, Object> player(int baseId, String position, int clubId, int leagueId, int nationId) {
        HashMap<String, Object> player = new HashMap<>();
        player.put("id", String.valueOf(baseId));
        player.put("baseId", baseId);
        player.put("rating", 80);
        player.put("position", position);
        player.put("name", "P" + baseId);
        player.put("color", "gold");
        player.put("clubId", clubId);
        player.put("leagueId", leagueId);
        player.put("nationId", nationId);
        return player;
    }

    static String chemOf(CardWithPosition slot) {
        // Returns the card's chemistry label, such as "CHEM: 10".
        return slot.card.chemistry.getText().toString();
    }

    @Test
    public void formationsChemistryAndLinks() throws Exception {
        openDraft();
        // These are the position ids that a slot may name.
        List<String> slot_ids = java.util.Arrays.asList("GK", "LB", "CB", "RB", "LWB", "RWB", "CDM", "CM", "CAM", "LM", "RM", "LW", "RW", "LF", "RF", "CF", "ST");
        // Every formation needs 11 slots. Each slot must have a known id and at least one link,
        // and no two slots may sit closer than 15.5 across and 19 down.
        for (String formation : MainActivity.choose_formation_helper.formations) {
            String[] slots = MainActivity.choose_formation_helper.formation_slots.get(formation);
            assertEquals(formation, 11, slots.length);
            int[] links = new int[11];
            for (String link : MainActivity.choose_formation_helper.formation_links.get(formation))
                for (String end : link.split("-")) links[Integer.parseInt(end)]++;
            for (int i = 0; i < 11; i++) {
                // A slot reads "ID x y", split on spaces.
                String[] slot = slots[i].split(" ");
                assertTrue(formation + " " + slot[0], slot_ids.contains(slot[0]) && links[i] > 0);
                for (int j = 0; j < i; j++) {
                    String[] other = slots[j].split(" ");
                    // Two slots are apart if either axis differs enough; for example, x values of
                    // 50 and 60 (a difference of 10) pass when the y values are 20 and 40 (a
                    // difference of 20).
                    boolean apart = Math.abs(Float.parseFloat(slot[1]) - Float.parseFloat(other[1])) >= 15.5f
                            || Math.abs(Float.parseFloat(slot[2]) - Float.parseFloat(other[2])) >= 19f;
                    assertTrue(formation + ": slots " + j + " and " + i + " overlap", apart);
                }
            }
        }

        // 4-4-2 fixes the slots and links used by the chemistry checks below.
        MainActivity.choose_formation_helper.set("4-4-2", MainActivity.draft_fragment.field, MainActivity.draft_fragment.links_area);
        List<CardWithPosition> slots = MainActivity.draft_fragment.cards_with_poss;
        // One club, everyone in his own position: every card 10, the team capped at 100, all 17 links drawn.
        for (int i = 0; i < 11; i++) slots.get(i).card.set(player(i, slots.get(i).card.position_id, 1, 13, 14));
        MainActivity.chemistry_helper.update(slots, MainActivity.draft_fragment.links_area);
        // 11 cards at 10 each make 110, which is shown as 100.
        assertEquals(100, DraftFragment.team_chemistry);
        assertEquals("CHEM: 10", chemOf(slots.get(0)));
        // 4-4-2 has 17 links, and each one is drawn as a child view.
        assertEquals(17, MainActivity.draft_fragment.links_area.getChildCount());

        // Nothing shared: no link counts, so a card in its own position makes 4.
        for (int i = 0; i < 11; i++) slots.get(i).card.set(player(i, slots.get(i).card.position_id, 100 + i, 200 + i, 300 + i));
        MainActivity.chemistry_helper.update(slots, MainActivity.draft_fragment.links_area);
        // 11 cards at 4 each make 44.
        assertEquals(44, DraftFragment.team_chemistry);
        assertEquals(17, MainActivity.draft_fragment.links_area.getChildCount());

        // The ST slot (0): a CF fits nearly (3), a LW only by line (2), a CM not at all (1); a LWB is a LB (slot 6).
        String[][] fits = {{"0", "CF", "CHEM: 3"}, {"0", "LW", "CHEM: 2"}, {"0", "CM", "CHEM: 1"}, {"6", "LWB", "CHEM: 4"}};
        // Each case replaces only that slot's card and runs update again. Earlier cases stay in
        // place, so slot 0 ends the loop holding a CM.
        for (String[] fit : fits) {
            CardWithPosition slot = slots.get(Integer.parseInt(fit[0]));
            slot.card.set(player(50, fit[1], 150, 250, 350));
            MainActivity.chemistry_helper.update(slots, MainActivity.draft_fragment.links_area);
            assertEquals(fit[1], fit[2], chemOf(slot));
        }

        // An icon (league 2118) links with everyone: ST 0 with an icon of his nation beside him, then of another one.
        slots.get(0).card.set(player(60, "ST", 160, 2118, 300));
        // Both cards are in league 2118 and nation 300, but their clubs differ (160 and 161).
        slots.get(1).card.set(player(61, "ST", 161, 2118, 300));
        MainActivity.chemistry_helper.update(slots, MainActivity.draft_fragment.links_area);
        // This is slot 1's link chemistry while both icons share a nation.
        double both_strong = slots.get(1).card.links_chem;
        slots.get(0).card.set(player(60, "ST", 160, 2118, 999));
        MainActivity.chemistry_helper.update(slots, MainActivity.draft_fragment.links_area);
        // A different nation on slot 0 lowers slot 1's link chemistry, but it stays above zero.
        assertTrue(both_strong > slots.get(1).card.links_chem && slots.get(1).card.links_chem > 0);

        // Empty neighbours count as no link, and no line is drawn to them.
        for (int i = 1; i < 11; i++) slots.get(i).clear();
        MainActivity.chemistry_helper.update(slots, MainActivity.draft_fragment.links_area);
        assertEquals(0, MainActivity.draft_fragment.links_area.getChildCount());
        assertEquals("CHEM: 4", chemOf(slots.get(0)));
        // The team chemistry is slot 0's own 4 alone.
        assertEquals(4, DraftFragment.team_chemistry);
    }

    @Test
    public void saveNeedsANameAndRestartStartsOver() throws Exception {
        MainActivity a = openDraft();
        tap(MainActivity.dialog_choose_player.rows.get(0));
        AppRun.idle(500);
        showDropDownRow(a, R.id.row_2);
        // The latest dialog is the save dialog that row_2 opens.
        MaterialDialog save = (MaterialDialog) ShadowDialog.getLatestDialog();
        save.getInputEditText().setText("");
        // An empty name keeps the save button disabled.
        assertFalse(save.getActionButton(DialogAction.POSITIVE).isEnabled());
        save.getInputEditText().setText("Cup run");
        save.getActionButton(DialogAction.POSITIVE).performClick();
        // The loop waits in real time, not through AppRun.idle, for up to 10 s until the list has
        // an entry.
        for (long end = System.currentTimeMillis() + 10000; MainActivity.save_helper.saved_drafts.isEmpty(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end);
        HashMap<String, Object> saved = MainActivity.save_helper.saved_drafts.get(0);
        assertEquals("Cup run", saved.get("name"));
        assertEquals(MainActivity.draft_fragment.formation, saved.get("formation"));
        // There are 23 entries though only the captain was picked, so empty cards are saved too.
        assertEquals(23, ((List) saved.get("players")).size());

        showDropDownRow(a, R.id.row_1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle(500);
        assertEquals(0, MainActivity.draft_fragment.num_of_picked_players);
        // Every card is empty again, marked by a baseId of -1.
        for (CardSmall card : MainActivity.draft_fragment.cards) assertEquals(-1, card.baseId);
        assertTrue(Global.state_choosing_formation);
        assertNotNull(MainActivity.dialog_choose_formation.getParent());
    }
}

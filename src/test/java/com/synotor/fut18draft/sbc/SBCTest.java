/*
 * Robolectric UI tests that drive the SBC screens with dispatched touches and direct card
 * placement, then check the state the app keeps in MainActivity and DatabaseHelper statics:
 * current fragment name, owned players, coins, packs and completion counts. Each test begins with
 * start(), which wipes preferences and owned-player collections before launching the app, so no
 * test sees another's squad or progress. openSBC reaches an SBC by setting the SBCHelper selection
 * indices and replacing the fragment instead of tapping through the menus. place fills the eleven
 * slots directly and then refreshes chemistry, team rating and conditions in that order. submit
 * taps the button and confirms only when the confirm dialog actually opened, so refused
 * submissions can be checked through the not-completed dialog.
 */
package com.synotor.fut18draft.sbc;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.synotor.fut18draft.AppRun;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.SBCConditions;
import com.synotor.fut18draft.fragments.squadBuilder.SBFoundPlayersFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.helpers.sbc.SBCCondition;
import com.synotor.fut18draft.helpers.sbc.SBCGroup;
import com.synotor.fut18draft.helpers.sbc.SBCHelper;
import com.synotor.fut18draft.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SBCs from the main menu; then the condition rules and the submission they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SBCTest {

    /**
     * Activity of the current run; start() and the pack-opener test reassign it after each
     * AppRun.start, and every findViewById goes through it.
     */
    MainActivity a;

    @Test
    public void sbcFromMainMenuSpendsTheSquadAndGivesItsRewards() throws Exception {
        start();
        List<HashMap<String, Object>> squad = players("ST", "ST", "LM", "CM", "CM", "RM", "LB", "CB", "CB", "RB", "GK");
        MainActivity.my_cards_helper.update(squad, true);
        // Adding the first card a second time leaves one copy over after the squad is spent, which
        // is why the end expects exactly one card in my_players, a 0 entry for it in my_ids and no
        // duplicates.
        MainActivity.my_cards_helper.update(squad.subList(0, 1), true);
        // Coins before submitting, for the +1000 reward check below.
        int coins = MainActivity.top_bar.coins.current;
        tap(a.main_menu_center_fragment.sbc_box);
        assertEquals("sbc_categories", MainActivity.current_fragment);
        assertEquals("0/6 COMPLETED", completed());
        tap(a.findViewById(R.id.category_0));
        tapRow(0);
        assertEquals("sbcs", MainActivity.current_fragment);
        tapRow(0);
        assertEquals("FIRST XI", MainActivity.sbc_fragment.sbc.name);
        assertFalse(MainActivity.sbc_fragment.is_submit_green);
        // Each slot is filled as a user would: open the slot, search, then pick a found player.
        for (CardWithPosition slot : MainActivity.sbc_fragment.cards_with_poss) {
            slot.card.performClick();
            AppRun.idle(500);
            a.findViewById(R.id.search_button).performClick();
            AppRun.idle(500);
            // Skips found players already placed; inSquad compares baseId, so another version of a
            // placed player is skipped as well.
            int row = 0;
            while (inSquad(SBFoundPlayersFragment.found_players.get(row))) row++;
            ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(row).performClick();
            AppRun.idle(500);
        }
        assertEquals("sbc", MainActivity.current_fragment);
        assertTrue(MainActivity.sbc_fragment.is_submit_green);
        tap(MainActivity.sbc_fragment.conditions_button);
        AppRun.screenshot(a, "sbc_squad");
        submit();
        assertNotNull(MainActivity.dialog_sbc_rewards.getParent());
        assertEquals("FIRST XI", MainActivity.dialog_sbc_rewards.sbc_name.getText().toString());
        AppRun.screenshot(a, "sbc_rewards");
        tap(a.findViewById(R.id.continue_button));
        assertEquals("sbcs", MainActivity.current_fragment);

        assertTrue(MainActivity.sbc_fragment.sbc.isCompleted());
        assertEquals(coins + 1000, MainActivity.top_bar.coins.current);
        assertEquals(1, DatabaseHelper.my_players.size());
        assertEquals(Integer.valueOf(0), DatabaseHelper.my_ids.get(squad.get(0).get("id").toString()));
        assertTrue(DatabaseHelper.duplicates.isEmpty());
        // The pack list is filtered before index 0 is read, so the check sees the list rebuilt
        // after the reward.
        MainActivity.packs_helper.filterMyPacks();
        Pack pack = MainActivity.packs_helper.filtered_my_packs.get(0);
        assertEquals(3, pack.id);
        assertEquals(1, pack.count + pack.mod);
        // Two backs lead from the SBC list to the categories, whose first row should now count one
        // of six done.
        a.onBackPressed();
        a.onBackPressed();
        AppRun.idle(1000);
        assertEquals("1/6 COMPLETED", completed());
    }

    @Test
    public void submitIsRefusedForUnmetConditionsOnePlayerTwiceAndACompletedSBC() throws Exception {
        start();
        openSBC(0, 0, 1);
        assertEquals("MIXED LEAGUES", MainActivity.sbc_fragment.sbc.name);
        List<HashMap<String, Object>> squad = players("ST", "ST", "LW", "RW", "CM", "CM", "CB", "CB", "LB", "RB", "GK");
        MainActivity.my_cards_helper.update(squad, true);
        List<HashMap<String, Object>> one_league = new ArrayList<>();
        // Eleven players all with leagueId 13, taken in all_players order, so a mixed-leagues
        // condition cannot be met.
        for (HashMap<String, Object> p : DatabaseHelper.all_players) if (Util.toInt(p.get("leagueId")) == 13 && one_league.size() < 11) one_league.add(p);
        SBCConditions panel = MainActivity.sbc_fragment.conditions;

        // Unmet conditions stop submit before its confirm dialog; the not-completed dialog shows
        // instead.
        place(one_league);
        tap(panel.submit_button);
        assertFalse(panel.submit_dialog.isShowing());
        assertTrue(text(panel.not_completed_sbc_dialog).contains("Please complete all SBC conditions"));
        panel.not_completed_sbc_dialog.dismiss();

        // Slots 9 and 10 get two cards sharing a baseId: the conditions pass and the button turns
        // green, yet submit is refused and the completion count stays 0.
        List<HashMap<String, Object>> twice = new ArrayList<>(squad);
        twice.set(9, twoVersions().get(0));
        twice.set(10, twoVersions().get(1));
        place(twice);
        assertTrue(MainActivity.sbc_fragment.is_submit_green);
        tap(panel.submit_button);
        assertFalse(panel.submit_dialog.isShowing());
        assertTrue(text(panel.not_completed_sbc_dialog).contains("multiple cards of one player"));
        panel.not_completed_sbc_dialog.dismiss();
        assertEquals(0, MainActivity.sbc_fragment.sbc.getTimesCompleted());

        // A valid submit spends the squad, so squad[1]'s id leaves my_ids.
        place(squad);
        submit();
        tap(a.findViewById(R.id.continue_button));
        assertNull(DatabaseHelper.my_ids.get(squad.get(1).get("id").toString()));
        // The same squad is owned and placed again; the completed SBC keeps the button grey and
        // refuses, so the count stays 1, no rewards dialog is attached and my_ids keeps a 0 entry
        // for squad[1].
        MainActivity.my_cards_helper.update(squad, true);
        openSBC(0, 0, 1);
        place(squad);
        assertFalse(MainActivity.sbc_fragment.is_submit_green);
        submit();
        assertTrue(text(panel.not_completed_sbc_dialog).contains("already completed"));
        assertEquals(1, MainActivity.sbc_fragment.sbc.getTimesCompleted());
        assertNull(MainActivity.dialog_sbc_rewards.getParent());
        assertEquals(Integer.valueOf(0), DatabaseHelper.my_ids.get(squad.get(1).get("id").toString()));
    }

    @Test
    public void conditionsCountPlacedCardsOnly() throws Exception {
        start();
        openSBC(0, 0, 0);
        List<HashMap<String, Object>> cards = new ArrayList<>();
        // Three players of league 13 and one of league 53: two leagues, three in one league, four
        // cards in total.
        for (HashMap<String, Object> p : DatabaseHelper.all_players) if (Util.toInt(p.get("leagueId")) == 13 && cards.size() < 3) cards.add(p);
        for (HashMap<String, Object> p : DatabaseHelper.all_players) if (Util.toInt(p.get("leagueId")) == 53 && cards.size() < 4) cards.add(p);
        // lowest is the smallest rating of the four, above counts those rated strictly higher;
        // e.g. ratings 84, 83, 83, 81 give lowest 81 and above 3.
        int lowest = 99, above = 0;
        for (HashMap<String, Object> p : cards) lowest = Math.min(lowest, Util.toInt(p.get("rating")));
        for (HashMap<String, Object> p : cards) if (Util.toInt(p.get("rating")) > lowest) above++;
        // Only four of the eleven slots get cards, as place clears the rest, so every progress
        // value below counts these four.
        place(cards);

        assertMet(true, 2, new SBCCondition("leagues", "min", "", 2));
        assertMet(true, 3, new SBCCondition("same_league", "exactly", "", 3));
        assertMet(true, 4, new SBCCondition("player_rating", "min", String.valueOf(lowest), 4));
        assertMet(false, above, new SBCCondition("player_rating", "min", String.valueOf(lowest + 1), 4));
        assertMet(false, 4, new SBCCondition("players", "max", "", 3));
        assertMet(false, 4, new SBCCondition("players", "above", "", 3));
        // certain_league takes a league id as its value; the text shows the league name, the
        // operator, the target and the current progress in brackets.
        SBCCondition league = new SBCCondition("certain_league", "exactly", "53", 1);
        assertMet(true, 1, league);
        assertEquals("LaLiga Players: Exactly 1 (1)", league.getText());
        // team_rating takes its target from the number argument, not the value string, and its
        // text has no progress part.
        assertEquals("Team Overall Rating: Min. 80", new SBCCondition("team_rating", "min", "", 80).getText());
    }

    @Test
    public void completingAGroupGivesItsNewCardThroughThePackOpenerAndIsKept() throws Exception {
        start();
        MainActivity.my_cards_helper.update(players("ST", "ST", "LW", "RW", "CM", "CM", "CB", "CB", "LB", "RB", "GK"), true);
        // A copy of my_players after the update; place uses its first eleven.
        List<HashMap<String, Object>> squad = new ArrayList<>(DatabaseHelper.my_players);
        openSBC(0, 0, 0);
        place(squad.subList(0, 11));
        // With only the group's first SBC done, group_text stays hidden.
        submit();
        assertEquals(View.GONE, a.findViewById(R.id.group_text).getVisibility());
        tap(a.findViewById(R.id.continue_button));
        // players() skips owned ids, so this is a fresh set of unowned rare golds for the second
        // SBC.
        MainActivity.my_cards_helper.update(players("ST", "ST", "LW", "RW", "CM", "CM", "CB", "CB", "LB", "RB", "GK"), true);
        openSBC(0, 0, 1);
        place(DatabaseHelper.my_players.subList(0, 11));
        // After this second completion group_text shows and sbc_helper holds a synotor_sbc card
        // that is already in my_ids.
        submit();
        assertEquals(View.VISIBLE, a.findViewById(R.id.group_text).getVisibility());
        HashMap<String, Object> reward = MainActivity.sbc_helper.reward_player;
        assertEquals("synotor_sbc", reward.get("color"));
        assertTrue(MainActivity.sbc_helper.is_reward_player_new);
        assertNotNull(DatabaseHelper.my_ids.get(reward.get("id").toString()));
        // Continue then opens the pack opener in its sbc state.
        tap(a.findViewById(R.id.continue_button));
        assertEquals("pack_opener", MainActivity.current_fragment);
        assertEquals(Global.StatePackOpener.sbc, Global.state_pack_opener);
        AppRun.screenshot(a, "sbc_pack_opener");

        // After a second AppRun.start the group still reports its reward received and two SBCs
        // completed.
        a = AppRun.start();
        SBCGroup group = MainActivity.sbc_helper.sbc_categories.get(0).sbc_groups.get(0);
        assertTrue(group.is_reward_received);
        assertEquals(2, group.getNumSBCsCompleted());
    }

    @Test
    public void liveSBCsShowTheUnexpiredOnesAndClearTheNewSign() throws Exception {
        start();
        assertEquals(View.VISIBLE, a.main_menu_center_fragment.sbc_new_sign.getVisibility());
        tap(a.main_menu_center_fragment.sbc_box);
        tap(a.findViewById(R.id.live_button));
        assertEquals("sbcs_live", MainActivity.current_fragment);
        // At the current time three live SBCs pass the filter, the first with id 80002.
        assertEquals(3, MainActivity.sbc_helper.live_sbcs.size());
        assertEquals(80002, MainActivity.sbc_helper.live_sbcs.get(0).id);
        tapRow(0);
        assertEquals("GOLD UPGRADE", MainActivity.sbc_fragment.sbc.name);
        a.onBackPressed();
        AppRun.idle(1000);
        assertEquals("sbcs_live", MainActivity.current_fragment);
        a.onBackPressed();
        a.onBackPressed();
        AppRun.idle(1000);
        assertEquals(View.GONE, a.main_menu_center_fragment.sbc_new_sign.getVisibility());
        // With Global.time_now at 0 the filter keeps seven, so 7 − 3 = 4 entries filtered out at
        // the current time come back.
        Global.time_now = 0;
        MainActivity.sbc_helper.filterLiveSBC();
        assertEquals(7, MainActivity.sbc_helper.live_sbcs.size());
    }

    // A new user at the main menu.
    private void start() {
        // Clearing drops progress from earlier tests; only the welcome flag, stored under its
        // encrypted key, is set again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        // These statics are not reset by clearing preferences, so they are emptied before
        // AppRun.start.
        DatabaseHelper.my_players.clear();
        DatabaseHelper.duplicates.clear();
        DatabaseHelper.my_ids.clear();
        a = AppRun.start();
    }

    private void openSBC(int category, int group, int sbc) {
        // The indices are set before the fragment is replaced so the list opens on that category
        // and group; then row sbc is tapped.
        SBCHelper.selected_sbc_category_index = category;
        SBCHelper.selected_sbc_group_index = group;
        a.replaceFragment("sbcs");
        AppRun.idle(1000);
        tapRow(sbc);
    }

    // Rare golds of these positions, none of them owned yet.
    private List<HashMap<String, Object>> players(String... positions) {
        List<HashMap<String, Object>> found = new ArrayList<>();
        // For each position takes the first rare gold in all_players order not yet picked and not
        // owned; a position with no such player is skipped, so the result can be shorter than the
        // positions given.
        for (String position : positions)
            for (HashMap<String, Object> p : DatabaseHelper.all_players)
                if (p.get("position").equals(position) && p.get("color").equals("rare_gold") && !found.contains(p) && !DatabaseHelper.my_ids.containsKey(p.get("id").toString())) {
                    found.add(p);
                    break;
                }
        return found;
    }

    // Two versions of one player.
    private List<HashMap<String, Object>> twoVersions() {
        // Returns the first pair in all_players order that are different maps with equal baseId,
        // or null when no player has two versions.
        for (HashMap<String, Object> p : DatabaseHelper.all_players)
            for (HashMap<String, Object> q : DatabaseHelper.all_players)
                if (p != q && Util.toInt(p.get("baseId")) == Util.toInt(q.get("baseId"))) return Arrays.asList(p, q);
        return null;
    }

    // As the found players screen does for each card, then back on the SBC.
    private void place(List<HashMap<String, Object>> cards) {
        // Every slot is cleared first, so slots past cards.size() end up empty and no earlier
        // placement lingers; cards go to slots by index.
        for (int i = 0; i < 11; i++) {
            MainActivity.sbc_fragment.cards_with_poss.get(i).card.clear();
            if (i < cards.size()) MainActivity.sbc_fragment.cards_with_poss.get(i).card.set(cards.get(i));
        }
        // updateConditions runs last, after chemistry and rating are refreshed for the new cards.
        MainActivity.chemistry_helper.update(MainActivity.sbc_fragment.cards_with_poss, MainActivity.sbc_fragment.links_area);
        MainActivity.team_rating_helper.updateForSB(MainActivity.sbc_fragment.cards_with_poss);
        MainActivity.sbc_fragment.updateConditions();
    }

    private void submit() {
        SBCConditions panel = MainActivity.sbc_fragment.conditions;
        tap(panel.submit_button);
        // The confirm dialog opens only when submit is allowed; on refusal the not-completed
        // dialog shows instead and nothing is confirmed.
        if (panel.submit_dialog.isShowing()) panel.submit_dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle(1000);
    }

    private boolean inSquad(HashMap<String, Object> player) {
        for (CardWithPosition slot : MainActivity.sbc_fragment.cards_with_poss)
            if (slot.card.baseId == Util.toInt(player.get("baseId"))) return true;
        return false;
    }

    private void assertMet(boolean met, int progress, SBCCondition condition) {
        // update() evaluates the condition against the current slots before is_met and
        // current_progress are read.
        condition.update();
        assertEquals(met, condition.is_met);
        assertEquals(progress, condition.current_progress);
    }

    private String completed() {
        // Reads the first category row's counter, e.g. "0/6 COMPLETED".
        return ((TextView) a.findViewById(R.id.category_0).findViewById(R.id.completed)).getText().toString();
    }

    private String text(MaterialDialog dialog) {
        // Fails unless the dialog is showing, then joins the texts of every TextView in its
        // window.
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View v) {
        // Depth-first over the view tree, each TextView's text followed by a space; a Button is a
        // TextView, so button labels are included, and other views add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private void tapRow(int i) {
        // getChildAt counts attached children, so this is row i only while the list is scrolled to
        // the top.
        tap(((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(i));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the view's centre, so the view's own touch handling
        // decides whether it clicks; then 1000 ms of AppRun.idle for what the tap starts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(1000);
    }
}

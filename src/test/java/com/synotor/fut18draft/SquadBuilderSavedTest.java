/*
 * Robolectric tests of the squad builder, the saved-drafts and saved-squads screens and the player
 * filter rules, driving MainActivity by clicks and touches and checking the static state on
 * MainActivity, SBFiltersFragment, SBFoundPlayersFragment and SquadBuilderFragment. Each test
 * calls start first, which stores the welcome-seen flag and, for the saved lists, two entries
 * built from players.json, then launches the activity into a. The click, tap and pick helpers act
 * on a view and then call AppRun.idle so queued work runs before assertions; pick scrolls first so
 * the target cell has a view holder. find turns a player's league, nation or club id into the
 * matching Tuple from the app's lists.
 */
package com.synotor.fut18draft;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedDraftFragment;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedSquadFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFoundPlayersFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SquadBuilderFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Squad builder, saved drafts, saved squads; then the filtering rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquadBuilderSavedTest {

    /**
     * Set by start; every view lookup in the helpers goes through it.
     */
    MainActivity a;

    @Test
    public void squadBuilderFiltersAndPlacesAPlayer() throws Exception {
        start(null, null);
        tap(a.findViewById(R.id.squad_builder_box));
        assertEquals("squad_builder", MainActivity.current_fragment);
        CardSmall slot = MainActivity.squad_builder_fragment.cards_with_poss.get(0).card;
        HashMap<String, Object> wanted = null;
        // The last player that plays the first slot's position, is rated below 75 and has a league
        // and nation found in the app's lists; if none matches, wanted stays null and the test
        // fails on its first use.
        for (HashMap<String, Object> p : DatabaseHelper.all_players)
            if (p.get("position").equals(slot.position_id) && Util.toInt(p.get("rating")) < 75 && find(Global.leagues, p.get("leagueId")) != null && find(Global.nations, p.get("nationId")) != null) wanted = p;
        click(slot);
        assertEquals("sb_filters", MainActivity.current_fragment);
        assertEquals(slot.position_id, SBFiltersFragment.sb_query.position);
        click(row(R.id.name_row));
        ((TextView) a.findViewById(R.id.name_input)).setText(wanted.get("name").toString().substring(1).toUpperCase());
        click(a.findViewById(R.id.search_button));
        click(row(R.id.nation_row));
        // The cell position is taken as the nation's index in Global.nations.
        pick(Global.nations.indexOf(find(Global.nations, wanted.get("nationId"))));
        assertEquals(wanted.get("nationName"), SBFiltersFragment.nation_field.getText().toString());
        click(row(R.id.league_row));
        pick(Global.leagues.indexOf(find(Global.leagues, wanted.get("leagueId"))));
        // The club list is opened only after a league is picked; without one the app refuses, as
        // filterRules checks.
        click(row(R.id.club_row));
        List<?> clubs = Global.league_to_clubs.get(Util.toInt(wanted.get("leagueId")));
        pick(clubs.indexOf(find(clubs, wanted.get("clubId"))));
        click(row(R.id.type_row));
        // Cell 0 of the type list is "ALL SILVER".
        pick(0);
        assertEquals("ALL SILVER", SBFiltersFragment.sb_query.type);
        click(row(R.id.position_row));
        // Cell 0 of the position list clears the position back to null.
        pick(0);
        assertEquals(null, SBFiltersFragment.sb_query.position);
        AppRun.screenshot(a, "h9_filters");
        click(a.findViewById(R.id.search_button));
        assertEquals("sb_found_players", MainActivity.current_fragment);
        assertTrue(SBFoundPlayersFragment.found_players.contains(wanted));
        // The club filter holds: every found player shares the wanted player's club.
        for (HashMap<String, Object> p : SBFoundPlayersFragment.found_players) assertEquals(wanted.get("clubId"), p.get("clubId"));
        AppRun.screenshot(a, "h9_found");
        // Picking the wanted player puts that card into the slot, so its baseId matches.
        pick(SBFoundPlayersFragment.found_players.indexOf(wanted));
        assertEquals("squad_builder", MainActivity.current_fragment);
        assertEquals(Util.toInt(wanted.get("baseId")), slot.baseId);
        assertTrue(SquadBuilderFragment.team_rating > 0);
        assertEquals(String.valueOf(SquadBuilderFragment.team_rating), MainActivity.rating_chemistry_bar.rating.getText().toString());
    }

    @Test
    public void squadBuilderFormationSwapDeleteAndSave() throws Exception {
        start(null, null);
        tap(a.findViewById(R.id.squad_builder_box));
        SquadBuilderFragment sb = MainActivity.squad_builder_fragment;
        CardSmall c0 = sb.cards_with_poss.get(0).card, c2 = sb.cards_with_poss.get(2).card, c5 = sb.cards_with_poss.get(5).card;
        // Slots 0 and 2 are each filled with the first result of an unfiltered search from that
        // slot.
        for (CardSmall c : new CardSmall[]{c0, c2}) {
            click(c);
            click(a.findViewById(R.id.search_button));
            pick(0);
        }
        String p0 = c0.id, p2 = c2.id;
        click(a.findViewById(R.id.formation_button));
        assertEquals("sb_choose_formation", MainActivity.current_fragment);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        tap(list.findViewHolderForAdapterPosition(MainActivity.choose_formation_helper.formations.indexOf("4-3-3")).itemView);
        AppRun.idle(1000);
        assertEquals("squad_builder", MainActivity.current_fragment);
        // Under 4-3-3 slot 0 becomes LW and keeps its player.
        assertEquals("LW", c0.position_id);
        assertEquals(p0, c0.id);
        click(c0);
        assertEquals(View.VISIBLE, sb.swap_button.getVisibility());
        // With c0 selected, the swap button shows, and picking c2 exchanges their players: c0 gets
        // p2 and c2 gets p0.
        click(c2);
        assertEquals(p2, c0.id);
        assertEquals(p0, c2.id);
        click(c0);
        // Moving c0, which now holds p2, to the empty c5 leaves c0 empty (baseId -1) and puts p2
        // in c5.
        click(c5);
        assertEquals(-1, c0.baseId);
        assertEquals(p2, c5.id);
        click(c5);
        // Deleting the selected c5 empties it and hides the delete button again.
        click(sb.delete_button);
        assertEquals(-1, c5.baseId);
        assertEquals(View.INVISIBLE, sb.delete_button.getVisibility());
        AppRun.screenshot(a, "h9_squad");
        shadowOf(a).clickMenuItem(R.id.options);
        AppRun.idle(500);
        tap(popupRow("save"));
        AppRun.idle(500);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("My XI");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Polls up to 100 × 20 ms = 2 seconds for the save to show in saved_squads.
        for (int i = 0; i < 100 && MainActivity.save_helper.saved_squads.isEmpty(); i++) Thread.sleep(20);
        AppRun.idle(500);
        HashMap<String, Object> saved = MainActivity.save_helper.saved_squads.get(0);
        assertEquals("My XI", saved.get("name"));
        assertEquals("4-3-3", saved.get("formation"));
        // A saved squad's total_rating is the team rating plus the chemistry.
        assertEquals(SquadBuilderFragment.team_rating + SquadBuilderFragment.team_chemistry, saved.get("total_rating"));
    }

    @Test
    public void savedSquadsSortOpenAndDelete() throws Exception {
        start("saved_squads", 11);
        tap(a.findViewById(R.id.saved_squads_box));
        assertEquals("saved_squads", MainActivity.current_fragment);
        ListView list = a.findViewById(R.id.list_view);
        // By default the later "new" entry (date 2) comes first; sorting by nations puts "old" (9
        // nations against 1) first.
        assertEquals("new", name(list, 0));
        tap(sort("num_of_nations"));
        assertEquals("old", name(list, 0));
        AppRun.screenshot(a, "h9_saved_squads");
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRun.idle(1500);
        assertEquals("saved_squad", MainActivity.current_fragment);
        // The opened squad's first card is the first seeded player.
        assertEquals(seed.get(0).get("id"), MainActivity.saved_squad_fragment.cards_with_poss.get(0).card.id);
        // The eleventh seeded player is the empty map set by start, so that slot shows as empty.
        assertEquals(-1, MainActivity.saved_squad_fragment.cards_with_poss.get(10).card.baseId);
        AppRun.screenshot(a, "h9_saved_squad");
        delete();
        assertEquals("saved_squads", MainActivity.current_fragment);
        assertEquals(1, list.getCount());
        assertEquals("new", name(list, 0));
        // After deleting "old", the stored list still holds "new".
        assertTrue(MainActivity.preferences.getString(Util.encrypt("saved_squads"), "").contains("\"new\""));
    }

    @Test
    public void savedDraftsSortOpenAndDelete() throws Exception {
        start("saved_drafts", 23);
        tap(a.findViewById(R.id.saved_drafts_box));
        ListView list = a.findViewById(R.id.list_view);
        assertEquals("new", name(list, 0));
        // Sorting by score puts "old" (180 against 150) first.
        tap(sort("total_score"));
        assertEquals("old", name(list, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRun.idle(1500);
        assertEquals("saved_draft", MainActivity.current_fragment);
        assertEquals("old", SavedDraftFragment.saved_draft.get("name"));
        delete();
        assertEquals("saved_drafts", MainActivity.current_fragment);
        assertEquals(1, list.getCount());
    }

    @Test
    public void filterRules() throws Exception {
        start(null, null);
        List<HashMap<String, Object>> all = DatabaseHelper.all_players;
        // Each player falls under one of the three type filters, and the counts add up to the
        // whole list.
        int silver = MainActivity.filter_players_helper.countOfType(all, "ALL SILVER"), gold = MainActivity.filter_players_helper.countOfType(all, "ALL GOLD"),
                special = MainActivity.filter_players_helper.countOfType(all, "ALL SPECIAL");
        assertEquals(all.size(), silver + gold + special);
        assertTrue(silver > 0 && gold > 0 && special > 0);
        SBFiltersFragment.Query q = new SBFiltersFragment.Query();
        assertTrue(q.isReset());
        q.type = "totw_gold";
        // A specific colour filter keeps at least one player, each of that colour.
        assertTrue(!q.isReset() && !MainActivity.filter_players_helper.filter(all, q).isEmpty());
        for (HashMap<String, Object> p : MainActivity.filter_players_helper.filter(all, q)) assertEquals("totw_gold", p.get("color"));
        // An SBC squad is filled from owned cards only, the squad builder from all cards.
        SBFiltersFragment.sb_query = new SBFiltersFragment.Query();
        Global.state_filtering = Global.StateFiltering.sbc;
        // With the same empty query, SBC filtering yields exactly the owned cards and
        // squad-builder filtering yields all cards.
        MainActivity.filter_players_helper.filterSBPlayers();
        assertEquals(DatabaseHelper.my_players, SBFoundPlayersFragment.found_players);
        Global.state_filtering = Global.StateFiltering.squadBuilder;
        MainActivity.filter_players_helper.filterSBPlayers();
        assertEquals(all, SBFoundPlayersFragment.found_players);
        // The clubs need a league; a filter that matches nobody shows no players.
        a.replaceFragment("sb_filters");
        AppRun.idle(500);
        click(row(R.id.club_row));
        assertEquals("sb_filters", MainActivity.current_fragment);
        assertEquals("Please, choose a league first", ShadowToast.getTextOfLatestToast().trim());
        // The query is changed directly, so the search runs on a name that matches no one and the
        // empty-list text shows.
        SBFiltersFragment.sb_query.name = "no such player";
        click(a.findViewById(R.id.search_button));
        assertEquals(0, SBFoundPlayersFragment.found_players.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_players_text).getVisibility());
    }

    /**
     * The players written into both saved entries; tests read it to check the first card of an
     * opened entry.
     */
    List<HashMap<String, Object>> seed;

    /** At the main menu; with key, two saved entries "old" (more nations, higher score) and "new". */
    void start(String key, Integer size) throws Exception {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true);
        // With no key only the welcome flag is stored; otherwise both entries carry the same seed
        // list.
        if (key != null) {
            // The file is read by a path relative to the working directory, and subList needs at
            // least 100 + size players in it.
            List<HashMap<String, Object>> players = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("src/main/assets/players.json"))), new TypeToken<List<HashMap<String, Object>>>() {}.getType());
            seed = new ArrayList<>(players.subList(100, 100 + size));
            // For 11 players the last becomes an empty map, giving a squad with one empty slot.
            if (size == 11) seed.set(10, new HashMap<String, Object>());
            List<HashMap<String, Object>> saved = new ArrayList<>();
            saved.add(entry("old", 1, 9, 180, seed));
            saved.add(entry("new", 2, 1, 150, seed));
            e.putString(Util.encrypt(key), new Gson().toJson(saved));
        }
        e.commit();
        a = AppRun.start();
    }

    static HashMap<String, Object> entry(String name, int date, int nations, int score, List<HashMap<String, Object>> players) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("name", name);
        // The id is the entry's name, so "old" and "new" also serve as ids.
        m.put("id", name);
        m.put("formation", "4-4-2");
        m.put("date_created", date);
        m.put("total_rating", score);
        // Both entries have one league, so only nations and score tell them apart.
        m.put("num_of_leagues", 1);
        m.put("num_of_nations", nations);
        m.put("players", players);
        return m;
    }

    static String name(ListView list, int i) {
        // The row is built through the adapter with no recycled view, so any position can be read
        // whether or not it is on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString();
    }

    View sort(String tag) {
        // Opens the sort menu and returns its popup row with the given tag, for the caller to tap.
        shadowOf(a).clickMenuItem(R.id.sort);
        AppRun.idle(500);
        return popupRow(tag);
    }

    void delete() {
        // The options menu, its delete row and the confirmation dialog's positive button, in that
        // order.
        shadowOf(a).clickMenuItem(R.id.options);
        AppRun.idle(500);
        tap(popupRow("delete"));
        AppRun.idle(500);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle(1000);
    }

    static View popupRow(String tag) {
        // The app's latest popup window, found through the application's shadow; the row is found
        // by its view tag.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag);
    }

    View row(int id) {
        return a.findViewById(id);
    }

    /** The (name, id) pair whose id is the player's. */
    static Object find(List<?> tuples, Object id) {
        // Each element must be a Tuple, or the cast throws; the id is passed through Util.toInt
        // before comparing, and null means no tuple matched.
        for (Object t : tuples) if (((com.synotor.fut18draft.utility.Tuple<?, ?>) t).last.equals(Util.toInt(id))) return t;
        return null;
    }

    /** Taps cell i of the screen's grid or list. */
    void pick(int i) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Scrolling first lets the cell at i be laid out, so its view holder exists.
        rv.scrollToPosition(i);
        AppRun.idle(500);
        click(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    static void click(View v) {
        // performClick runs the click listener straight away; the idle lets the screen change
        // settle.
        v.performClick();
        AppRun.idle(800);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A real down and up pair at the view's centre, 50 ms apart, for views that react to
        // touches rather than to performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(800);
    }
}

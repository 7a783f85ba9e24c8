/*
 * Starts the app as a new or a returning user and checks several flows: the welcome steps, the
 * main menu pager and the boxes on its pages. It also checks the background update that adds
 * players. Four pieces of state reach across tests: the welcome flag, the badge state, the
 * firebase.data property and the FirebaseDatabase instance. tearDown resets all four after each
 * test. The touch helper presses near a view's top-left corner, and grids and pagers are found by
 * resource id.
 */
package com.synotor.fut18draft;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuCenterFragment;
import com.synotor.fut18draft.fragments.welcome.WelcomeFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Welcome flow, main menu, stay tuned, about, latest players and background updates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeMainMenuTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failing or not. A test that set state_choose_badge to myProfile,
        // or pointed firebase.data at a file, then can't affect the next one.
        WelcomeFragment.was_in_welcome = false;
        Global.state_choose_badge = Global.StateChooseBadge.welcome;
        System.clearProperty("firebase.data");
        resetFirebase();
    }

    @Test
    public void firstRunPicksBadgeAndReachesMainMenu() {
        MainActivity activity = AppRun.start();
        assertEquals("welcome", MainActivity.current_fragment);
        // BACK on the first screen leaves it in place.
        activity.onBackPressed();
        AppRun.idle(500);
        assertNotNull(activity.findViewById(R.id.start_button));
        ((TextView) activity.findViewById(R.id.club_name)).setText("Test Club");
        activity.findViewById(R.id.start_button).performClick();
        AppRun.idle(500);
        assertEquals("welcome_leagues", MainActivity.current_fragment);
        pickCell(activity, 2); // Bundesliga
        assertEquals("welcome_clubs", MainActivity.current_fragment);
        // The Bundesliga grid lists four clubs.
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        pickCell(activity, 1); // Borussia Dortmund, club 22
        assertEquals("main_menu", MainActivity.current_fragment);
        // Picking a club during welcome saves its badge id and marks the welcome as seen. The
        // getInt default of 1 makes a missing key fail the check.
        assertEquals(22, MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1));
        assertTrue(MainActivity.preferences.getBoolean(Util.encrypt("seen_welcome"), false));

        // Page 2 is MY CLUB. Its profile shows the club name upper-cased and the current month and
        // year as EST. followed by the English short month and the year.
        rootPager(activity).setCurrentItem(2, false);
        AppRun.idle(500);
        assertEquals("TEST CLUB", activity.main_menu_right_fragment.my_profile_name.getText().toString());
        String month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(new Date()).toUpperCase();
        assertEquals("EST. " + month, activity.main_menu_right_fragment.my_profile_est.getText().toString());
        // Drawables loaded from the same resource share a constant state, so this checks that
        // club_large_22 is the badge shown.
        assertSame(activity.getResources().getDrawable(Util.stringToResID("club_large_22")).getConstantState(),
                activity.main_menu_right_fragment.my_profile_badge.getDrawable().getConstantState());
    }

    @Test
    public void mainMenuOpensOnCenterAndSwipesThroughItsPages() {
        MainActivity activity = startAsReturningUser();
        ViewPager pager = rootPager(activity);
        // The root pager opens on index 1, HOME, between VERSUS and MY CLUB.
        assertEquals(1, pager.getCurrentItem());
        LinearLayout tabs = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.view_pager_tab)).getChildAt(0);
        assertEquals("VERSUS HOME MY CLUB", ((TextView) tabs.getChildAt(0)).getText() + " "
                + ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText());
        // The boxes that live in the small pagers are shown there.
        assertTrue(activity.main_menu_center_fragment.sbc_box.getParent() instanceof ViewPager);
        assertTrue(activity.main_menu_center_fragment.sbc_box.isShown());

        pager.setCurrentItem(2, false);
        AppRun.idle(500);
        assertTrue(activity.main_menu_right_fragment.my_cards_box.isShown());
        // The subtitle shows owned cards over all cards, with the total counting both all_players
        // and synotor_players.
        assertEquals(DatabaseHelper.my_players.size() + " / " + (DatabaseHelper.all_players.size() + DatabaseHelper.synotor_players.size()),
                activity.main_menu_right_fragment.my_cards_subtitle.getText().toString());
        // Tapping the first tab title moves the pager to page 0.
        tabs.getChildAt(0).performClick();
        AppRun.idle(500);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.main_menu_left_fragment.getView().isShown());
    }

    @Test
    public void stayTunedBoxOnlyTellsThatMoreIsComing() {
        MainActivity activity = startAsReturningUser();
        rootPager(activity).setCurrentItem(2, false);
        ((ViewPager) activity.findViewById(R.id.view_pager_stay_tuned)).setCurrentItem(1, false);
        AppRun.idle(500);
        tap(activity.main_menu_right_fragment.stay_tuned_box);
        assertEquals("main_menu", MainActivity.current_fragment);
        // The tap only shows a toast, and the current fragment stays main_menu.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Stay tuned"));
    }

    @Test
    public void aboutBoxOpensTheLinks() {
        MainActivity activity = startAsReturningUser();
        rootPager(activity).setCurrentItem(2, false);
        AppRun.idle(500);
        tap(activity.main_menu_right_fragment.about_box);
        assertEquals("about", MainActivity.current_fragment);
        ViewGroup links = (ViewGroup) activity.findViewById(R.id.links);
        // Links are found by view tag. The intent is read from Robolectric's record of started
        // activities rather than being launched.
        links.findViewWithTag("contactUs").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://studio.example/contact"), intent.getData());
        // BACK from about returns to the main menu.
        activity.onBackPressed();
        AppRun.idle(500);
        assertEquals("main_menu", MainActivity.current_fragment);
    }

    @Test
    public void latestPlayersBoxListsTheNewestCards() {
        MainActivity activity = startAsReturningUser();
        tap(activity.main_menu_center_fragment.latest_update_box);
        assertEquals("latest_update", MainActivity.current_fragment);
        RecyclerView list = grid(activity);
        // The list holds every latest update player, and its first child shows the first one.
        assertEquals(MainActivity.updates_helper.latest_update_players.size(), list.getAdapter().getItemCount());
        assertEquals(MainActivity.updates_helper.latest_update_players.get(0).get("id"), ((CardSmall) list.getChildAt(0)).player.get("id"));
    }

    @Test
    public void serverUpdateAddsNewPlayersAndTellsTheUser() throws Exception {
        File data = File.createTempFile("fbdata", ".json");
        data.deleteOnExit();
        try (FileWriter writer = new FileWriter(data)) {
            // Update 1 holds one new gold ST rated 87, and update 2 holds one new gold CB rated
            // 86. latest_update_number_7 is 2.
            writer.write("{\"latest_update_number_7\": 2, \"updates\": {\"1\": [" + player("9900001", 87, "ST")
                    + "], \"2\": [" + player("9900002", 86, "CB") + "]}}");
        }
        // The property and the reset come before start, so the app's first database read sees this
        // file.
        System.setProperty("firebase.data", data.getPath());
        resetFirebase();
        MainActivity activity = startAsReturningUser();
        // The update is worked in the background; the bar shows on the main thread when it is done.
        for (int i = 0; i < 200 && activity.findViewById(R.id.snackbar_text) == null; i++) {
            Thread.sleep(20);
            AppRun.idle(10);
        }

        // The stored number moves to 2, the newest update's key.
        assertEquals(2, MainActivity.preferences.getInt(Util.encrypt("latest_update_number"), 0));
        // Update 1's player comes first, then update 2's. The list holds 40 in all, so 38 other
        // players follow the two new ones.
        assertEquals("9900001", MainActivity.updates_helper.latest_update_players.get(0).get("id"));
        assertEquals("9900002", MainActivity.updates_helper.latest_update_players.get(1).get("id"));
        assertEquals(40, MainActivity.updates_helper.latest_update_players.size());
        // The CB joins all_players, and the 87-rated ST joins the gold list.
        assertTrue(idsOf(DatabaseHelper.all_players).contains("9900002"));
        assertTrue(idsOf(DatabaseHelper.players_gold).contains("9900001"));
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals("NEW PLAYERS ADDED", snackbar.getText().toString());
        assertTrue(snackbar.isShown());
        // The main menu's static latest_update_cards are refreshed as well.
        assertEquals("9900001", MainMenuCenterFragment.latest_update_cards.get(0).player.get("id"));

        // Opening the box afterwards shows the new player first.
        tap(activity.main_menu_center_fragment.latest_update_box);
        assertEquals("9900001", ((CardSmall) grid(activity).getChildAt(0)).player.get("id"));
    }

    @Test
    public void welcomeRefusesAnInvalidClubName() {
        MainActivity activity = AppRun.start();
        // Each name is refused: "Abc" is too short, "Bad-Name!" has punctuation, and the last is
        // only blanks. Each stays on welcome, shows a toast naming 5-15, and saves no club_name.
        for (String name : new String[]{"Abc", "Bad-Name!", "     "}) {
            ((TextView) activity.findViewById(R.id.club_name)).setText(name);
            activity.findViewById(R.id.start_button).performClick();
            AppRun.idle(500);
            assertEquals("welcome", MainActivity.current_fragment);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("5-15"));
            assertFalse(MainActivity.preferences.contains(Util.encrypt("club_name")));
        }
    }

    @Test
    public void badgeChosenFromProfileChangesOnlyTheBadge() {
        MainActivity activity = startAsReturningUser();
        // est_month_year is stored encrypted under an encrypted key. It is set first so the test
        // can show that the profile path leaves it alone.
        MainActivity.editor.putString(Util.encrypt("est_month_year"), Util.encrypt("JAN 2018")).apply();
        // With myProfile, picking a league and then a club returns to my_profile instead of the
        // main menu.
        Global.state_choose_badge = Global.StateChooseBadge.myProfile;
        activity.replaceFragment("welcome_leagues");
        AppRun.idle(500);
        pickCell(activity, 0); // Premier League
        pickCell(activity, 2); // Liverpool, club 9
        assertEquals("my_profile", MainActivity.current_fragment);
        assertEquals(9, MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1));
        assertEquals("JAN 2018", Util.decrypt(MainActivity.preferences.getString(Util.encrypt("est_month_year"), "")));
    }

    private static MainActivity startAsReturningUser() {
        // With the welcome marked as seen before start, the app opens straight on main_menu, which
        // the assertion checks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Util.encrypt("seen_welcome"), true).commit();
        MainActivity activity = AppRun.start();
        assertEquals("main_menu", MainActivity.current_fragment);
        return activity;
    }

    /** The stand-in keeps one database per JVM; dropping it lets the next getInstance() read firebase.data. */
    private static void resetFirebase() throws Exception {
        // Reflection clears the private static field. The null target is allowed because the field
        // is static.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String player(String id, int rating, String position) {
        // Builds one player as JSON text. The id appears both as a string id and as a numeric
        // baseId, and the league, club and nation values are fixed.
        return "{\"id\": \"" + id + "\", \"baseId\": " + id + ", \"name\": \"New " + position + "\", \"color\": \"gold\", \"rating\": "
                + rating + ", \"position\": \"" + position + "\", \"leagueId\": 13, \"leagueName\": \"ENG 1\", \"clubId\": 1,"
                + " \"clubName\": \"Arsenal\", \"nationId\": 14, \"nationName\": \"England\"}";
    }

    private static List<Object> idsOf(List<HashMap<String, Object>> players) {
        // Collects each player map's id in list order, for contains checks.
        List<Object> ids = new ArrayList<>();
        for (HashMap<String, Object> p : players) ids.add(p.get("id"));
        return ids;
    }

    private static ViewPager rootPager(MainActivity activity) {
        // Pages are 0 VERSUS, 1 HOME and 2 MY CLUB, as the tab titles checked above show.
        return (ViewPager) activity.main_menu_root_fragment.getView().findViewById(R.id.view_pager_squad_building);
    }

    private static RecyclerView grid(MainActivity activity) {
        // Returns the first view with id recycler_view, which is the grid of whatever screen is
        // showing.
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static void pickCell(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so the
        // position must be on screen.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(500);
    }

    /** A finger pressed and lifted inside the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Presses at (2, 2), near the top-left corner, rather than at the centre. The press is
        // inside any view wider and taller than 2 pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        AppRun.idle(500);
    }
}

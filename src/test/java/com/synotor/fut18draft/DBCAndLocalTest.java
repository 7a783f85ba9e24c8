/*
 * Drives the running app through Robolectric to check the DBC (draft, ranking, leaderboard, weekly
 * and group rewards), the local two-player match and the DBC point, rank and reward rules. Each
 * test seeds encrypted preferences and, through the @Before method, a cleared "gms_leaderboards"
 * store, then calls AppRun.start, taps or clicks views and lets the main looper run with
 * AppRun.idle. Results are read from static state shared with the app: MainActivity's fragments
 * and dialogs, MainActivity.dbc_helper, Global fields and the stored preferences. The points
 * fields of DBC and DBCHelper hold values 1500 below the real count, so the tests subtract 1500
 * when they set one and add it back when they read one.
 */
package com.synotor.fut18draft;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.fragments.LocalFragment;
import com.synotor.fut18draft.helpers.dbc.DBC;
import com.synotor.fut18draft.helpers.dbc.DBCHelper;
import com.synotor.fut18draft.helpers.sbc.SBCCondition;
import com.synotor.fut18draft.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.synotor.fut18draft.MainActivity.dbc_helper;
import static com.synotor.fut18draft.utility.Util.encrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DBC in a draft, DBC ranking and leaderboard, and the local match, then the DBC rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DBCAndLocalTest {

    /**
     * Runs before each test. Both stores are cleared so no test sees points, coins or scores left
     * by another, and only the welcome flag is put back, so every test starts as a returning user.
     */
    @Before
    public void returningUser() {
        prefs().edit().clear().putBoolean(encrypt("seen_welcome"), true).commit();
        leaderboards().edit().clear().commit();
    }

    @Test
    public void dbcCompletedInDraftAddsPointsAndRewards() {
        // The group already holds 900 points, so this DBC's 200 take it past 1000.
        prefs().edit().putString(encrypt("dbc_points_current_group"), encrypt("900")).commit();
        AppRun.start();
        // dbc() also sets the rewards and saves the DBC, replacing the one the helper had.
        dbc_helper.dbc = dbc(200, new SBCCondition("players", "min", "", 2));
        openDraft();
        DraftFragment draft = MainActivity.draft_fragment;
        // The first pick fills one card, so the DBC condition is not met yet.
        tap(MainActivity.dialog_choose_player.rows.get(0));
        AppRun.idle(1000);

        // The first tap shows the DBC tutorial, not the conditions. Four Next clicks page through
        // it and close it, and only the second tap opens the conditions.
        tap(draft.dbc_button);
        AppRun.idle(400);
        assertNotNull(MainActivity.dialog_dbc_tutorial.getParent());
        for (int i = 0; i < 4; i++) click(MainActivity.dialog_dbc_tutorial.findViewById(R.id.next_button));
        AppRun.idle(500);
        assertNull(MainActivity.dialog_dbc_tutorial.getParent());
        tap(draft.dbc_button);
        AppRun.idle(500);
        assertTrue(draft.is_dbc_conditions_shown);
        assertEquals("SKIP DBC IN 2", draft.dbc_conditions.refresh_button_text.getText().toString());

        // Read just before the pick that completes the DBC, so the check after it measures only
        // the DBC reward.
        int coins = coins();
        // Opens the player choice for the first empty card, the one whose baseId is -1.
        for (CardSmall card : draft.cards)
            if (card.baseId == -1) {
                card.performClick();
                break;
            }
        AppRun.idle(1000);
        tap(MainActivity.dialog_choose_player.rows.get(0));
        AppRun.idle(1000);
        assertTrue(MainActivity.dialog_dbc_rewards.is_visible);
        assertEquals("COMPLETED", draft.dbc_conditions.refresh_button_text.getText().toString());
        // 200 points at 75 coins a point give the 15000 coins checked two lines below, and the
        // same 200 go to this week's board.
        assertEquals(200, dbc_helper.dbc_points_this_week + 1500);
        assertEquals(200, leaderboards().getLong(Util.getThisWeekLeaderboardId(), -1));
        assertEquals(coins + 15000, coins());

        // 900 + 200 points complete a group of 1000: its reward follows.
        click(MainActivity.dialog_dbc_rewards.findViewById(R.id.menu_button));
        AppRun.idle(1000);
        assertTrue(MainActivity.dialog_dbc_group_rewards.is_visible);
        // 900 + 200 = 1100, so a full group of 1000 is paid and 100 points carry into the next
        // group. The coin check is only a lower bound on the group reward.
        assertEquals(100, dbc_helper.dbc_points_current_group + 1500);
        assertTrue(coins() >= coins + 15000 + 35000);
    }

    @Test
    public void dbcRefusedWithoutInternet() {
        prefs().edit().putBoolean(encrypt("seen_dbc_tutorial"), true).commit();
        AppRun.start();
        // Cleared after AppRun.start, so the DBC button sees the device as offline.
        Global.is_connected_to_internet = false;
        openDraft();
        tap(MainActivity.draft_fragment.dbc_button);
        AppRun.idle(500);
        assertFalse(MainActivity.draft_fragment.is_dbc_conditions_shown);
        // shows() walks the dialog's whole view tree, looking for a shown TextView with exactly
        // this text.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "NO INTERNET"));
    }

    @Test
    public void dbcBoxOpensLoadingThenRankingAndLeaderboard() {
        prefs().edit().putString(encrypt("dbc_points_this_week"), encrypt("5000")).commit();
        AppRun.start();
        // The board holds the same 5000 as the stored points, and no other entry, so the ranking
        // reads 1 of 1.
        leaderboards().edit().putLong(Util.getThisWeekLeaderboardId(), 5000).commit();
        // The weekly boards load at sign-in; a new helper is a start where they have not loaded yet.
        dbc_helper = new DBCHelper();
        tap(MainActivity.mainActivity.main_menu_center_fragment.dbc_box);
        // Runs only the next queued main-looper task, so the loading dialog can be seen before the
        // boards finish.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("dbc_ranking", MainActivity.current_fragment);
        assertTrue(MainActivity.dialog_dbc_loading.is_visible);
        assertNotNull(MainActivity.dialog_dbc_loading.getParent());
        AppRun.idle(1000);
        assertNull(MainActivity.dialog_dbc_loading.getParent());
        View ranking = MainActivity.mainActivity.dbc_ranking_fragment.getView();
        assertEquals("GOLD I", text(ranking, R.id.name));
        assertEquals("POINTS THIS WEEK: 5,000", text(ranking, R.id.value));
        assertEquals("LEADERBOARD: 1 OF 1", text(ranking, R.id.position));
        assertEquals(15, ((ViewGroup) ranking.findViewById(R.id.list)).getChildCount());
        // No submission from a past week is stored, so there is nothing to claim.
        assertEquals(View.GONE, ranking.findViewById(R.id.claim_button).getVisibility());

        click(ranking.findViewById(R.id.leaderboard_button));
        AppRun.idle(1000);
        assertEquals("dbc_leaderboard", MainActivity.current_fragment);
        View row = ((ViewGroup) MainActivity.mainActivity.dbc_leaderboard_fragment.getView().findViewById(R.id.list)).getChildAt(0);
        assertEquals("5,000 PTS", text(row, R.id.value));
        assertEquals("YOU", text(row, R.id.reward));
    }

    @Test
    public void dbcRankUnknownLeadsBackWithProfileTutorial() {
        // 300 points with no board entry leave the rank unknown.
        prefs().edit().putString(encrypt("dbc_points_this_week"), encrypt("300")).commit();
        AppRun.start();
        dbc_helper = new DBCHelper();
        tap(MainActivity.mainActivity.main_menu_center_fragment.dbc_box);
        AppRun.idle(1000);
        assertEquals("main_menu", MainActivity.current_fragment);
        assertNotNull(MainActivity.dialog_dbc_public_profile_tutorial.getParent());
    }

    @Test
    public void weeklyRewardsArePaidOnceForLastWeeksRank() {
        // findDBCPreviousWeekTime reads Global.time_now, so it is set before the submission time
        // is worked out from it. One hour (3600 s) before this week's start places the 5000 points
        // in last week.
        Global.time_now = (int) (System.currentTimeMillis() / 1000);
        prefs().edit().putString(encrypt("dbc_points_this_week"), encrypt("5000"))
                .putInt(encrypt("dbc_points_submission_time"), Util.findDBCPreviousWeekTime() - 3600).commit();
        AppRun.start();
        assertEquals("CLAIM REWARDS", text(MainActivity.mainActivity.main_menu_center_fragment.getView(), R.id.dbc_subtitle));
        tap(MainActivity.mainActivity.main_menu_center_fragment.dbc_box);
        AppRun.idle(1000);
        View ranking = MainActivity.mainActivity.dbc_ranking_fragment.getView();
        assertEquals("POINTS LAST WEEK: 5,000", text(ranking, R.id.value));
        int coins = coins();
        click(ranking.findViewById(R.id.claim_button));
        AppRun.idle(1000);
        assertTrue(MainActivity.dialog_dbc_rewards.is_visible);
        // The claim pays 1,100,000 coins for last week's rank. It then stores dbc_history as a
        // plain one-entry list (the value is compared without decrypting) and resets this week's
        // points to 0.
        assertEquals(coins + 1100000, coins());
        assertEquals("[6]", prefs().getString(encrypt("dbc_history"), null));
        assertEquals("POINTS THIS WEEK: 0", text(ranking, R.id.value));
        assertEquals(View.GONE, ranking.findViewById(R.id.claim_button).getVisibility());
        assertFalse(dbc_helper.shouldGetWeeklyRewards());
    }

    @Test
    public void localMatchPlayersAlternateToSummaryAndNextDraft() {
        AppRun.start();
        Global.sync = 1;
        View local_box = MainActivity.mainActivity.main_menu_left_fragment.getView().findViewById(R.id.local_box);
        tap(local_box);
        AppRun.idle(1000);
        assertNotNull(MainActivity.dialog_multiplayer_tutorial.getParent());
        // Three Next clicks close the multiplayer tutorial, and the second tap on the box opens
        // the match.
        for (int i = 0; i < 3; i++) click(MainActivity.dialog_multiplayer_tutorial.findViewById(R.id.next_button));
        AppRun.idle(500);
        assertNull(MainActivity.dialog_multiplayer_tutorial.getParent());
        tap(local_box);
        AppRun.idle(1500);
        assertEquals("local", MainActivity.current_fragment);
        assertNotNull(MainActivity.dialog_local_vs.getParent());
        click(MainActivity.dialog_local_vs.findViewById(R.id.dialog));
        AppRun.idle(1000);
        LocalFragment local = MainActivity.local_fragment;
        // Round 0 picks from the choice already open. Later rounds first click an empty card on
        // the side whose turn it is. Each round then checks that the turn passes after one pick
        // before the other side picks, and 23 rounds leave num_of_picked_players at 23.
        for (int round = 0; round < 23; round++) {
            if (round > 0) {
                for (CardSmall card : Global.state_turn == Global.StateTurn.left ? local.cards_left : local.cards_right)
                    if (card.baseId == -1) {
                        card.performClick();
                        break;
                    }
                AppRun.idle(1000);
            }
            Global.StateTurn first = Global.state_turn;
            tap(MainActivity.dialog_choose_player.rows.get(0));
            AppRun.idle(400);
            assertTrue(first != Global.state_turn);
            tap(MainActivity.dialog_choose_player.rows.get(1));
            AppRun.idle(1000);
        }
        assertEquals(23, local.num_of_picked_players);
        // The side is looked up again before the second tap, so that tap reaches whichever side is
        // on turn after the first.
        tap(Global.state_turn == Global.StateTurn.left ? local.finish_button_left : local.finish_button_right);
        tap(Global.state_turn == Global.StateTurn.left ? local.finish_button_left : local.finish_button_right);
        // 23000 ms of looper time lets the summary's timed steps run before the layout is checked.
        AppRun.idle(23000);
        assertTrue(MainActivity.dialog_multiplayer_summary.is_visible);
        // The two columns stay apart once the counters have laid the summary out again.
        View summary = MainActivity.dialog_multiplayer_summary;
        assertTrue(summary.findViewById(R.id.name_right).getLeft() > summary.findViewById(R.id.name_left).getRight());
        int coins = coins();
        click(MainActivity.dialog_multiplayer_summary.findViewById(R.id.dialog));
        AppRun.idle(3000);
        assertTrue(coins() >= coins + 4000);
        // The rewards' PLAY AGAIN shows the interstitial; the next draft starts once it closes.
        MainActivity.dialog_multiplayer_summary.hide();
        Util.showInterstitial(true);
        AppRun.idle(1000);
        // After the interstitial step a new draft has begun: no picks and the VS dialog again.
        assertEquals(0, local.num_of_picked_players);
        assertNotNull(MainActivity.dialog_local_vs.getParent());
    }

    @Test
    public void pointsAreCappedGroupedAndRankedByTheTable() {
        AppRun.start();
        // The points fields are changed directly, and each updatePoints call adds one DBC's worth.
        dbc_helper.dbc.points = 900 - 1500;
        dbc_helper.updatePoints();
        // More than 800 points from one DBC count as 1.
        assertEquals(1, dbc_helper.dbc_points_this_week + 1500);
        dbc_helper.dbc.points = 800 - 1500;
        dbc_helper.updatePoints();
        dbc_helper.updatePoints();
        // The capped 1 + 800 + 800 = 1601 this week and all time. With the group store starting at
        // 0, one full group of 1000 leaves 601.
        assertEquals(1601, dbc_helper.dbc_points_all_time + 1500);
        assertEquals(601, dbc_helper.dbc_points_current_group + 1500);
        // The week's total is also stored as an encrypted string.
        assertEquals("1601", Util.decrypt(prefs().getString(encrypt("dbc_points_this_week"), null)));
        AppRun.idle(1500);
        // The board holds 1601 only after idling 1500 ms, and with no other entry the rank is 1.
        assertEquals(1601, leaderboards().getLong(Util.getThisWeekLeaderboardId(), -1));
        assertEquals(1, dbc_helper.this_week_rank);

        // Pairs of points and the rank name expected for them. 99 is still BRONZE III while 100 is
        // BRONZE II, so 100 is a band edge. setRanks must run after each change, because
        // current_rank is not recomputed by setting points.
        int[] points = {0, 99, 100, 4400, 18499, 85000};
        String[] ranks = {"BRONZE III", "BRONZE III", "BRONZE II", "GOLD I", "ELITE II", "TOP 10"};
        for (int i = 0; i < points.length; i++) {
            dbc_helper.dbc_points_this_week = points[i] - 1500;
            dbc_helper.setRanks();
            assertEquals(ranks[i], dbc_helper.current_rank.name);
        }
    }

    @Test
    public void weeklyRewardsAreDueOnlyForPointsSentLastWeek() {
        AppRun.start();
        dbc_helper.dbc_points_this_week = 500 - 1500;
        int week_start = Util.findDBCPreviousWeekTime();
        // 60 s after this week's start counts as this week, so nothing is due. 60 s before counts
        // as last week, so rewards are due.
        MainActivity.editor.putInt(encrypt("dbc_points_submission_time"), week_start + 60).commit();
        assertFalse(dbc_helper.shouldGetWeeklyRewards());
        MainActivity.editor.putInt(encrypt("dbc_points_submission_time"), week_start - 60).commit();
        assertTrue(dbc_helper.shouldGetWeeklyRewards());
        // Points sent two weeks ago are dropped, not paid.
        MainActivity.editor.putInt(encrypt("dbc_points_submission_time"), week_start - 8 * 24 * 60 * 60).commit();
        assertFalse(dbc_helper.shouldGetWeeklyRewards());
        assertEquals(0, dbc_helper.dbc_points_this_week + 1500);

        // A top rank needs 15000 points, and a week can be paid only once.
        dbc_helper.dbc_points_this_week = 9000 - 1500;
        // Index 2 is set by hand to a rank that 9000 points cannot reach. setRanks puts back the
        // rank the points earn, and updateHistory marks the week as paid, which makes the
        // submission invalid again.
        dbc_helper.current_rank = dbc_helper.ranks.get(2);
        assertTrue(dbc_helper.isSubmissionInvalid());
        dbc_helper.setRanks();
        assertFalse(dbc_helper.isSubmissionInvalid());
        dbc_helper.updateHistory();
        assertTrue(dbc_helper.isSubmissionInvalid());
    }

    @Test
    public void dbcRewardsFollowPointTiers() {
        AppRun.start();
        // 75 coins a point; up to 200 points both bundles hold 1 PB token (pack id -100) second.
        DBC dbc = dbc(200, new SBCCondition("players", "exactly", "", 11));
        // 200 points × 75 = 15000 coins. In each packs Tuple, first is the pack id and last the
        // count.
        assertEquals(15000, dbc.reward.coins + 1500);
        assertEquals(-100, (int) dbc.reward.packs.get(1).first);
        assertEquals(1, (int) dbc.reward.packs.get(1).last);
        // A new player (under 1000 points ever) gets an easy DBC that asks for 100 chemistry and 11 players.
        DBCHelper.should_set_easy_dbc = true;
        DBC easy = new DBC(true);
        assertTrue(easy.points + 1500 >= 170 && easy.points + 1500 <= 200);
        assertEquals("players", easy.conditions.get(easy.conditions.size() - 1).type);
        assertEquals("team_chemistry", easy.conditions.get(easy.conditions.size() - 2).type);
    }

    /**
     * Opens the draft screen and takes the first formation, leaving the player choice for the
     * first card open.
     */
    private static void openDraft() {
        MainActivity.mainActivity.replaceFragment("draft");
        AppRun.idle(1500);
        tap(MainActivity.dialog_choose_formation.rows.get(0));
        AppRun.idle(1500);
    }

    /**
     * Points are set before setRewards, because the rewards follow the points.
     */
    private static DBC dbc(int points, SBCCondition condition) {
        DBC dbc = new DBC();
        dbc.conditions.add(condition);
        dbc.points = points - 1500;
        dbc.setRewards();
        dbc.save();
        return dbc;
    }

    private static SharedPreferences leaderboards() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gms_leaderboards", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Coins are stored encrypted, as a decimal string, under an encrypted key.
     */
    private static int coins() {
        return Integer.valueOf(Util.decrypt(prefs().getString(encrypt("coins"), "MA==")));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Idles 400 ms after the click so what it posts to the main looper runs before the next step.
     */
    private static void click(View v) {
        v.performClick();
        AppRun.idle(400);
    }

    /**
     * Sends a press and a release 50 ms apart at the view's centre, in the view's own coordinates.
     * MainMenuBoxOnTouchListener adds getLeft and getTop to these and finds the release inside its
     * box, so it opens the screen. The caller idles afterwards.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

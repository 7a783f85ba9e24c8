/*
 * Keeps the player's DBC point totals in shared preferences (encrypted keys and values), submits
 * the weekly total to a Play Games leaderboard and turns points or leaderboard standing into one
 * of 15 ranks. The constructor restores the DBC, then the points, then builds the ranks.
 * Leaderboard data arrives through chained async callbacks: loadThisWeekScores, then
 * getThisWeekLeaderboardSize, then load25MoreThisWeekScores repeated, then optionally the same
 * three steps for the previous week. Each chain ends in setRanks and dismissDBCLoading. State is
 * shared through MainActivity statics (preferences, editor, handler, loading dialog, dbc_helper),
 * and every in-memory point field holds its real value minus 1500.
 */
package com.synotor.fut18draft.helpers.dbc;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.synotor.fut18draft.Global.time_now;
import static com.synotor.fut18draft.MainActivity.dbc_helper;
import static com.synotor.fut18draft.MainActivity.dialog_dbc_loading;
import static com.synotor.fut18draft.MainActivity.editor;
import static com.synotor.fut18draft.MainActivity.games_helper;
import static com.synotor.fut18draft.MainActivity.handler;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.preferences;
import static com.synotor.fut18draft.utility.Util.decrypt;
import static com.synotor.fut18draft.utility.Util.encrypt;
import static com.synotor.fut18draft.utility.Util.findDBCPreviousWeekTime;
import static com.synotor.fut18draft.utility.Util.getDBCThisWeekNumber;
import static com.synotor.fut18draft.utility.Util.getPreviousWeekLeaderboardId;
import static com.synotor.fut18draft.utility.Util.getThisWeekLeaderboardId;

public class DBCHelper {

    public DBC dbc;
    public LeaderboardsClient mLeaderboardsClient = null;
    /**
     * Real value is field + 1500, so -1500 means zero points; every read and write below adds or
     * removes that 1500.
     */
    public int dbc_points_all_time = 0;
    public int dbc_points_this_week = 0;
    /**
     * Wraps below 1000 real points in updatePoints.
     */
    public int dbc_points_current_group = 0;
    public List<DBCRank> ranks = new ArrayList<>();
    /**
     * Same values as the last entry setRanks builds (index 14), used until ranks exist or when the
     * player has no points.
     */
    public DBCRank current_rank = new DBCRank("BRONZE III", R.drawable.dbc_rank_bronze_3, 100, 0, 14);
    public LeaderboardScoreBuffer this_week_buffer;
    public LeaderboardScoreBuffer previous_week_buffer;
    /**
     * Parallel to the names in setRanks by index; setCurrentRank picks the first rank whose
     * percent is at least the player's percent. The top three have percent 0 and are instead
     * reached through top-100 score thresholds.
     */
    List<Integer> rank_percents = Arrays.asList(0, 0, 0, 1, 4, 9, 15, 27, 39, 50, 61, 68, 77, 85, 100);
    /**
     * Descending minimum real points; the fallback scan in setCurrentRank takes the first entry at
     * or below the player's points, so the order matters, and the final 0 matches any non-negative
     * total.
     */
    List<Integer> rank_points = Arrays.asList(85000, 65000, 50000, 18500, 10700, 6700, 4400, 2200, 1300, 900, 500, 300, 200, 100, 0);
    /**
     * Player's position as a percent of the leaderboard below the top 100; 100 is the bottom.
     */
    public float my_percent = 100;
    /**
     * The loading flags are set when a chain starts and the loaded flags at its end;
     * setCurrentRank only trusts leaderboard data once the matching loaded flag is true.
     */
    public boolean is_loading_this_week_scores = false;
    public boolean is_loading_previous_week_scores = false;
    public boolean is_loaded_this_week_scores = false;
    public boolean is_loaded_previous_week_scores = false;
    /**
     * Raw scores in leaderboard order; indexes 9, 49 and 99 are read as the 10th, 50th and 100th
     * scores. Entries are appended, never cleared here.
     */
    public List<Integer> this_week_top_100 = new ArrayList<>();
    public List<Integer> previous_week_top_100 = new ArrayList<>();
    /**
     * Sizes and ranks stay -1 until leaderboard metadata arrives.
     */
    public int this_week_leaderboard_size = -1;
    public int previous_week_leaderboard_size = -1;
    public int this_week_rank = -1;
    public int previous_week_rank = -1;
    /**
     * Set when the player has points but the leaderboard reports no rank; dismissDBCLoading uses
     * it to turn off should_goto_dbc.
     */
    public boolean is_player_rank_unknown = false;
    /**
     * Static so other code can read it; true when there was no saved DBC or real all-time points
     * are below 1000.
     */
    public static boolean should_set_easy_dbc = false;


    public DBCHelper() {
        // Without sign-in no client is made here; later methods create one on demand.
        if (games_helper.isSignedIn())
            mLeaderboardsClient =
                    Games.getLeaderboardsClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity));
        // Points must be loaded before setRanks, since setCurrentRank reads them. setPoints also
        // overwrites the flag setDBC may have set, so a missing DBC with 1000+ all-time points
        // ends with the flag false.
        setDBC();
        setPoints();
        setRanks();
    }

    private void setDBC() {
        // A missing entry creates a new DBC(true) and saves it at once, so the next start takes
        // the restore branch.
        if (preferences.contains(encrypt("dbc"))) {
            dbc = new Gson().fromJson(preferences.getString(encrypt("dbc"), null), DBC.class);
            dbc.setRewards();
        }

        else {
            should_set_easy_dbc = true;
            dbc = new DBC(true);
            dbc.save();
        }
    }

    private void setPoints() {
        // Each value is decrypted, parsed and shifted down by 1500; a stored "2300" gives a field
        // of 800. A missing key falls back to the given default string, and text that is not an
        // integer makes Integer.valueOf throw.
        dbc_points_all_time = Integer.valueOf(decrypt(preferences.getString(encrypt("dbc_points_all_time"), "MA=="))) - 1500;
        dbc_points_this_week = Integer.valueOf(decrypt(preferences.getString(encrypt("dbc_points_this_week"), "MA=="))) - 1500;
        dbc_points_current_group = Integer.valueOf(decrypt(preferences.getString(encrypt("dbc_points_current_group"), "MA=="))) - 1500;
        // Field -600 means 900 real points, which is below 1000, so the flag is true.
        should_set_easy_dbc = (dbc_points_all_time +1500)<1000;
    }

    /**
     * Adds the finished run's dbc.points, itself offset by 1500, to all three totals, saves them
     * and submits the weekly total.
     */
    public void updatePoints() {
        // A run worth more than 800 points is credited as one point, since -1499 + 1500 = 1.
        if (dbc.points + 1500 > 800)
            dbc.points = -1499;
        // With dbc.points -1200 (a 300-point run), a weekly field of 200 (real 1700) becomes 500
        // (real 2000).
        dbc_points_all_time += dbc.points + 1500;
        dbc_points_this_week += dbc.points + 1500;
        dbc_points_current_group += dbc.points + 1500;
        // Runs are at most 800 after the cap above, so one subtraction is enough as long as the
        // stored group value was below 1000; real 950 plus 100 gives 1050, then 50.
        if (dbc_points_current_group + 1500 >= 1000)
            dbc_points_current_group -= 1000;
        should_set_easy_dbc = (dbc_points_all_time +1500)<1000;

        // Stored values are the real totals, encrypted.
        editor.putString(encrypt("dbc_points_all_time"), encrypt(String.valueOf(dbc_points_all_time+ 1500)));
        editor.putString(encrypt("dbc_points_this_week"), encrypt(String.valueOf(dbc_points_this_week + 1500)));
        editor.putString(encrypt("dbc_points_current_group"), encrypt(String.valueOf(dbc_points_current_group + 1500)));
        // Only a known positive time is recorded; shouldGetWeeklyRewards compares it with the
        // weekly boundary.
        if (Global.time_now > 0)
            editor.putInt(encrypt("dbc_points_submission_time"), Global.time_now);
        editor.apply();

        // Submitted after saving, using the updated weekly total.
        submitDBCPointsToLeaderboard();
    }

    /**
     * Zeroes the weekly and group totals but keeps all-time. A stored submission time of 0 makes
     * shouldGetWeeklyRewards return false.
     */
    public void resetPoints() {
        dbc_points_this_week = -1500;
        dbc_points_current_group = -1500;
        editor.putString(encrypt("dbc_points_this_week"), encrypt(String.valueOf(0)));
        editor.putString(encrypt("dbc_points_current_group"), encrypt(String.valueOf(0)));
        editor.putInt(encrypt("dbc_points_submission_time"), 0);
        editor.apply();
    }

    /**
     * Rebuilds all 15 ranks, index 0 (TOP 10) to 14 (BRONZE III), which also discards top-three
     * min_points that setCurrentRank overwrote earlier. It then recomputes the current rank and is
     * called at the end of every load chain.
     */
    public void setRanks() {
        List<String> names = Arrays.asList("TOP 10", "TOP 50", "TOP 100", "ELITE I", "ELITE II", "ELITE III", "GOLD I", "GOLD II", "GOLD III", "SILVER I", "SILVER II", "SILVER III", "BRONZE I", "BRONZE II", "BRONZE III");
        List<Integer> icons = Arrays.asList(R.drawable.dbc_rank_top_10, R.drawable.dbc_rank_top_50, R.drawable.dbc_rank_top_100, R.drawable.dbc_rank_elite_1, R.drawable.dbc_rank_elite_2, R.drawable.dbc_rank_elite_3, R.drawable.dbc_rank_gold_1, R.drawable.dbc_rank_gold_2, R.drawable.dbc_rank_gold_3, R.drawable.dbc_rank_silver_1, R.drawable.dbc_rank_silver_2, R.drawable.dbc_rank_silver_3, R.drawable.dbc_rank_bronze_1, R.drawable.dbc_rank_bronze_2, R.drawable.dbc_rank_bronze_3);

        ranks = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            ranks.add(new DBCRank(names.get(i), icons.get(i), rank_percents.get(i), rank_points.get(i), i));
        }

        setCurrentRank();
    }

    /**
     * Uses the previous week's leaderboard when weekly rewards are pending and that board is
     * loaded with at least 10000 entries and 100 top scores. Otherwise it uses this week's board
     * under the same size rules, and otherwise fixed point thresholds.
     */
    public void setCurrentRank() {
        int my_points = dbc_points_this_week + 1500;

        // Zero real points always gives the bottom rank, whatever the leaderboards hold.
        if (ranks.isEmpty() || my_points == 0) {
            current_rank = new DBCRank("BRONZE III", R.drawable.dbc_rank_bronze_3, 100, 0, 14);
            my_percent = 100;
        }

        else if (shouldGetWeeklyRewards() && is_loaded_previous_week_scores && previous_week_leaderboard_size >= 10000 && previous_week_top_100.size() >= 100) {
            // Thresholds for the top three ranks become the 10th, 50th and 100th scores of that
            // board.
            ranks.get(0).min_points = previous_week_top_100.get(9);
            ranks.get(1).min_points = previous_week_top_100.get(49);
            ranks.get(2).min_points = previous_week_top_100.get(99);

            if (my_points >= previous_week_top_100.get(9))
                current_rank = ranks.get(0);

            else if (my_points >= previous_week_top_100.get(49))
                current_rank = ranks.get(1);

            else if (my_points >= previous_week_top_100.get(99))
                current_rank = ranks.get(2);

            else {
                // For rank 1100 on a board of 20100 entries: (1000 * 100) / 20000 = 5, and the
                // first percent of at least 5 is 9, so ELITE III. Since the rank never exceeds the
                // board size, the last entry (100) always matches.
                my_percent = ((previous_week_rank - 100) * 100f) / (previous_week_leaderboard_size - 100);
                for (DBCRank rank : ranks) {
                    if (rank.percent != -1 && my_percent <= rank.percent * 1f) {
                        current_rank = rank;
                        break;
                    }
                }
            }
        }

        else if (is_loaded_this_week_scores&&this_week_leaderboard_size>=10000&&this_week_top_100.size()>=100) {
            ranks.get(0).min_points = this_week_top_100.get(9);
            ranks.get(1).min_points = this_week_top_100.get(49);
            ranks.get(2).min_points = this_week_top_100.get(99);

            if (my_points >= this_week_top_100.get(9))
                current_rank = ranks.get(0);

            else if (my_points >= this_week_top_100.get(49))
                current_rank = ranks.get(1);

            else if (my_points >= this_week_top_100.get(99))
                current_rank = ranks.get(2);

            else {
                // When the player has no reported rank, the rank equals the board size, giving 100
                // percent and BRONZE III.
                my_percent = ((this_week_rank - 100) * 100f) / (this_week_leaderboard_size - 100);
                for (DBCRank rank : ranks) {
                    if (rank.percent != -1 && my_percent <= rank.percent * 1f) {
                        current_rank = rank;
                        break;
                    }
                }
            }
        }

        else {
            // With 1000 real points the first minimum at or below it is 900, so SILVER I.
            for (DBCRank rank : ranks) {
                if (rank.min_points <= my_points) {
                    current_rank = rank;
                    break;
                }
            }
        }

        // The menu is refreshed only when the fragment and its DBC box exist.
        if (mainActivity.main_menu_center_fragment != null)
            if (mainActivity.main_menu_center_fragment.dbc_box != null)
                mainActivity.main_menu_center_fragment.setDBC();
    }

    private void submitDBCPointsToLeaderboard() {
        // With no client yet, a signed-in player gets a client created here, and the score is
        // submitted with it.
        if (mLeaderboardsClient != null && games_helper.isSignedIn()) {
            // Submits the real weekly total, then re-reads the board size and the player's rank
            // one second later through the shared handler.
            mLeaderboardsClient.submitScore(getThisWeekLeaderboardId(), dbc_points_this_week + 1500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateThisWeekLeaderboardSizeAndRank();
                }
            }, 1000);
        }

        else if (games_helper.isSignedIn()) {
            mLeaderboardsClient = Games.getLeaderboardsClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity));
            submitDBCPointsToLeaderboard();
        }
    }

    /**
     * Appends the current rank index to the JSON history, starting a new list when none is stored.
     * It also records this week's number, which isSubmissionInvalid compares against.
     */
    public void updateHistory() {
        List<Integer> history = new Gson().fromJson(preferences.getString(encrypt("dbc_history"), null), new TypeToken<List<Integer>>() {}.getType());
        if (history == null)
            history = new ArrayList<>();
        history.add(current_rank.index);

        editor.putString(encrypt("dbc_history"), new Gson().toJson(history));
        editor.putInt(encrypt("dbc_last_submitted_week_number"), getDBCThisWeekNumber());
        editor.apply();
    }

    /**
     * Starts the this-week chain with the first 25 top scores, forcing a reload. On failure an
     * error is shown and the loaded flag stays false.
     */
    public void loadThisWeekScores() {
        Log.i("blah", "loadThisWeekScores: ");
        is_loading_this_week_scores = true;
        if (mLeaderboardsClient == null)
            mLeaderboardsClient = Games.getLeaderboardsClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity));

        mLeaderboardsClient.loadTopScores(getThisWeekLeaderboardId(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25, true)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                        if (task.isSuccessful()) {

                            AnnotatedData<LeaderboardsClient.LeaderboardScores> result = task.getResult();
                            // A null result ends the chain without dismissing the dialog.
                            if (result.get() == null)
                                return;

                            this_week_buffer = result.get().getScores();

                            for (int i = 0; i < this_week_buffer.getCount(); i++)
                                this_week_top_100.add((int) this_week_buffer.get(i).getRawScore());

                            // Progress for this week spans 0 to 50 when the previous week must
                            // also load, and 0 to 100 otherwise. That is 10 or 20 here, 20 or 40
                            // after metadata, then plus 10 or 20 for each of three more pages.
                            dialog_dbc_loading.setPercent(shouldGetWeeklyRewards() ? 10 : 20);
                            getThisWeekLeaderboardSize();
                        }

                        else {
                            Exception exception = task.getException();
                            if (exception != null)
                                games_helper.showGameError("Couldn't load global DBC scores. Please, try again later. (Error: " + exception.getMessage() + ")");
                        }
                    }
                });
    }

    private void getThisWeekLeaderboardSize() {
        Log.i("blah", "getThisWeekLeaderboardSize: ");
        // Reads the entry count and player rank from the all-time public variant, the same one the
        // scores were loaded from.
        mLeaderboardsClient.loadLeaderboardMetadata(getThisWeekLeaderboardId(), false)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<Leaderboard>>() {
                    @Override
                    public void onSuccess(AnnotatedData<Leaderboard> data) {
                        if (data.get() == null)
                            return;

                        for (LeaderboardVariant variant : data.get().getVariants()) {
                            if (variant.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME && variant.getCollection() == LeaderboardVariant.COLLECTION_PUBLIC) {
                                this_week_leaderboard_size = (int) variant.getNumScores();
                                // When the player has no rank, the rank falls back to the board
                                // size, which setCurrentRank turns into 100 percent.
                                this_week_rank = variant.hasPlayerInfo()&&variant.getPlayerRank()!=-1 ? (int) variant.getPlayerRank() : this_week_leaderboard_size;
                                // Only flagged here when no weekly rewards are pending.
                                if (dbc_points_this_week+1500>0&&variant.getPlayerRank()==-1&&!shouldGetWeeklyRewards())
                                    is_player_rank_unknown = true;
                                Log.i("blah", "this_week_leaderboard_size: " + this_week_leaderboard_size + ", this_week_rank: " + this_week_rank);
                                break;
                            }
                        }

                        // Boards under 10000 entries are never used for ranking, so no more pages
                        // are fetched.
                        if (this_week_leaderboard_size < 10000) {
                            is_loaded_this_week_scores = true;
                            // The loading check keeps the previous-week chain from starting twice.
                            if (!is_loading_previous_week_scores && shouldGetWeeklyRewards()) {
                                dialog_dbc_loading.setPercent(50);
                                dbc_helper.loadPreviousWeekScores();
                            }

                            else {
                                dialog_dbc_loading.setPercent(100);
                                setRanks();
                                dismissDBCLoading();
                            }
                        }

                        else {
                            dialog_dbc_loading.setPercent(shouldGetWeeklyRewards() ? 20 : 40);
                            load25MoreThisWeekScores();
                        }
                    }
                });
    }

    /**
     * loadMoreScores returns a buffer that includes earlier pages. Each call appends from the
     * current list size and repeats until the list holds at least 100 scores.
     */
    private void load25MoreThisWeekScores() {
        Log.i("blah", "load25MoreThisWeekScores: ");
        mLeaderboardsClient.loadMoreScores(this_week_buffer, 25, LeaderboardVariant.PAGE_DIRECTION_NEXT)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        if (data.get() == null)
                            return;

                        this_week_buffer = data.get().getScores();

                        // Starting at the current list size skips scores already added from
                        // earlier pages.
                        for (int i = this_week_top_100.size(); i < this_week_buffer.getCount(); i++)
                            this_week_top_100.add((int) this_week_buffer.get(i).getRawScore());

                        // Pages go 25, 50, 75, 100, so three more calls follow the first page.
                        if (this_week_top_100.size() < 100) {
                            dialog_dbc_loading.setPercent(shouldGetWeeklyRewards() ? dialog_dbc_loading.percent + 10 : dialog_dbc_loading.percent + 20);
                            load25MoreThisWeekScores();
                        }

                        else {
                            is_loaded_this_week_scores = true;
                            if (!is_loading_previous_week_scores && shouldGetWeeklyRewards()) {
                                dialog_dbc_loading.setPercent(50);
                                dbc_helper.loadPreviousWeekScores();
                            }

                            else {
                                dialog_dbc_loading.setPercent(100);
                                setRanks();
                                dismissDBCLoading();
                            }
                        }
                    }
                });
    }

    /**
     * Second chain, started only while weekly rewards are pending. Progress rises in steps of 10
     * from 50: 60 after the first page, 70 after metadata, then one step per page before it is set
     * to 100.
     */
    public void loadPreviousWeekScores() {
        Log.i("blah", "loadPreviousWeekScores: ");
        is_loading_previous_week_scores = true;
        if (mLeaderboardsClient == null)
            mLeaderboardsClient = Games.getLeaderboardsClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity));

        mLeaderboardsClient.loadTopScores(getPreviousWeekLeaderboardId(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(final AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        if (data.get() == null)
                            return;

                        previous_week_buffer = data.get().getScores();

                        for (int i = 0; i < previous_week_buffer.getCount(); i++)
                            previous_week_top_100.add((int) previous_week_buffer.get(i).getRawScore());

                        dialog_dbc_loading.setPercent(dialog_dbc_loading.percent + 10);
                        getPreviousWeekLeaderboardSize();
                    }
                });
    }

    private void getPreviousWeekLeaderboardSize() {
        Log.i("blah", "getPreviousWeekLeaderboardSize: ");
        mLeaderboardsClient.loadLeaderboardMetadata(getPreviousWeekLeaderboardId(), false)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<Leaderboard>>() {
                    @Override
                    public void onSuccess(AnnotatedData<Leaderboard> data) {
                        if (data.get() == null)
                            return;

                        for (LeaderboardVariant variant : data.get().getVariants()) {
                            if (variant.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME && variant.getCollection() == LeaderboardVariant.COLLECTION_PUBLIC) {
                                previous_week_leaderboard_size = (int) variant.getNumScores();
                                previous_week_rank = variant.hasPlayerInfo()&&variant.getPlayerRank()!=-1 ? (int) variant.getPlayerRank() : previous_week_leaderboard_size;
                                // Set whenever this week's real points are positive and the
                                // previous-week board has no rank for the player.
                                if (dbc_points_this_week+1500>0&&variant.getPlayerRank()==-1)
                                    is_player_rank_unknown = true;
                                Log.i("blah", "previous_week_leaderboard_size: " + previous_week_leaderboard_size + ", previous_week_rank: " + previous_week_rank);
                                break;
                            }
                        }

                        // This chain runs after the this-week one, so it finishes directly.
                        if (previous_week_leaderboard_size < 10000) {
                            is_loaded_previous_week_scores = true;
                            dialog_dbc_loading.setPercent(100);
                            setRanks();
                            dismissDBCLoading();
                        }

                        else {
                            dialog_dbc_loading.setPercent(dialog_dbc_loading.percent + 10);
                            load25MorePreviousWeekScores();
                        }
                    }
                });
    }

    /**
     * Pages the previous-week board the same way as load25MoreThisWeekScores, until 100 scores are
     * held.
     */
    private void load25MorePreviousWeekScores() {
        Log.i("blah", "load25MorePreviousWeekScores: ");
        mLeaderboardsClient.loadMoreScores(previous_week_buffer, 25, LeaderboardVariant.PAGE_DIRECTION_NEXT)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        if (data.get() == null)
                            return;

                        previous_week_buffer = data.get().getScores();

                        for (int i = previous_week_top_100.size(); i < previous_week_buffer.getCount(); i++)
                            previous_week_top_100.add((int) previous_week_buffer.get(i).getRawScore());

                        if (previous_week_top_100.size() < 100) {
                            dialog_dbc_loading.setPercent(dialog_dbc_loading.percent + 10);
                            load25MorePreviousWeekScores();
                        }

                        else {
                            is_loaded_previous_week_scores = true;
                            dialog_dbc_loading.setPercent(100);
                            setRanks();
                            dismissDBCLoading();
                        }
                    }
                });
    }

    /**
     * Refreshes only the size and rank fields after a submission; the rank shown changes on the
     * next setRanks or setCurrentRank call. The player-centred result is not read, and metadata is
     * fetched once it completes. Without a client nothing happens.
     */
    public void updateThisWeekLeaderboardSizeAndRank() {
        Log.i("blah", "updateThisWeekLeaderboardSizeAndRank: ");
        if (mLeaderboardsClient == null)
            return;

        mLeaderboardsClient.loadPlayerCenteredScores(getThisWeekLeaderboardId(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 1, false)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(final AnnotatedData<LeaderboardsClient.LeaderboardScores> scores) {
                        mLeaderboardsClient.loadLeaderboardMetadata(getThisWeekLeaderboardId(), false)
                                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<Leaderboard>>() {
                                    @Override
                                    public void onSuccess(AnnotatedData<Leaderboard> data) {
                                        if (data.get() == null)
                                            return;

                                        for (LeaderboardVariant variant : data.get().getVariants()) {
                                            if (variant.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME && variant.getCollection() == LeaderboardVariant.COLLECTION_PUBLIC) {
                                                this_week_leaderboard_size = (int) variant.getNumScores();
                                                Log.i("blah", "UPDATED VARIANT RANK: "+variant.getPlayerRank()+", HAS INFO: "+variant.hasPlayerInfo());
                                                this_week_rank = variant.hasPlayerInfo()&&variant.getPlayerRank()!=-1 ? (int) variant.getPlayerRank() : this_week_leaderboard_size ;
                                                Log.i("blah", "*updated* this_week_leaderboard_size: " + this_week_leaderboard_size + ", this_week_rank: " + this_week_rank);
                                                break;
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * True when this week's points are positive and the last submission lies within the seven days
     * (604800 seconds) ending at findDBCPreviousWeekTime. An unknown time_now of 0 gives false.
     */
    public boolean shouldGetWeeklyRewards() {
        if (time_now == 0)
            return false;

        int latest_dbc_submission_time = preferences.getInt(encrypt("dbc_points_submission_time"), 0);

        // A submission older than that window resets the weekly points. With boundary T, a time of
        // T - 604801 resets, and the check below then returns false because the weekly total is
        // zero; T - 604800 still qualifies.
        if (latest_dbc_submission_time>0&&latest_dbc_submission_time<findDBCPreviousWeekTime() -7*24*60*60)
            resetPoints();

        return dbc_points_this_week + 1500 > 0 && latest_dbc_submission_time > 0 && latest_dbc_submission_time <= Util.findDBCPreviousWeekTime() && latest_dbc_submission_time >= Util.findDBCPreviousWeekTime() - 7*24*60*60;
    }

    public void showLeaderboard() {
        // Needs dbc_helper's client to exist; the leaderboard screen opens with request code 9004.
        dbc_helper.mLeaderboardsClient.getLeaderboardIntent(Util.getThisWeekLeaderboardId())
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mainActivity.startActivityForResult(intent, 9004);
                    }
                });
    }

    /**
     * Hides the dialog only once this week's load has started, the dialog is visible, and either
     * no weekly rewards are pending or the previous week has loaded. An unknown player rank stops
     * it from going on to the DBC screen.
     */
    public void dismissDBCLoading() {
        if (dialog_dbc_loading != null && is_loading_this_week_scores) {
            if (dialog_dbc_loading.is_visible && (!shouldGetWeeklyRewards() || is_loaded_previous_week_scores)) {
                dialog_dbc_loading.hide();
                dialog_dbc_loading.should_goto_dbc = !is_player_rank_unknown;
            }
        }
    }

    public boolean isSubmissionInvalid() {
        // With && binding tighter than ||, ranks 0 to 2 need 15000 real weekly points and ranks 3
        // to 4 need 3000; ELITE I (index 3) with 2500 points is invalid.
        if (current_rank.index <= 2 && dbc_points_this_week+1500 < 15000
                || current_rank.index <= 4 && dbc_points_this_week+1500 < 3000)
            return true;

        int latest_dbc_submission_week_number = preferences.getInt(encrypt("dbc_last_submitted_week_number"), -1);
        int this_week_number = getDBCThisWeekNumber();
        // Also invalid if this week, or a later one, was already recorded. A missing record (-1)
        // or a non-positive week number leaves it valid.
        return this_week_number > 0 && latest_dbc_submission_week_number > 0 && this_week_number <= latest_dbc_submission_week_number;
    }
}

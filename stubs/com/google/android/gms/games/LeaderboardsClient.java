// A plain stand-in for Google Play Games leaderboards in this project: each leaderboard keeps the local
// player's best submitted score in the app's own SharedPreferences ("gms_leaderboards", keyed by
// leaderboard id) and loads it back as a board of that one player, at rank 1. Loads always succeed and
// report through the main looper.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.StandInActivity;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class LeaderboardsClient {
    private final Context context;

    LeaderboardsClient(Context context) {
        this.context = context;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public void submitScore(String leaderboard_id, long score) {
        SharedPreferences scores = scores();
        // Only a higher score replaces the stored one, whatever score order the leaderboard itself
        // uses.
        if (!scores.contains(leaderboard_id) || score > scores.getLong(leaderboard_id, 0))
            scores.edit().putLong(leaderboard_id, score).apply();
    }

    /**
     * time_span, collection, max_results and force_reload are ignored here: every load returns the
     * whole board of at most one score, where the real service filters and pages by them.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboard_id, int time_span, int collection, int max_results, boolean force_reload) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(buffer(leaderboard_id))));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int max_results, int page_direction) {
        // The buffer already holds every score of the board.
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(buffer)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboard_id, int time_span, int collection, int max_results, boolean force_reload) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(buffer(leaderboard_id))));
    }

    public Task<AnnotatedData<Leaderboard>> loadLeaderboardMetadata(String leaderboard_id, boolean force_reload) {
        boolean has_score = scores().contains(leaderboard_id);
        return Tasks.forResult(new AnnotatedData<>(new Leaderboard(new LeaderboardVariant(has_score ? 1 : 0, has_score ? 1 : -1))));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboard_id) {
        return Tasks.forResult(StandInActivity.intent(context, Activity.RESULT_CANCELED, null));
    }

    private LeaderboardScoreBuffer buffer(String leaderboard_id) {
        ArrayList<LeaderboardScore> scores = new ArrayList<>();
        if (scores().contains(leaderboard_id))
            scores.add(new LeaderboardScore(scores().getLong(leaderboard_id, 0)));
        return new LeaderboardScoreBuffer(scores);
    }

    private SharedPreferences scores() {
        return context.getSharedPreferences("gms_leaderboards", Context.MODE_PRIVATE);
    }
}

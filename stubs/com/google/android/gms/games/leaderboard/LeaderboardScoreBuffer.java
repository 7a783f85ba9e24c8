// A plain stand-in for a Google Play Games leaderboard page in this project: the scores, best first.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class LeaderboardScoreBuffer {
    private final ArrayList<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(ArrayList<LeaderboardScore> scores) {
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }
}

// A plain stand-in for a Google Play Games leaderboard score in this project.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long raw_score;

    public LeaderboardScore(long raw_score) {
        this.raw_score = raw_score;
    }

    public long getRawScore() {
        return raw_score;
    }
}

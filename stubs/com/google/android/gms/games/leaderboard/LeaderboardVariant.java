// A plain stand-in for a Google Play Games leaderboard variant in this project: the all-time public one.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;
    public static final int PAGE_DIRECTION_NEXT = 0;
    private final long num_scores;
    private final long player_rank;

    public LeaderboardVariant(long num_scores, long player_rank) {
        this.num_scores = num_scores;
        this.player_rank = player_rank;
    }

    public int getTimeSpan() {
        return TIME_SPAN_ALL_TIME;
    }

    public int getCollection() {
        return COLLECTION_PUBLIC;
    }

    public long getNumScores() {
        return num_scores;
    }

    public boolean hasPlayerInfo() {
        return player_rank != -1;
    }

    public long getPlayerRank() {
        return player_rank;
    }
}

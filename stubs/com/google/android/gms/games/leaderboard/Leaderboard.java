// A plain stand-in for a Google Play Games leaderboard in this project: one all-time public variant.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class Leaderboard {
    private final ArrayList<LeaderboardVariant> variants = new ArrayList<>();

    public Leaderboard(LeaderboardVariant variant) {
        variants.add(variant);
    }

    public ArrayList<LeaderboardVariant> getVariants() {
        return variants;
    }
}

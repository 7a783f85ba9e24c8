/*
 * Holds one rank tier's name, badge, percent, point threshold and index; the constructor copies
 * them and then looks up the tier's reward by index from the shared rewards helper, so that helper
 * must already exist.
 */
package com.synotor.fut18draft.helpers.dbc;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.helpers.RewardsHelper;

public class DBCRank {
    public String name;
    public int badge;
    public int percent;
    public int min_points;
    public int index;
    public RewardsHelper.Reward reward;

    public DBCRank(final String name, final int badge, final int percent,
                   final int min_points, final int index) {
        this.name = name;
        this.badge = badge;
        this.percent = percent;
        this.min_points = min_points;
        this.index = index;
        reward = MainActivity.rewards_helper.getDBCRankRewards(index);
    }
}

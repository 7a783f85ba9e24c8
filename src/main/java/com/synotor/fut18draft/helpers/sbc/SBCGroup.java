/*
 * Holds a set of SBC challenges that share one reward and tracks how many are done.
 * getNumSBCsCompleted recounts through each SBC's isCompleted and caches the count in
 * sbcs_completed. isCompleted compares that cached count to the list size, so the count must be
 * refreshed first.
 */
package com.synotor.fut18draft.helpers.sbc;

import java.util.ArrayList;
import java.util.List;

public class SBCGroup {
    public int id = -1;
    public String name = "";
    public String description = "";
    public String badge_name = "";
    public int reward_coins = 0;
    public String reward_card_name = "";
    public SBCRewardQuery reward_query = new SBCRewardQuery();
    public List<SBC> sbcs = new ArrayList<>();
    public int sbcs_completed = 0;
    public boolean is_reward_received = false;
    public int mod = 1500;

    public static final String TAG = "blah";

    public SBCGroup(int id, String name, String description, String badge_name, int reward_coins, String reward_card_name, SBCRewardQuery reward_query, List<SBC> sbcs) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.badge_name = badge_name;
        // The stored coin reward is the given amount minus mod; for example, 2000 passed in is
        // stored as 500.
        this.reward_coins = reward_coins - mod;
        this.reward_card_name = reward_card_name;
        this.reward_query = reward_query;
        this.sbcs = sbcs;
    }

    public int getNumSBCsCompleted() {
        sbcs_completed = 0;
        for (SBC sbc : this.sbcs) {
            if (sbc.isCompleted()) sbcs_completed += 1;
        }
        return sbcs_completed;
    }

    /**
     * An empty sbcs list counts as completed before any recount, since 0 equals its size.
     */
    public boolean isCompleted() {
        return sbcs_completed == sbcs.size();
    }
}

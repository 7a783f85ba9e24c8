package com.synotor.fut18draft.helpers.sbc;

import java.util.ArrayList;
import java.util.List;

// Declared for the build; filled by issue I.
public class SBC {

    public List<SBCCondition> conditions = new ArrayList<>();

    public SBC(int id, String name, String description, String badge_name, int reward_coins, String reward_color, SBCRewardPack reward_pack, String formation, List<SBCCondition> conditions, int repeat_limit, int time_limit) {
        this.conditions = conditions;
    }

    public SBC(int id, String name, String description, String badge_name, int reward_coins, String reward_color, SBCRewardQuery reward_query, String formation, List<SBCCondition> conditions, int repeat_limit, int time_limit) {
        this.conditions = conditions;
    }

    public boolean isAllConditionsMet() {
        return false;
    }

    public boolean isCompleted() {
        return false;
    }
}

package com.synotor.fut18draft.helpers.sbc;

import com.synotor.fut18draft.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One squad-building challenge: the squad is built on formation and must meet every condition.
 * Either reward_pack or reward_query is set. reward_coins is stored minus mod.
 */
public class SBC {
    public int id = -1;
    public String name = "";
    public String description = "";
    public String badge_name = "";
    public int reward_coins = 0;
    public String reward_color = "";
    public SBCRewardPack reward_pack;
    public SBCRewardQuery reward_query;
    public String formation = "";
    public List<SBCCondition> conditions = new ArrayList<>();
    /**
     * How many times the SBC can be completed; -1 means without limit.
     */
    public int repeat_limit = 1;
    /**
     * Global.time_now after which the SBC is no longer offered; -1 means never.
     */
    public int time_limit = -1;
    public int mod = 1500;

    public SBC(int id, String name, String description, String badge_name, int reward_coins, String reward_color, SBCRewardPack reward_pack, String formation, List<SBCCondition> conditions, int repeat_limit, int time_limit) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.badge_name = badge_name;
        this.reward_coins = reward_coins - mod;
        this.reward_color = reward_color;
        this.reward_pack = reward_pack;
        this.formation = formation;
        this.conditions = conditions;
        this.repeat_limit = repeat_limit;
        this.time_limit = time_limit;
    }

    public SBC(int id, String name, String description, String badge_name, int reward_coins, String reward_color, SBCRewardQuery reward_query, String formation, List<SBCCondition> conditions, int repeat_limit, int time_limit) {
        this(id, name, description, badge_name, reward_coins, reward_color, (SBCRewardPack) null, formation, conditions, repeat_limit, time_limit);
        this.reward_query = reward_query;
    }

    /**
     * Only as fresh as the last updateConditions call.
     */
    public boolean isAllConditionsMet() {
        for (SBCCondition condition : conditions) {
            if (!condition.is_met) return false;
        }
        return true;
    }

    public void updateConditions() {
        for (SBCCondition condition : conditions) {
            condition.update();
        }
    }

    public int getTimesCompleted() {
        Integer times = MainActivity.sbc_helper.sbcs_completed.get(String.valueOf(id));
        return times == null ? 0 : times;
    }

    public boolean isCompleted() {
        return repeat_limit != -1 && getTimesCompleted() >= repeat_limit;
    }
}

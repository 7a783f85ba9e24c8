/*
 * Builds a fixed catalogue of seven live squad-building challenges with ids 80000 to 80006. Each
 * is an SBC with its own list of SBCCondition requirements and a reward: an SBCRewardPack for the
 * first four and an SBCRewardQuery for the last three. set() fills the instance list in id order,
 * starting a new condition list before each entry. It then reverses the list, so callers receive
 * the entries from 80006 down to 80000.
 */
package com.synotor.fut18draft.helpers.sbc.SBCLists;

import com.synotor.fut18draft.helpers.sbc.SBC;
import com.synotor.fut18draft.helpers.sbc.SBCCondition;
import com.synotor.fut18draft.helpers.sbc.SBCRewardPack;
import com.synotor.fut18draft.helpers.sbc.SBCRewardQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveSBCList {

    /**
     * Holds the built challenges and is what set() returns. set() only appends, so each further
     * call on the same object adds another seven entries before the whole list is reversed again.
     */
    List<SBC> liveSbcs = new ArrayList<>();
    /**
     * Scratch reference reused while building; after set() returns, it points to the conditions of
     * the last entry built, 80006.
     */
    List<SBCCondition> currentConditions = new ArrayList<>();

    public List<SBC> set() {

        // Each block reassigns this to a new list before adding conditions, so no two SBC objects
        // are handed the same list instance.
        currentConditions = new ArrayList<>();
        // Each condition pairs a name with a "min" or "exactly" mode and a count; the third string
        // is empty unless the condition needs a qualifier, as with player_rating and card_color
        // below.
        currentConditions.add(new SBCCondition("leagues", "min", "", 5));
        currentConditions.add(new SBCCondition("nations", "min", "", 5));
        currentConditions.add(new SBCCondition("team_rating", "min", "", 77));
        currentConditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        liveSbcs.add(new SBC(80000, "HYBRID", "Exchange a hybrid squad with 5 Leagues and 5 Nations " +
                "to earn 5,000 coins and 2 81+ Packs", "sbc_group_live_hybrid", 5000, "rare_gold",
                new SBCRewardPack(4, 2), "4-3-3 (4)", currentConditions, 100, -1));

        currentConditions = new ArrayList<>();
        currentConditions.add(new SBCCondition("leagues", "min", "", 3));
        currentConditions.add(new SBCCondition("nations", "min", "", 3));
        currentConditions.add(new SBCCondition("special_cards", "min", "", 1));
        // Unlike the leagues and nations checks, this one fills the string slot, here "75",
        // alongside the count 11.
        currentConditions.add(new SBCCondition("player_rating", "exactly", "75", 11));
        currentConditions.add(new SBCCondition("team_rating", "min", "", 78));
        currentConditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        liveSbcs.add(new SBC(80001, "SPECIAL", "Exchange a hybrid squad featuring only Gold cards and at least 1 Special card " +
                "to earn 10,000 coins and a Special Pack",
                "sbc_group_live_special", 10000, "rare_gold", new SBCRewardPack(5, 1), "4-4-2", currentConditions, 100, -1));

        currentConditions = new ArrayList<>();
        currentConditions.add(new SBCCondition("player_rating", "exactly", "75", 11));
        // card_color puts a card type name in the string slot instead of a number.
        currentConditions.add(new SBCCondition("card_color", "min", "rare_gold", 1));
        currentConditions.add(new SBCCondition("team_chemistry", "min", "", 90));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        liveSbcs.add(new SBC(80002, "GOLD UPGRADE", "Exchange a squad of 11 Gold players with at " +
                "least 1 Rare to earn 5,000 coins and a Rare Gold Pack",
                "sbc_group_live_gold_upgrade", 5000, "rare_gold", new SBCRewardPack(3, 1), "4-3-3", currentConditions, -1, -1));

        currentConditions = new ArrayList<>();
        currentConditions.add(new SBCCondition("leagues", "min", "", 4));
        currentConditions.add(new SBCCondition("nations", "min", "", 4));
        currentConditions.add(new SBCCondition("player_rating", "min", "83", 10));
        currentConditions.add(new SBCCondition("special_cards", "min", "", 1));
        currentConditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        liveSbcs.add(new SBC(80003, "FUTMAS", "Exchange a squad of 84+ players with at least 1 Special to earn a FUTMAS pack. Released daily until December 25 only",
                "sbc_group_live_futmas", 10000, "rare_gold", new SBCRewardPack(9, 1), "4-4-2", currentConditions, 3, 534531600));

        currentConditions = new ArrayList<>();
        currentConditions.add(new SBCCondition("leagues", "min", "", 3));
        currentConditions.add(new SBCCondition("nations", "min", "", 3));
        currentConditions.add(new SBCCondition("player_rating", "min", "85", 10));
        currentConditions.add(new SBCCondition("special_cards", "min", "", 2));
        currentConditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        // From this entry on, the reward is an SBCRewardQuery naming a card type rather than an
        // SBCRewardPack; this one also passes 85 and three -1 arguments.
        liveSbcs.add(new SBC(80004, "TOTS 85+", "Exchange a 3L3N squad of 85+ players with at " +
                "least 2 Specials to earn a new 85+ TOTS card.",
                "sbc_group_live_tots", 10000, "real_tots_gold", new SBCRewardQuery("real_tots_gold", 85, -1, -1, -1), "4-3-2-1", currentConditions, 3, 500000000));

        currentConditions = new ArrayList<>();
        currentConditions.add(new SBCCondition("card_color", "min", "real_tots_gold", 1));
        currentConditions.add(new SBCCondition("leagues", "min", "", 3));
        currentConditions.add(new SBCCondition("nations", "min", "", 3));
        currentConditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        // The single-argument SBCRewardQuery form gives only the card type.
        liveSbcs.add(new SBC(80005, "TOTS SWAP", "Exchange a squad featuring one TOTS card to earn a new TOTS card.",
                "sbc_group_live_tots_swap", 10000, "real_tots_gold", new SBCRewardQuery("real_tots_gold"), "4-5-1", currentConditions, 3, 500000000));

        currentConditions = new ArrayList<>();
        currentConditions.add(new SBCCondition("special_cards", "min", "", 2));
        currentConditions.add(new SBCCondition("leagues", "min", "", 6));
        currentConditions.add(new SBCCondition("nations", "min", "", 5));
        currentConditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
        currentConditions.add(new SBCCondition("players", "exactly", "", 11));
        liveSbcs.add(new SBC(80006, "SPECIAL SWAP", "Best way to get the missing cards! Exchange a squad featuring 2 Special cards to earn a NEW Special card.",
                "sbc_group_live_special_swap", 30000, "gold_special", new SBCRewardQuery("gold_special"), "4-3-3 (4)", currentConditions, 3, 500000000));

        // Reversal puts the last-added entry first: the list built as 80000, 80001, through 80006
        // comes back as 80006, 80005, through 80000.
        Collections.reverse(liveSbcs);

        // Returns the field itself, so changes a caller makes to this list also change this
        // object's state.
        return liveSbcs;
    }

}

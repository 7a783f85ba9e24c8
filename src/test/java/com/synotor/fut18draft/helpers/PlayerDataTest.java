package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.AppRun;
import com.synotor.fut18draft.MainActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The player data loaded at the start feeds every pool the draft, the sim and the updates draw from. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerDataTest {

    @Test
    public void everyDraftSlotIsOfferedFiveDistinctPlayersOfEachPickType() {
        AppRun.start();
        PlayerLogicHelper logic = MainActivity.player_logic_helper;
        // In a local match or an online draft both sides pick from the same five and share one set of baseIds, so
        // a captain round and two more rounds at one slot take six players of its pool; a silver round comes once.
        MainActivity.current_fragment = "draft";
        for (Map.Entry<String, List<String>> slot : logic.compatiblePositions.entrySet()) {
            for (String pick_type : Arrays.asList("best", "good", "normal", "bad", "silver")) {
                MainActivity.draft_fragment.pick_types = Collections.nCopies(24, pick_type);
                Set<Integer> taken = new HashSet<>();
                for (String position : pick_type.equals("silver") ? Collections.<String>emptyList() : slot.getValue()) {
                    for (HashMap<String, Object> player : logic.playersByPositionAndPickType.get(position).get(pick_type)) {
                        if (taken.size() < 6) taken.add(com.synotor.fut18draft.utility.Util.toInt(player.get("baseId")));
                    }
                }
                assertEquals(slot.getKey() + " " + pick_type, 5, logic.getFivePlayers(slot.getKey(), 1, taken).size());
            }
        }
        // update cards are added to the legends and silvers of their position
        for (String position : logic.allPositions) {
            assertNotNull(position, DatabaseHelper.legends_db.get(position));
            assertNotNull(position, DatabaseHelper.silvers_db.get(position));
        }
        assertTrue(MainActivity.sim_helper.valid_club_ids.size() >= 16);
    }

    @Test
    public void secondStartLoadsTheSamePlayersFromTheCacheAndTheStudioCardsOnce() {
        AppRun.start();
        int count = DatabaseHelper.all_players.size();
        AppRun.start();
        assertEquals(count, DatabaseHelper.all_players.size());
        assertEquals(6, DatabaseHelper.synotor_players.size());
        for (HashMap<String, Object> player : DatabaseHelper.synotor_players) {
            assertTrue(DatabaseHelper.non_packable_colors.contains(player.get("color").toString()));
            assertFalse(DatabaseHelper.players_gold_special.contains(player));
        }
        assertEquals(4, (int) MainActivity.collections_helper.colors.get("synotor_sbc").get("cards_count"));
    }
}

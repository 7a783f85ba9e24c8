package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.AppRun;
import com.synotor.fut18draft.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue D: the player data loaded at the start feeds every pool the draft, the sim and the updates draw from. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

    @Test
    public void everyDraftSlotIsOfferedFiveDistinctPlayersOfEachPickType() {
        AppRun.start();
        PlayerLogicHelper logic = MainActivity.player_logic_helper;
        for (Map.Entry<String, List<String>> slot : logic.compatiblePositions.entrySet()) {
            for (String pick_type : Arrays.asList("best", "good", "normal", "bad", "silver")) {
                Set<Integer> base_ids = new HashSet<>();
                for (String position : slot.getValue()) {
                    List<HashMap<String, Object>> pool = pick_type.equals("silver") ? DatabaseHelper.silvers_db.get(position)
                            : logic.playersByPositionAndPickType.get(position).get(pick_type);
                    for (HashMap<String, Object> player : pool) base_ids.add(com.synotor.fut18draft.utility.Util.toInt(player.get("baseId")));
                }
                assertTrue(slot.getKey() + " " + pick_type, base_ids.size() >= 5);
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

/*
 * Builds the candidate lists offered in each draft round. The constructor cuts each position's
 * list in DatabaseHelper.players_db into four percentage bands. getFivePlayers then draws up to
 * five players with distinct baseIds from the band named by that round's pick type, and sends
 * round 0 to pickCaptain. MainActivity.current_fragment decides which pick-type list and which
 * cards are read, so the fragment and its pick_types must exist before these calls.
 * getIdsFromPlayers and getPlayersFromIds turn a selection into ids and back.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerLogicHelper {

    /**
     * Percent bounds of each band within a position's list, start inclusive and end exclusive.
     * "best" is the front tenth and "bad" the back 41 percent. Neighbouring bands share one
     * percent, so a player can sit in two bands.
     */
    Map<String, Tuple<Integer, Integer>> pickTypeRanges = new HashMap<String, Tuple<Integer, Integer>>(){{
        put("bad", new Tuple<Integer, Integer>(59, 100));
        put("normal", new Tuple<Integer, Integer>(19, 60));
        put("good", new Tuple<Integer, Integer>(9, 20));
        put("best", new Tuple<Integer, Integer>(0, 10));
    }};
    /**
     * Weights for the 21 random rounds in setPickTypes, each unit worth 476 of 10000. That gives
     * cut-offs 1428, 4284 and 7140, so "best" takes what is left above 7140.
     */
    int badPickWeight = 3;
    int normalPickWeight = 6;
    int goodPickWeight = 6;
    int bestPickWeight = 6;
    /**
     * Pool for "ANY" slots in getFivePlayers.
     */
    String[] allPositions = {"ST", "LW", "RW", "CF", "CAM", "LM", "CM", "RM", "CDM", "LB", "CB", "RB", "GK"};
    /**
     * Maps a slot's position, or a group name, to the band positions whose players may fill it.
     * getFivePlayers needs the slot position to be a key here.
     */
    Map<String, List<String>> compatiblePositions = new HashMap<String, List<String>>(){{
        put("DEFENDER", Arrays.asList("LB", "CB", "RB"));
        put("MIDFIELDER", Arrays.asList("CAM", "LM", "CM", "RM", "CDM"));
        put("ATTACKER", Arrays.asList("ST", "LW", "RW", "CF"));
        put("ST", Arrays.asList("ST", "CF"));
        put("LF", Arrays.asList("LW"));
        put("RF", Arrays.asList("RW"));
        put("LW", Arrays.asList("LW", "LM"));
        put("RW", Arrays.asList("RW", "RM"));
        put("CF", Arrays.asList("ST", "CF", "CAM"));
        put("CAM", Arrays.asList("CAM", "CF", "CM"));
        put("LM", Arrays.asList("LM", "LW"));
        put("CM", Arrays.asList("CAM", "CM", "CDM"));
        put("RM", Arrays.asList("RM", "RW"));
        put("CDM", Arrays.asList("CM", "CDM"));
        put("LWB", Arrays.asList("LB"));
        put("LB", Arrays.asList("LB"));
        put("RB", Arrays.asList("RB"));
        put("RWB", Arrays.asList("RB"));
        put("CB", Arrays.asList("CB"));
        put("GK", Arrays.asList("GK"));
    }};
    /**
     * Keyed by position, then by pick type. Filled once in the constructor.
     */
    HashMap<String, HashMap<String, ArrayList<HashMap<String, Object>>>> playersByPositionAndPickType = new HashMap<>();
    /**
     * Shared result of getFivePlayers and pickCaptain. Each call clears and refills this same
     * list, so a caller that keeps a result must copy it before the next call.
     */
    List<HashMap<String, Object>> selectedPlayers = new ArrayList<>();
    public List<HashMap<String, Object>> captain_five_players = new ArrayList<>();
    /**
     * Card slots whose positions pickCaptain uses, one per captain candidate.
     */
    public List<Integer> indexes_of_captain_cards = new ArrayList<>();
    /**
     * Slot used for every captain candidate in local and online modes.
     */
    public int captain_index = 0;
    /**
     * Blank cards that give pickCaptain its positions in online mode.
     */
    private List<CardWithPosition> empty_cards = new ArrayList<>();
    /**
     * True only while getFivePlayers or pickCaptain reads the band lists.
     */
    public boolean is_players_db_by_pick_type_in_use = false;


    public PlayerLogicHelper() {
        splitPlayersDbByPickType();
    }


    //  splits each position in players db to bad, normal, good, best categories according to the percentage ranges in pickTypeRanges
    private void splitPlayersDbByPickType() {
        // Each value is one position's player list.
        for (Map.Entry posEntry : DatabaseHelper.players_db.entrySet()) {
            String position = (String) posEntry.getKey();
            playersByPositionAndPickType.put(position, new HashMap<String, ArrayList<HashMap<String, Object>>>());
            for (Map.Entry<String, Tuple<Integer, Integer>> entry : pickTypeRanges.entrySet()) {
                String pickTypeCategory = entry.getKey();
                Tuple<Integer, Integer> perc = entry.getValue();
                int length = ((List) posEntry.getValue()).size();
                // Example: with 200 players, "good" gives startIndex 18 and finishIndex 40, and
                // "best" gives 0 to 20.
                int startIndex = (int) (1.0 * perc.first * length / 100);
                int finishIndex = (int) (1.0 * length * perc.last / 100);
                // The subList is copied, so each band is its own list. The player maps inside are
                // shared with players_db.
                playersByPositionAndPickType.get(position).put(pickTypeCategory, new ArrayList<HashMap<String, Object>>(((List) posEntry.getValue()).subList(startIndex, finishIndex)));
            }
        }
    }


    //  pick types for all match rounds
    public List<String> setPickTypes() {
        List<String> pick_types = new ArrayList<>();
        // Two fixed "best" entries open the list. Round 0 is the captain pick, and these entries
        // are never replaced by silver. The list holds 23 entries, or 24 with silver.
        pick_types.add("best");
        pick_types.add("best");
        int to = badPickWeight * 476;
        int from2 = to;
        int to2 = from2 + normalPickWeight * 476;
        int from3 = to2;
        int to3 = from3 + goodPickWeight * 476;
        int r = 0;
        for (int i = 0; i < 21; i++) {
            // Example: r = 3000 is above 1428 and at most 4284, so it adds "normal".
            r = Util.randInt(0, 10000);
            if (r <= to) pick_types.add("bad");
            else if (r <= to2) pick_types.add("normal");
            else if (r <= to3) pick_types.add("good");
            else pick_types.add("best");
        }
        boolean getSilver = Util.randInt(0, 1) == 0;
        // On half the draws, "silver" is inserted at an index from 2 to 22. This shifts the later
        // rounds back by one.
        if (getSilver) pick_types.add(Util.randInt(2,22), "silver");
        return pick_types;
    }


    //  picks 5 players depending on pick type
    public List<HashMap<String, Object>> getFivePlayers(String position, int match_round, Set<Integer> existing_ids) {
        selectedPlayers.clear();
        String pickType;
        // The pick type comes from the active fragment's list, with online draft as the fallback.
        // match_round must be a valid index even for round 0.
        if (MainActivity.current_fragment.equals("draft")) pickType = MainActivity.draft_fragment.pick_types.get(match_round);
        else if (MainActivity.current_fragment.equals("local")) pickType = MainActivity.local_fragment.pick_types.get(match_round);
        else pickType = MainActivity.online_draft_fragment.pick_types.get(match_round);
        if (match_round == 0) return pickCaptain();
        List<String> candidate_positions = new ArrayList<>();
        List<HashMap<String, Object>> allCandidatePlayers = new ArrayList<>();
        Set<Integer> selected_ids = new HashSet<>();
        // Five random draws with repeats dropped, so "ANY" yields one to five positions.
        if (position.equals("ANY")) {
            for (int i = 0; i < 5; i++) {
                String p = allPositions[Util.randInt(0, allPositions.length - 1)];
                if (!candidate_positions.contains(p)) candidate_positions.add(p);
            }
        }
        else candidate_positions = compatiblePositions.get(position);
        is_players_db_by_pick_type_in_use = true;
        for (String p : candidate_positions) {
            // Silver rounds read DatabaseHelper.silvers_db instead of the bands.
            if (pickType.equals("silver")) allCandidatePlayers.addAll(DatabaseHelper.silvers_db.get(p));
            else allCandidatePlayers.addAll(playersByPositionAndPickType.get(p).get(pickType));
        }
        // LF and RF slots have only LW or RW candidates. In top rounds their pool also gets the
        // other top band, "good" for best and "best" for good.
        if (position.equals("LF") && (pickType.equals("best") || pickType.equals("good"))) {
            if (pickType.equals("best")) allCandidatePlayers.addAll(playersByPositionAndPickType.get("LW").get("good"));
            else allCandidatePlayers.addAll(playersByPositionAndPickType.get("LW").get("best"));
        }
        if (position.equals("RF") && (pickType.equals("best") || pickType.equals("good"))) {
            if (pickType.equals("best")) allCandidatePlayers.addAll(playersByPositionAndPickType.get("RW").get("good"));
            else allCandidatePlayers.addAll(playersByPositionAndPickType.get("RW").get("best"));
        }
        is_players_db_by_pick_type_in_use = false;
        int best_count = countBestPicks();
        // Legends are tried only in "best" rounds. The chance falls as countBestPicks grows, and
        // that count is at least two for lists from setPickTypes.
        if (pickType.equals("best") && Util.randInt(0,best_count)==0) {
            List<HashMap<String, Object>> legends = new ArrayList<>();
            for (String p : candidate_positions) {
                if (DatabaseHelper.legends_db.get(p)!=null) legends.addAll(DatabaseHelper.legends_db.get(p));
            }
            Collections.shuffle(legends);
            // The first unused legend is always taken. A second is added only when r is 7 or less,
            // so one or two legends, or none if every one is already used.
            int r = Util.randInt(1, 10);
            for (HashMap<String, Object> player_map : legends) {
                int baseId = Util.toInt(player_map.get("baseId"));
                if (!selected_ids.contains(baseId) && !existing_ids.contains(baseId)) {
                    if (selectedPlayers.size() == 0) {
                        selectedPlayers.add(player_map);
                        selected_ids.add(baseId);
                    }
                    else if (r <= 7) {
                        selectedPlayers.add(player_map);
                        selected_ids.add(baseId);
                        break;
                    }
                    else break;
                }
            }
        }
        // Fills the rest from the shuffled pool, skipping baseIds used in this pick or in
        // existing_ids. A small pool gives fewer than five.
        Collections.shuffle(allCandidatePlayers);
        for (HashMap<String, Object> player_map : allCandidatePlayers) {
            int baseId = Util.toInt(player_map.get("baseId"));
            if (!selected_ids.contains(baseId) && !existing_ids.contains(baseId)) {
                selectedPlayers.add(player_map);
                selected_ids.add(baseId);
            }
            // Legends added above count toward the five.
            if (selectedPlayers.size() == 5) break;
        }
        // Shuffling stops the legends from always showing first.
        Collections.shuffle(selectedPlayers);
        return selectedPlayers;
    }


    //  pick captain from "best" category (wingers also from "good")
    public List<HashMap<String, Object>> pickCaptain() {
        selectedPlayers.clear();
        if (MainActivity.current_fragment.equals("draft")) {
            // Draft mode picks five slot indexes, two from 0–5 and three from 0–10. Repeats are
            // possible, so two candidates can share a position.
            indexes_of_captain_cards = Arrays.asList(Util.randInt(0, 5), Util.randInt(0, 5), Util.randInt(0, 10), Util.randInt(0, 10), Util.randInt(0, 10));
            Collections.shuffle(indexes_of_captain_cards);
        }
        else if (MainActivity.current_fragment.equals("local")) {
            // Local mode repeats one random slot, so all five candidates share its position.
            captain_index = Util.randInt(0, 10);
            indexes_of_captain_cards = Arrays.asList(captain_index, captain_index, captain_index, captain_index, captain_index);
        }
        else indexes_of_captain_cards = Arrays.asList(captain_index, captain_index, captain_index, captain_index, captain_index);
        List<String> positions = new ArrayList<>();
        for (int indexOfCaptainCard : indexes_of_captain_cards) {
            if (MainActivity.current_fragment.equals("draft")) positions.add(MainActivity.draft_fragment.cards_with_poss.get(indexOfCaptainCard).card.position_id);
            else if (MainActivity.current_fragment.equals("local")) positions.add(MainActivity.local_fragment.cards_with_poss_left.get(indexOfCaptainCard).card.position_id);
            else positions.add(empty_cards.get(indexOfCaptainCard).card.position_id);
        }
        // LF, RF, LWB and RWB are renamed to the positions whose bands are read below.
        for (int i=0; i<5; i++) {
            if (positions.get(i).equals("LF")) positions.set(i, "LW");
            if (positions.get(i).equals("RF")) positions.set(i, "RW");
            if (positions.get(i).equals("LWB")) positions.set(i, "LB");
            if (positions.get(i).equals("RWB")) positions.set(i, "RB");
        }
        is_players_db_by_pick_type_in_use = true;
        // Wingers draw from "best" plus "good", so their pool is wider than other positions.
        List<HashMap<String, Object>> lw_candidates = new ArrayList<>(playersByPositionAndPickType.get("LW").get("best"));
        List<HashMap<String, Object>> rw_candidates = new ArrayList<>(playersByPositionAndPickType.get("RW").get("best"));
        lw_candidates.addAll(playersByPositionAndPickType.get("LW").get("good"));
        rw_candidates.addAll(playersByPositionAndPickType.get("RW").get("good"));
        Set<Integer> selected_baseIds = new HashSet<>();
        for (String p : positions) {
            HashMap<String, Object> candidate_player = null;
            if (p.equals("LW") || p.equals("RW")) {
                candidate_player = (p.equals("LW")) ? lw_candidates.get(Util.randInt(0, lw_candidates.size()-1)) : rw_candidates.get(Util.randInt(0, rw_candidates.size()-1));
            }
            else {
                candidate_player = playersByPositionAndPickType.get(p).get("best").get(Util.randInt(0, playersByPositionAndPickType.get(p).get("best").size() - 1));
            }
            // Rarely, the band pick is swapped for a random legend of the same position.
            if (Util.randInt(0,60)==0 && DatabaseHelper.legends_db.get(p)!=null) candidate_player = DatabaseHelper.legends_db.get(p).get(Util.randInt(0, DatabaseHelper.legends_db.get(p).size() - 1));
            int baseId = Util.toInt(candidate_player.get("baseId"));
            // Redraws from the band, not legends, until the baseId is unused. The band must hold
            // enough distinct baseIds for five picks, or this loop does not end.
            while (selected_baseIds.contains(baseId)) {
                if (p.equals("LW") || p.equals("RW")) {
                    candidate_player = (p.equals("LW")) ? lw_candidates.get(Util.randInt(0, lw_candidates.size()-1)) : rw_candidates.get(Util.randInt(0, rw_candidates.size()-1));
                }
                else {
                    candidate_player = playersByPositionAndPickType.get(p).get("best").get(Util.randInt(0, playersByPositionAndPickType.get(p).get("best").size() - 1));
                }
                baseId = Util.toInt(candidate_player.get("baseId"));
            }
            selectedPlayers.add(candidate_player);
            selected_baseIds.add(baseId);
        }
        is_players_db_by_pick_type_in_use = false;
        return selectedPlayers;
    }


    public void pickCaptainForOnlineDraft() {
        // Eleven blank cards are handed to positions_helper.set with the current formation.
        // pickCaptain then reads their position_id through captain_index.
        empty_cards = new ArrayList<>();
        for (int i=0; i<11; i++) {
            empty_cards.add(new CardWithPosition(MainActivity.mainActivity, null));
        }
        MainActivity.positions_helper.set(MainActivity.games_helper.formation, empty_cards);
        // One of the eleven slots.
        captain_index = Util.randInt(0, 10);
        // Stores pickCaptain's result, which is the shared selectedPlayers list.
        captain_five_players = pickCaptain();
    }


    private int countBestPicks() {
        List<String> pick_types = (MainActivity.current_fragment.equals("draft")) ? new ArrayList<String>(MainActivity.draft_fragment.pick_types) :
                (MainActivity.current_fragment.equals("local")) ? new ArrayList<String>(MainActivity.local_fragment.pick_types) :
                        new ArrayList<String>(MainActivity.online_draft_fragment.pick_types);
        // Counts every "best" entry, the two leading ones included.
        return Collections.frequency(pick_types, "best");
    }


    /**
     * Keeps the players' order. Each "id" is turned into a string to match getPlayersFromIds.
     */
    public List<String> getIdsFromPlayers(List<HashMap<String, Object>> players) {
        List<String> ids = new ArrayList<>();
        for (HashMap<String, Object> player : players) {
            ids.add(player.get("id").toString());
        }
        return ids;
    }


    public List<HashMap<String, Object>> getPlayersFromIds(final List<String> ids) {
        List<HashMap<String, Object>> players = new ArrayList<>();
        // A set makes the membership test fast during the scan of all_players.
        Set<String> ids_set = new HashSet<>(ids);
        for (HashMap<String, Object> player_map : DatabaseHelper.all_players) {
            if (ids_set.contains(player_map.get("id").toString())) {
                players.add(player_map);
            }
            // The scan stops at five matches, so at most five are returned from the ids.
            if (players.size()==5) break;
        }
        Collections.sort(players, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                // Puts the matches back in the order of ids. indexOf runs on every comparison,
                // which is linear in the ids list.
                return Integer.valueOf(ids.indexOf(o1.get("id").toString())).compareTo(ids.indexOf(o2.get("id").toString()));
            }
        });
        // If fewer than five ids matched, random players from all_players are appended. These may
        // repeat a player already in the list.
        while (players.size() < 5) {
            players.add(DatabaseHelper.all_players.get(Util.randInt(0, DatabaseHelper.all_players.size()-1)));   // fill up to 5 players with random ones
        }
        return players;
    }


}

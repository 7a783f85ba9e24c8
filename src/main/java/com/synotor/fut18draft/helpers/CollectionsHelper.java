/*
 * Counts cards per league, club, nation and colour, both in the game data and in the user's own
 * collection, and keeps per-club and per-colour player lists plus a descending list of ratings.
 * The constructor creates zeroed counters for every league, club, nation and colour in Global,
 * then counts both full player lists from DatabaseHelper, then the user's list. updateCollections
 * creates counters for unseen ids as it goes, while updateMyCollections expects them to exist, so
 * the full lists must be counted first.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionsHelper {

    /**
     * Each counter map holds cards_count and my_cards_count. Club maps also hold players_count and
     * my_players_count, which count distinct baseIds rather than cards.
     */
    public HashMap<Integer, HashMap<String, Integer>> leagues = new HashMap<>();
    public HashMap<Integer, HashMap<String, Integer>> clubs = new HashMap<>();
    public HashMap<Integer, HashMap<String, Integer>> nations = new HashMap<>();
    public HashMap<String, HashMap<String, Integer>> colors = new HashMap<>();
    public HashMap<Integer, List<HashMap<String, Object>>> clubs_players = new HashMap<>();
    public HashMap<String, List<HashMap<String, Object>>> colors_players = new HashMap<>();

    /**
     * Per club, these sets hold the baseIds already counted, which is what keeps players_count and
     * my_players_count distinct per player.
     */
    private HashMap<Integer, Set<Integer>> clubs_base_ids = new HashMap<>();
    private HashMap<Integer, Set<Integer>> clubs_my_base_ids = new HashMap<>();

    public List<String> available_colors = new ArrayList<>();
    public List<Integer> ratings = new ArrayList<>();
    /**
     * The set gathers ratings across every updateCollections call, so ratings reflects all lists
     * counted so far, not just the last one.
     */
    private Set<Integer> ratings_set = new HashSet<>();

    public CollectionsHelper() {
        // Keys are league ids and values are lists of Tuple whose last element is a club id. The
        // raw entry type is why the casts are needed.
        for (Map.Entry integerListEntry: Global.league_to_clubs.entrySet()) {
            leagues.put((Integer) integerListEntry.getKey(), new HashMap<String, Integer>() {{
                put("cards_count",0);
                put("my_cards_count",0);
            }});
            for (Tuple tuple: (List<Tuple>) integerListEntry.getValue()) {
                clubs.put((Integer) tuple.last, new HashMap<String, Integer>() {{
                    put("cards_count",0);
                    put("my_cards_count",0);
                    put("players_count",0);
                    put("my_players_count",0);
                }});
                clubs_players.put((Integer) tuple.last, new ArrayList<HashMap<String, Object>>());
                clubs_base_ids.put((Integer) tuple.last, new HashSet<Integer>());
                clubs_my_base_ids.put((Integer) tuple.last, new HashSet<Integer>());
            }
        }
        for (Tuple tuple: Global.nations) {
            nations.put((Integer) tuple.last, new HashMap<String, Integer>() {{
                put("cards_count",0);
                put("my_cards_count",0);
            }});
        }
        for (final String color: Global.colors) {
            colors.put(color, new HashMap<String, Integer>() {{
                put("cards_count",0);
                put("my_cards_count",0);
            }});
            colors_players.put(color, new ArrayList<HashMap<String, Object>>());
        }

        updateCollections(DatabaseHelper.all_players);
        updateCollections(DatabaseHelper.synotor_players);
        updateMyCollections(DatabaseHelper.my_players);

        // The colours and club ids of the second full list are queued in UpdatesHelper's sort
        // sets.
        for (final HashMap<String, Object> player: DatabaseHelper.synotor_players) {
            UpdatesHelper.colors_to_sort.add(player.get("color").toString());
            UpdatesHelper.clubs_ids_to_sort.add(Util.toInt(player.get("clubId")));
        }
    }

    /**
     * Counting is cumulative. Passing the same list twice doubles cards_count and adds each player
     * to the lists again, while players_count stays the same because those baseIds are already
     * recorded.
     */
    public void updateCollections(List<HashMap<String, Object>> players) {
        for (HashMap<String, Object> player: players) {
            final int league_id = Util.toInt(player.get("leagueId"));
            final int club_id = Util.toInt(player.get("clubId"));
            final int nation_id = Util.toInt(player.get("nationId"));
            final int base_id = Util.toInt(player.get("baseId"));
            final int rating = Util.toInt(player.get("rating"));
            final String color = player.get("color").toString();

            if (leagues.get(league_id) == null)
                leagues.put(league_id, new HashMap<String, Integer>() {{
                    put("cards_count",0);
                    put("my_cards_count",0);
                }});
            if (clubs.get(club_id) == null) {
                clubs.put(club_id, new HashMap<String, Integer>() {{
                    put("cards_count",0);
                    put("my_cards_count",0);
                    put("players_count",0);
                    put("my_players_count",0);
                }});
                clubs_players.put(club_id, new ArrayList<HashMap<String, Object>>());
                clubs_base_ids.put(club_id, new HashSet<Integer>());
                clubs_my_base_ids.put(club_id, new HashSet<Integer>());
            }
            if (nations.get(nation_id) == null)
                nations.put(nation_id, new HashMap<String, Integer>() {{
                    put("cards_count",0);
                    put("my_cards_count",0);
                }});
            if (colors.get(color) == null) {
                colors.put(color, new HashMap<String, Integer>() {{
                    put("cards_count",0);
                    put("my_cards_count",0);
                }});
                colors_players.put(color, new ArrayList<HashMap<String, Object>>());
            }

            clubs_players.get(club_id).add(player);
            colors_players.get(color).add(player);

            leagues.get(league_id).put("cards_count", leagues.get(league_id).get("cards_count") + 1);

            clubs.get(club_id).put("cards_count", clubs.get(club_id).get("cards_count") + 1);
            // For example, two cards with baseId 7 in club 5 raise that club's cards_count by 2
            // but its players_count by 1.
            if (!clubs_base_ids.get(club_id).contains(base_id)) {
                clubs_base_ids.get(club_id).add(base_id);
                clubs.get(club_id).put("players_count", clubs.get(club_id).get("players_count") + 1);
            }


            nations.get(nation_id).put("cards_count", nations.get(nation_id).get("cards_count") + 1);
            colors.get(color).put("cards_count", colors.get(color).get("cards_count") + 1);

            ratings_set.add(rating);
        }
        // Rebuilt in the order of Global.colors, keeping only colours with at least one card. A
        // colour found in the data but not listed in Global.colors is counted but never appears
        // here.
        available_colors.clear();
        for (String color: Global.colors)
            if (colors.get(color).get("cards_count") > 0)
                available_colors.add(color);

        // Distinct ratings are sorted ascending and then reversed, so {75, 88, 82} becomes [88,
        // 82, 75].
        ratings = new ArrayList<>(ratings_set);
        Collections.sort(ratings);
        Collections.reverse(ratings);
    }

    /**
     * No counters are created here. Every league, club, nation and colour of a player passed in
     * must already exist from the constructor or updateCollections; otherwise get returns null and
     * the update throws NullPointerException. my_players_count is kept distinct through
     * clubs_my_base_ids in the same way as players_count.
     */
    public void updateMyCollections(List<HashMap<String, Object>> my_players) {
        for (HashMap<String, Object> my_player: my_players) {
            final int league_id = Util.toInt(my_player.get("leagueId"));
            final int club_id = Util.toInt(my_player.get("clubId"));
            final int nation_id = Util.toInt(my_player.get("nationId"));
            final int base_id = Util.toInt(my_player.get("baseId"));
            final String color = my_player.get("color").toString();

            leagues.get(league_id).put("my_cards_count", leagues.get(league_id).get("my_cards_count") + 1);

            clubs.get(club_id).put("my_cards_count", clubs.get(club_id).get("my_cards_count") + 1);
            if (!clubs_my_base_ids.get(club_id).contains(base_id)) {
                clubs_my_base_ids.get(club_id).add(base_id);
                clubs.get(club_id).put("my_players_count", clubs.get(club_id).get("my_players_count") + 1);
            }


            nations.get(nation_id).put("my_cards_count", nations.get(nation_id).get("my_cards_count") + 1);
            colors.get(color).put("my_cards_count", colors.get(color).get("my_cards_count") + 1);
        }
    }

}

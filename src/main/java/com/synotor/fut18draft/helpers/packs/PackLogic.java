package com.synotor.fut18draft.helpers.packs;

import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Draws the nine cards of one pack from the pools DatabaseHelper keeps for the pack opener. type is
 * "gold" or "silver"; every card is rated min_rating or more; with special_chance per cent the first
 * card comes from the special pool; at least rares of the nine are rare (or that special).
 */
public class PackLogic {

    /**
     * True while cards are drawn, so UpdatesHelper leaves the pools alone.
     */
    public static boolean is_players_lists_in_use = false;

    String type;
    int min_rating, rares, special_chance;

    public PackLogic(String type, int min_rating, int rares, int special_chance) {
        this.type = type;
        this.min_rating = min_rating;
        this.rares = rares;
        this.special_chance = special_chance;
    }

    /**
     * Nine different cards, best first.
     */
    public List<HashMap<String, Object>> getPackCards() {
        List<HashMap<String, Object>> cards = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        is_players_lists_in_use = true;
        if (Util.randInt(1, 100) <= special_chance)
            cards.add(draw(type.equals("gold") ? DatabaseHelper.players_gold_special : DatabaseHelper.players_silver_special, false, ids));
        while (cards.size() < 9)
            cards.add(draw(type.equals("gold") ? DatabaseHelper.players_gold : DatabaseHelper.players_silver, cards.size() < rares, ids));
        is_players_lists_in_use = false;
        Collections.sort(cards, new Util.PlayerComparator());
        return cards;
    }

    private HashMap<String, Object> draw(List<HashMap<String, Object>> pool, boolean rare, Set<String> ids) {
        List<HashMap<String, Object>> candidates = new ArrayList<>();
        for (HashMap<String, Object> player : pool) {
            if (Util.toInt(player.get("rating")) >= min_rating && !ids.contains(player.get("id").toString())
                    && (!rare || player.get("color").toString().startsWith("rare")))
                candidates.add(player);
        }
        HashMap<String, Object> player = candidates.get(Util.randInt(0, candidates.size() - 1));
        ids.add(player.get("id").toString());
        return player;
    }
}

/*
 * Builds the fixed list of studio cards as player maps with the same keys the rest of the program
 * reads from database players, such as id, color, rating and the league, club and nation ids and
 * names. setPlayers replaces DatabaseHelper.synotor_players with this list, and the private player
 * factory builds each map. Their colors "synotor_sbc" and "synotor_legend" are the ones the SBC
 * group reward queries ask for.
 */
package com.synotor.fut18draft.helpers.sbc;

import com.synotor.fut18draft.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The studio's own cards. They are kept in DatabaseHelper.synotor_players, outside all_players,
 * are never packed and are earned only as SBC rewards.
 */
public class SBCSynoTorPlayers {

    /**
     * Replaces the list, so a second load does not add the cards twice.
     */
    public static void setPlayers() {
        // Four "synotor_sbc" cards rated 85 to 88 and two "synotor_legend" cards rated 92 and 93;
        // the legends use 2118 as both league and club id.
        DatabaseHelper.synotor_players = new ArrayList<>(Arrays.asList(
                player("9100001", 29001, "synotor_sbc", 88, "ST", "Brevanmark", 13, "ENG 1", 9, "Liverpool", 14, "England"),
                player("9100002", 29002, "synotor_sbc", 87, "CAM", "Oskelind", 53, "ESP 1", 241, "FC Barcelona", 45, "Spain"),
                player("9100003", 29003, "synotor_sbc", 86, "CB", "Tovaquist", 31, "ITA 1", 45, "Juventus", 27, "Italy"),
                player("9100004", 29004, "synotor_sbc", 85, "GK", "Haskeford", 19, "GER 1", 21, "FC Bayern", 21, "Germany"),
                player("9100005", 29005, "synotor_legend", 93, "CF", "Varnitano", 2118, "ICONS", 2118, "ICONS", 54, "Brazil"),
                player("9100006", 29006, "synotor_legend", 92, "CM", "Dulomont", 2118, "ICONS", 2118, "ICONS", 18, "France")));
    }

    /**
     * Ids and numbers are stored as given, ids as text and the rest as Integer, under the keys
     * SBCHelper reads.
     */
    private static HashMap<String, Object> player(String id, int baseId, String color, int rating, String position, String name,
                                                  int leagueId, String leagueName, int clubId, String clubName, int nationId, String nationName) {
        HashMap<String, Object> player = new HashMap<>();
        player.put("id", id);
        player.put("baseId", baseId);
        player.put("color", color);
        player.put("rating", rating);
        player.put("position", position);
        player.put("name", name);
        player.put("leagueId", leagueId);
        player.put("leagueName", leagueName);
        player.put("clubId", clubId);
        player.put("clubName", clubName);
        player.put("nationId", nationId);
        player.put("nationName", nationName);
        return player;
    }
}

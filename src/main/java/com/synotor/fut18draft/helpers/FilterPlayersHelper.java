package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.fragments.DuplicatesFragment;
import com.synotor.fut18draft.fragments.MyCardsFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFoundPlayersFragment;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Applies a filter query to a list of players. The result keeps the list's order, which is highest
 * rating first for every pool.
 */
public class FilterPlayersHelper {

    public void filterMyCards() {
        MyCardsFragment.filtered_players = filter(DatabaseHelper.my_players, MyCardsFragment.my_cards_query);
    }

    public void filterDuplicates() {
        DuplicatesFragment.filtered_players = filter(DatabaseHelper.duplicates, DuplicatesFragment.duplicates_query);
    }

    /**
     * An SBC squad is made of owned cards only; the squad builder picks from every card.
     */
    public void filterSBPlayers() {
        SBFoundPlayersFragment.found_players = filter(Global.state_filtering == Global.StateFiltering.sbc ? DatabaseHelper.my_players : DatabaseHelper.all_players, SBFiltersFragment.sb_query);
    }

    public List<HashMap<String, Object>> filter(List<HashMap<String, Object>> players, SBFiltersFragment.Query query) {
        List<HashMap<String, Object>> filtered_players = new ArrayList<>();
        for (HashMap<String, Object> player : players) {
            if (matches(player, query)) filtered_players.add(player);
        }
        return filtered_players;
    }

    public int countOfType(List<HashMap<String, Object>> players, String type) {
        int count = 0;
        for (HashMap<String, Object> player : players) {
            if (isOfType(player, type)) count += 1;
        }
        return count;
    }

    /**
     * The name matches any part of the player's name, ignoring case.
     */
    private boolean matches(HashMap<String, Object> player, SBFiltersFragment.Query query) {
        return (query.name == null || player.get("name").toString().toLowerCase().contains(query.name.toLowerCase())) &&
                (query.position == null || player.get("position").toString().equals(query.position)) &&
                (query.nationId == 0 || Util.toInt(player.get("nationId")) == query.nationId) &&
                (query.leagueId == 0 || Util.toInt(player.get("leagueId")) == query.leagueId) &&
                (query.clubId == 0 || Util.toInt(player.get("clubId")) == query.clubId) &&
                (query.type == null || isOfType(player, query.type)) &&
                (query.rating == 0 || Util.toInt(player.get("rating")) == query.rating);
    }

    /**
     * The three groups split every card: 74 and below is silver, 75 and above is special or else
     * gold. Any other type is a card colour key.
     */
    private boolean isOfType(HashMap<String, Object> player, String type) {
        int rating = Util.toInt(player.get("rating"));
        String color = player.get("color").toString();
        switch (type) {
            case "ALL SILVER":
                return rating <= 74;
            case "ALL GOLD":
                return rating >= 75 && !MainActivity.card_color_helper.isSpecial(rating, color);
            case "ALL SPECIAL":
                return MainActivity.card_color_helper.isSpecial(rating, color);
            default:
                return color.equals(type);
        }
    }
}

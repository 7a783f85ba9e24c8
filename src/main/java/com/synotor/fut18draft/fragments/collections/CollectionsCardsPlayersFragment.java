package com.synotor.fut18draft.fragments.collections;

import com.synotor.fut18draft.MainActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Every card of the chosen card type, the ones the user does not own faded.
 */
public class CollectionsCardsPlayersFragment extends CollectionsClubsPlayersFragment {

    /**
     * The card colour key shown; set by CollectionsCardsFragment.
     */
    public static String color;

    @Override
    String tag() {
        return "collections_cards_players";
    }

    @Override
    String title() {
        return MainActivity.card_color_helper.card_color_names.get(color);
    }

    @Override
    List<HashMap<String, Object>> players() {
        return MainActivity.collections_helper.colors_players.get(color);
    }

}

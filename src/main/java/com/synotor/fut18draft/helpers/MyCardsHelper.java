package com.synotor.fut18draft.helpers;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.fragments.DuplicatesFragment;
import com.synotor.fut18draft.fragments.MyCardsFragment;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds opened cards to the user's cards. my_ids maps a card id to its extra-copy count: a new card
 * enters with 0, and each further copy adds 1 and lists the card in DatabaseHelper.duplicates.
 */
public class MyCardsHelper {

    /**
     * Whether the last update brought at least one card the user did not own.
     */
    public boolean has_new_player = false;

    /**
     * When skip_async is true the duplicate totals are not refreshed here, as in
     * DuplicatesHelper.delete.
     */
    public void update(List<HashMap<String, Object>> cards, boolean skip_async) {
        has_new_player = false;
        List<HashMap<String, Object>> new_cards = new ArrayList<>();
        for (HashMap<String, Object> card : cards) {
            String id = card.get("id").toString();
            Integer duplicate_count = DatabaseHelper.my_ids.get(id);
            if (duplicate_count == null) {
                DatabaseHelper.my_ids.put(id, 0);
                Util.insertInCorrectPosition(DatabaseHelper.my_players, card);
                new_cards.add(card);
                has_new_player = true;
            } else {
                DatabaseHelper.my_ids.put(id, duplicate_count + 1);
                // Only the first extra copy lists the card; later copies only raise the count.
                if (duplicate_count == 0) Util.insertInCorrectPosition(DatabaseHelper.duplicates, card);
            }
        }
        MainActivity.editor.putString(Util.encrypt("my_ids"), new Gson().toJson(DatabaseHelper.my_ids));
        MainActivity.editor.apply();
        MainActivity.collections_helper.updateMyCollections(new_cards);
        if (!MyCardsFragment.my_cards_query.isReset()) MainActivity.filter_players_helper.filterMyCards();
        if (!DuplicatesFragment.duplicates_query.isReset()) MainActivity.filter_players_helper.filterDuplicates();
        if (!skip_async) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    MainActivity.duplicates_helper.updateCountAndPrice();
                }
            });
        }
    }
}

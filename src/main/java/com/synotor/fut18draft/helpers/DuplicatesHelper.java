/*
 * Tracks how many duplicate copies the user holds and their estimated price, both overall and for
 * the filtered list that DuplicatesFragment shows, and removes copies. Counts come from
 * DatabaseHelper.my_ids. delete lowers them, saves the map, prunes DatabaseHelper.duplicates and
 * the filtered list, and can then recompute the totals on a background thread. Both recompute and
 * delete are synchronized, so on one instance they do not interleave.
 */
package com.synotor.fut18draft.helpers;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.fragments.DuplicatesFragment;
import com.synotor.fut18draft.utility.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DuplicatesHelper {

    public int total_count = 0;
    public int total_price = 0;
    public int filtered_count = 0;
    public int filtered_price = 0;

    public enum DeletionOption {
        justOne, all
    }

    public DuplicatesHelper() {
        updateCountAndPrice();
    }

    /**
     * All four totals are reset and then summed as count times unit price; for example, a gold 80
     * card with 2 copies adds 2 to the count and 2×320 = 640 to the price. When the query is
     * reset, the filtered totals simply copy the overall ones.
     */
    public synchronized void updateCountAndPrice() {
        total_count = 0;
        total_price = 0;
        filtered_count = 0;
        filtered_price = 0;
        for (HashMap<String, Object> player : DatabaseHelper.duplicates) {
            int duplicate_count = DatabaseHelper.my_ids.get(player.get("id").toString());
            total_count += duplicate_count;
            total_price += priceOf(player)*duplicate_count;
        }
        if (DuplicatesFragment.duplicates_query.isReset()) {
            filtered_count = total_count;
            filtered_price = total_price;
        } else {
            for (HashMap<String, Object> player : DuplicatesFragment.filtered_players) {
                int duplicate_count = DatabaseHelper.my_ids.get(player.get("id").toString());
                filtered_count += duplicate_count;
                filtered_price += priceOf(player)*duplicate_count;
            }
        }
    }

    /**
     * Subtracts a single copy from both the overall and the filtered totals without rescanning
     * either list.
     */
    public void decrementCountAndPriceFor(HashMap<String, Object> player) {
        total_count -= 1;
        total_price -= priceOf(player);
        filtered_count -= 1;
        filtered_price -= priceOf(player);
    }

    /**
     * Tiers are tested in order, so gold, rare_gold/world_cup and legend/world_cup_icon use their
     * own formula at any rating. Other colors at 74 or below fall into the silver tiers, and the
     * rest use the last formula. For example, rare_gold 80 gives 600+8×5 = 640, silver 70 gives
     * 98+2×5 = 108, and legend 90 gives 25800+300×4 = 27000.
     */
    public int priceOf(HashMap<String, Object> player) {
        int rating = Util.toInt(player.get("rating"));
        String color = player.get("color").toString();
        if (color.equals("gold")) return 300 + 4*(rating - 75);
        else if (color.equals("rare_gold") || color.equals("world_cup")) return 600 + 8*(rating - 75);
        else if (color.equals("legend") || color.equals("world_cup_icon")) return 25800 + 300*(rating - 86);
        else if (rating <= 74) {
            if (color.equals("silver")) return 98 + 2*(rating - 65);
            else if (color.equals("rare_silver")) return 228 + 3*(rating - 65);
            else return 4550 + 70*(rating - 65);
        } else return 9150 + 122*(rating - 75);
    }

    /**
     * An empty selection returns before anything is saved. justOne lowers each selected card's
     * count by one and all sets it to 0, and the map is saved before the lists are pruned.
     */
    public synchronized void delete(List<HashMap<String, Object>> selected_players, DeletionOption option, boolean skip_async) {
        if (selected_players.isEmpty()) return;
        for (HashMap<String, Object> player : selected_players) {
            String id = player.get("id").toString();
            int duplicate_count = DatabaseHelper.my_ids.get(id);
            if (option == DeletionOption.all) DatabaseHelper.my_ids.put(id, 0);
            else DatabaseHelper.my_ids.put(id, duplicate_count-1);
        }
        MainActivity.editor.putString(Util.encrypt("my_ids"), new Gson().toJson(DatabaseHelper.my_ids));
        MainActivity.editor.apply();
        // With justOne, only selected cards whose count has reached zero or below leave the lists.
        // With a single selected card, the loop stops after its first removal.
        if (option != DeletionOption.all) {
            Set<String> selected_player_ids = new HashSet<>();
            for (HashMap<String, Object> player : selected_players) {
                selected_player_ids.add(player.get("id").toString());
            }
            Iterator iterator = DatabaseHelper.duplicates.iterator();
            while (iterator.hasNext()) {
                String id = ((HashMap<String, Object>) iterator.next()).get("id").toString();
                if (selected_player_ids.contains(id) && DatabaseHelper.my_ids.get(id) <= 0) {
                    iterator.remove();
                    if (selected_players.size() == 1) break;
                }
            }
            // filtered_players can be null, so it is pruned only when it exists.
            if (DuplicatesFragment.filtered_players != null) {
                iterator = DuplicatesFragment.filtered_players.iterator();
                while (iterator.hasNext()) {
                    String id = ((HashMap<String, Object>) iterator.next()).get("id").toString();
                    if (selected_player_ids.contains(id) && DatabaseHelper.my_ids.get(id) <= 0) {
                        iterator.remove();
                        if (selected_players.size() == 1) break;
                    }
                }
            }
        } else {
            // With all, the list is rebuilt from owned cards that still have copies, so the zeroed
            // cards drop out, and they leave the filtered list too.
            DatabaseHelper.duplicates.clear();
            for (HashMap<String, Object> player : DatabaseHelper.my_players) {
                int duplicate_count = DatabaseHelper.my_ids.get(player.get("id").toString());
                if (duplicate_count > 0) DatabaseHelper.duplicates.add(player);
            }
            if (DuplicatesFragment.filtered_players != null) {
                Iterator iterator = DuplicatesFragment.filtered_players.iterator();
                while (iterator.hasNext()) {
                    String id = ((HashMap<String, Object>) iterator.next()).get("id").toString();
                    if (DatabaseHelper.my_ids.get(id) <= 0) iterator.remove();
                }
            }
        }
        // When skip_async is true the totals are not refreshed here. Otherwise they are recomputed
        // on a background thread.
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

/*
 * Keeps the device's player data in step with numbered update batches published in the realtime
 * database. The constructor restores the latest-update, team-of-the-week and otw lists from
 * preferences under encrypted keys, seeding the first two from bundled JSON, then builds the
 * snackbar and subscribes to the published update number. When that number is above the one stored
 * on the device, load opens one single-read listener per missing update. The last snapshot to
 * arrive calls finishUpdating, which merges the players into the shared lists, pools and
 * preferences on a background thread. It then refreshes the main menu on the UI thread and loads
 * any update published in the meantime.
 */
package com.synotor.fut18draft.helpers;

import android.graphics.Color;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.fragments.LatestUpdateFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuCenterFragment;
import com.synotor.fut18draft.helpers.packs.PackLogic;
import com.synotor.fut18draft.utility.Util;
import com.synotor.fut18draft.utility.Util.PlayerComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.synotor.fut18draft.MainActivity.card_color_helper;
import static com.synotor.fut18draft.MainActivity.collections_helper;
import static com.synotor.fut18draft.MainActivity.database_helper;
import static com.synotor.fut18draft.MainActivity.editor;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.player_logic_helper;
import static com.synotor.fut18draft.MainActivity.preferences;
import static com.synotor.fut18draft.MainActivity.typeface;
import static com.synotor.fut18draft.helpers.DatabaseHelper.all_players;
import static com.synotor.fut18draft.helpers.DatabaseHelper.database_ref;
import static com.synotor.fut18draft.helpers.DatabaseHelper.legends_db;
import static com.synotor.fut18draft.helpers.DatabaseHelper.non_packable_colors;
import static com.synotor.fut18draft.helpers.DatabaseHelper.players_gold;
import static com.synotor.fut18draft.helpers.DatabaseHelper.players_gold_special;
import static com.synotor.fut18draft.helpers.DatabaseHelper.players_silver;
import static com.synotor.fut18draft.helpers.DatabaseHelper.players_silver_special;
import static com.synotor.fut18draft.helpers.DatabaseHelper.silvers_db;
import static com.synotor.fut18draft.utility.Util.encrypt;
import static com.synotor.fut18draft.utility.Util.insertInCorrectPosition;
import static com.synotor.fut18draft.utility.Util.toInt;

public class UpdatesHelper {

    /**
     * The 40 players shown as the latest update, newest batch first; persisted under the encrypted
     * "latest_update_players" key.
     */
    public List<HashMap<String,Object>> latest_update_players = new ArrayList<>();
    /**
     * Club ids and colors of every player merged by updateDataStructures; this class only adds to
     * these sets and never clears them.
     */
    public static Set<Integer> clubs_ids_to_sort = new HashSet<>();
    public static Set<String> colors_to_sort = new HashSet<>();
    public List<HashMap<String, Object>> latest_totw_players = new ArrayList<>();
    /**
     * Stays -1 until latestTotwNumberListener reads a value; updateLatestTotwPlayers keeps only
     * players whose totw_number equals it.
     */
    public static int latest_totw_number = -1;
    TSnackbar snackbar;
    /**
     * Players of the batch being loaded; load replaces it with a fresh list, and each
     * updateListener callback appends to it.
     */
    public List<HashMap<String,Object>> firebase_players = new ArrayList<>();
    /**
     * Keyed by baseId, so a newer otw card for the same base player replaces the older one.
     */
    public HashMap<Integer,HashMap<String,Object>> otw_players = new HashMap<>();
    boolean isLoading = false;

    /**
     * latestDbUpdateNumber mirrors the database value; deviceUpdateNumber is the last update
     * applied on this device.
     */
    int latestDbUpdateNumber = 0;
    int deviceUpdateNumber = 0;
    // The batch in flight runs up to loadingUpdateNumber; updatesLeft counts its updates still to
    // arrive.
    int loadingUpdateNumber = 0;
    int updatesLeft = 0;

    public UpdatesHelper() {

        // Each list is read from preferences when its key exists, otherwise parsed from the
        // bundled asset and written back, so later starts read preferences.
        if (preferences.contains(encrypt("latest_update_players"))) {
            latest_update_players = new Gson().fromJson(preferences.getString(encrypt("latest_update_players"), null), new TypeToken<List<HashMap<String, Object>>>() {}.getType());
            for (HashMap<String, Object> m : latest_update_players) {
                // Stored entries colored "tots_gold" are renamed "toty", the same rewrite
                // checkForException applies to each new batch.
                if (m.get("color").equals("tots_gold")) {
                    m.put("color", "toty");
                }
            }
        } else {
            latest_update_players = new Gson().fromJson(
                    Util.readJson(mainActivity,"latest_update_players.json"),
                    new TypeToken<List<HashMap<String,Object>>>(){}.getType());
            editor.putString(encrypt("latest_update_players"), new Gson().toJson(latest_update_players));
            editor.apply();
        }

        if (preferences.contains(encrypt("latest_totw_players"))) {
            latest_totw_players = new Gson().fromJson(preferences.getString(encrypt("latest_totw_players"), null), new TypeToken<List<HashMap<String, Object>>>() {}.getType());
        } else {
            latest_totw_players = new Gson().fromJson(
                    Util.readJson(mainActivity,"latest_totw_players.json"),
                    new TypeToken<List<HashMap<String,Object>>>(){}.getType());
            editor.putString(encrypt("latest_totw_players"), new Gson().toJson(latest_totw_players));
            editor.apply();
        }

        // otw_players has no bundled seed; without a stored copy it stays the empty map.
        if (preferences.contains(encrypt("otw_players"))) {
            otw_players = new Gson().fromJson(preferences.getString(encrypt("otw_players"), null), new TypeToken<HashMap<Integer, HashMap<String, Object>>>() {}.getType());
        }

        setSnackBar();

        latestUpdateNumberListener();
    }

    private void latestUpdateNumberListener() {
        // A persistent listener that fires with the current value and again on every change. For
        // example, device 5 and database 8 makes load fetch updates 6, 7 and 8.
        database_ref.child("latest_update_number_7").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    latestDbUpdateNumber = toInt(dataSnapshot.getValue());
                    // Re-read from preferences on each change, because saveNewPlayers writes the
                    // new number after every batch.
                    deviceUpdateNumber = preferences.getInt(encrypt("latest_update_number"), 0);
                    Log.i("blah", "latest update number from db: " + latestDbUpdateNumber + ", from device: " + deviceUpdateNumber);
                    if (deviceUpdateNumber < latestDbUpdateNumber) {
                        load();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("blah", "Failed to read latest_update_number", error.toException());
            }
        });
    }

    private void load() {
        // Guards against starting a second batch of listeners while one is still in flight. The
        // flag is cleared on the UI thread, after the main menu has been refreshed or when reading
        // an update fails.
        if (!isLoading) {
            isLoading = true;
            firebase_players = new ArrayList<>();
            // Fixes the batch's last number, so a higher latestDbUpdateNumber arriving mid-load
            // changes neither the save key nor the stored number.
            loadingUpdateNumber = latestDbUpdateNumber;
            // With device 5 and database 8 this gives 3 pending updates, matching the listeners
            // for 6, 7 and 8 opened below.
            updatesLeft = latestDbUpdateNumber - deviceUpdateNumber;
            for (int i=deviceUpdateNumber+1; i<=latestDbUpdateNumber; i++) {
                updateListener(i);
            }
        }
    }

    private void updateListener(final int updateNumber) {
        // A single-value read, so each update in the batch is fetched once and the listener is
        // then dropped.
        database_ref.child("updates").child(String.valueOf(updateNumber)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Log.i("blah", "Loading update #" + updateNumber);
                    // Players are appended in arrival order, which can differ from update order;
                    // saveNewPlayers sorts them afterwards.
                    List<HashMap<String, Object>> update = (List<HashMap<String, Object>>)dataSnapshot.getValue();
                    firebase_players.addAll(update);
                }
                // Finishing is triggered by the last of the batch's snapshots to arrive, whatever
                // their order. A missing update is passed over.
                if (--updatesLeft == 0){
                    finishUpdating();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("blah", "Failed to read updates", error.toException());
                // Clearing the flag lets the next change of the update number start a fresh batch
                // through load.
                isLoading = false;
            }
        });
    }

    /**
     * Static and not started by this class; it keeps latest_totw_number current, leaving it
     * unchanged when the value is null.
     */
    public static void latestTotwNumberListener() {
        database_ref.child("latest_totw_number").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Log.i("blah", "Latest totw number: " + dataSnapshot.getValue());
                    latest_totw_number = toInt(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("blah", "Failed to read sync", error.toException());
            }
        });
    }

    private void finishUpdating() {
        final long startTime = System.currentTimeMillis();
        Runtime.getRuntime().gc();

        // Steps run in this order for reasons: checkForException runs first so the renamed colors
        // are saved, and saveNewPlayers runs before updatePlayersDbByPickType reverses
        // firebase_players in place, so the stored batch keeps its sorted order.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                checkForException();
                saveNewPlayers();
                updateDataStructures();

                // Menu views and the snackbar are touched on the UI thread, and isLoading is also
                // cleared there.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAndUpdateMainMenu();
                        isLoading = false;
                        // An update published while the batch was loading is loaded next.
                        deviceUpdateNumber = loadingUpdateNumber;
                        if (deviceUpdateNumber < latestDbUpdateNumber) load();
                        Log.i("blah", "finishUpdating()... Done " + ((float)(System.currentTimeMillis() - startTime) / 1000.0));
                    }
                });
            }
        });
    }

    private void checkForException() {
        // Renames the "tots_gold" color to "toty" in the new batch, matching what the constructor
        // does for the stored list.
        for (HashMap<String, Object> m : firebase_players) {
            if (m.get("color").equals("tots_gold")) {
                m.put("color", "toty");
            }
        }
    }

    private void saveNewPlayers() {
        // The batch is sorted before it heads latest_update_players, and all_players is re-sorted
        // after the append so it stays in PlayerComparator order.
        Collections.sort(firebase_players, new PlayerComparator());

        all_players.addAll(firebase_players);
        Collections.sort(all_players, new PlayerComparator());

        // The new batch goes in front of the previous entries and the result is cut to 40. For
        // example, 15 new plus 40 old gives 55, keeping the 15 new and the first 25 old.
        List<HashMap<String,Object>> entire_list = new ArrayList<>(firebase_players);
        entire_list.addAll(latest_update_players);
        latest_update_players = entire_list.subList(0,40);

        // The batch is stored under a key built from its last update number, and
        // latest_update_number is written in the same commit, so the next onDataChange compares
        // against it.
        editor.putString(encrypt("update_" + loadingUpdateNumber), new Gson().toJson(firebase_players));
        editor.putInt(encrypt("latest_update_number"), loadingUpdateNumber);
        editor.putString(encrypt("latest_update_players"), new Gson().toJson(latest_update_players));
        editor.apply();
    }

    private void updateDataStructures() {
        updateLatestTotwPlayers(firebase_players);
        updateOtwPlayers(firebase_players);
        updatePlayersDbByPickType(firebase_players);
        updatePackOpenerPlayers(firebase_players);
        collections_helper.updateCollections(firebase_players);

        for (HashMap<String, Object> m : firebase_players) {
            // Records every club and color touched by this batch in the static sets, for whatever
            // sorts them later.
            clubs_ids_to_sort.add(toInt(m.get("clubId")));
            colors_to_sort.add(m.get("color").toString());
        }
    }

    private void updatePlayersDbByPickType(List<HashMap<String, Object>> firebase_players) {
        // Skipped while the draft logic marks these lists as in use. The sorted batch is reversed
        // in place, so players are appended in the opposite of PlayerComparator order.
        if (!player_logic_helper.is_players_db_by_pick_type_in_use) {
            Collections.reverse(firebase_players);
            for (HashMap<String, Object> m : firebase_players) {
                String color = m.get("color").toString();
                int rating = toInt(m.get("rating"));
                String position = m.get("position").toString();

                // Wing-backs are filed under LB and RB, since the lists are looked up by these
                // position keys.
                position = position.equals("LWB") ? "LB" : position;
                position = position.equals("RWB") ? "RB" : position;

                // Ratings up to 74 go to silvers_db; "legend" and "world_cup_icon" cards go to
                // legends_db; all others go to a pick-type tier.
                if (rating <= 74) {
                    silvers_db.get(position).add(m);
                } else if (color.equals("legend") || color.equals("world_cup_icon")) {
                    legends_db.get(position).add(m);
                } else {
                    // goes into the first tier whose last player's rating it reaches, otherwise "bad"
                    boolean isBad = true;
                    for (String type : Arrays.asList("best", "good", "normal")) {
                        // Compares against the rating of the last player in each tier, trying
                        // best, good, then normal. For example, if best ends at 86 and good at 82,
                        // a rating of 84 lands in good.
                        if (rating >= toInt(player_logic_helper.playersByPositionAndPickType.get(position).get(type).listIterator(player_logic_helper.playersByPositionAndPickType.get(position).get(type).size()).previous().get("rating"))) {
                            player_logic_helper.playersByPositionAndPickType.get(position).get(type).add(m);
                            isBad = false;
                            break;
                        }
                    }
                    if (isBad) {
                        player_logic_helper.playersByPositionAndPickType.get(position).get("bad").add(m);
                    }
                }
            }
        }
    }

    private void updatePackOpenerPlayers(List<HashMap<String, Object>> firebase_players) {
        // Skipped while PackLogic marks the pack lists as in use. Colors in non_packable_colors
        // are ignored, and the special check runs first, so a special card never reaches the plain
        // gold or silver lists.
        if (!PackLogic.is_players_lists_in_use) {
            for (HashMap<String, Object> m : firebase_players) {
                String color = m.get("color").toString();
                int rating = toInt(m.get("rating"));
                if (!non_packable_colors.contains(color)) {
                    if (card_color_helper.isSpecial(rating, color)) {
                        insertInCorrectPosition(players_gold_special, m);
                    } else if ((color.equals("gold") || color.equals("rare_gold")) && rating >= 75) {
                        insertInCorrectPosition(players_gold, m);
                    } else if (rating <= 74) {
                        if (color.equals("silver") || color.equals("rare_silver")) {
                            insertInCorrectPosition(players_silver, m);
                        } else {
                            insertInCorrectPosition(players_silver_special, m);
                        }
                    }
                }
            }
        }
    }

    private void updateLatestTotwPlayers(List<HashMap<String, Object>> firebase_players) {
        List<HashMap<String,Object>> totw_players = new ArrayList<>();
        for (HashMap<String,Object> p : firebase_players) {
            // Only totw_gold cards of the current week qualify; with latest_totw_number 12, a card
            // with totw_number 11 is skipped.
            if (p.get("color").toString().equals("totw_gold") && p.get("totw_number") != null && toInt(p.get("totw_number")) == latest_totw_number) {
                totw_players.add(p);
            }
        }
        // When no player matches, the stored team-of-the-week list and number are left as they
        // were.
        if (!totw_players.isEmpty()) {
            editor.putInt(encrypt("latest_totw_number"), latest_totw_number);
            editor.putString(encrypt("latest_totw_players"), new Gson().toJson(totw_players));
            editor.apply();
            latest_totw_players = new ArrayList<>(totw_players);
        }
    }

    private void updateOtwPlayers(List<HashMap<String,Object>> firebase_players) {
        // Only these five colors count as otw cards.
        Set<String> otw_colors = new HashSet<>(Arrays.asList("totw_gold", "motm", "hero", "record_breaker", "tott"));
        for (HashMap<String,Object> p : firebase_players) {
            Integer base_id = toInt(p.get("baseId"));
            // A player counts only if its baseId is listed in database_helper.otw_base_ids.
            if (otw_colors.contains(p.get("color").toString()) && database_helper.otw_base_ids.contains(base_id)) {
                otw_players.put(base_id, p);
            }
        }
        // The whole map is saved after every batch, even when nothing was added.
        editor.putString(encrypt("otw_players"), new Gson().toJson(otw_players));
        editor.apply();
    }

    private void notifyAndUpdateMainMenu() {
        // A non-null touch listener shows the main menu fragment is set up. The snackbar only
        // appears once the welcome screen has been seen, and the list adapter is refreshed only if
        // that screen exists.
        if (MainMenuCenterFragment.latestUpdateOnTouchListener != null) {
            if (preferences.getBoolean(encrypt("seen_welcome"),false)) {
                snackbar.show();
            }
            MainMenuCenterFragment.setCards();
            if (LatestUpdateFragment.adapter != null) {
                LatestUpdateFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The snackbar is built once on the UI thread and reused for every batch. It spans the full
     * width, is 56dp tall, and shows centered 22sp text in the app's typeface.
     */
    private void setSnackBar() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                snackbar = TSnackbar.make(mainActivity.findViewById(android.R.id.content), "NEW PLAYERS ADDED", TSnackbar.LENGTH_LONG);

                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(Color.parseColor("#1D1B46"));

                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(56, mainActivity));

                snackbarView.setLayoutParams(layoutParams);

                TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(mainActivity.getResources().getColor(R.color.glowing_green));
                snackbarTextView.setTypeface(typeface);
                snackbarTextView.setGravity(Gravity.CENTER);
                snackbarTextView.setTextSize(22);
            }
        });
    }
}

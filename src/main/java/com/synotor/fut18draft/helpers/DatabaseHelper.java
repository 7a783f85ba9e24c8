/*
 * Builds the in-memory card catalogue that other helpers read through static lists and maps. The
 * constructor loads the card list, appends the bundled world cup cards and any stored update
 * cards, and sorts the whole list. It then loads the owned-card counts and walks every card once
 * to fill position groups, pack pools, the owned and duplicate lists and the attack/defense
 * averages. syncListener is separate from construction: it needs database_ref set first and copies
 * a remote value into Global.sync each time that value changes.
 */
package com.synotor.fut18draft.helpers;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.helpers.sbc.SBCSynoTorPlayers;
import com.synotor.fut18draft.helpers.sim.SimHelper;
import com.synotor.fut18draft.utility.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatabaseHelper {

    public static DatabaseReference database_ref;

    /**
     * Names the child node under syncs/android that syncListener watches; getSyncNum exposes it
     * for the log line in the listener.
     */
    private static String SYNC_NUM = "71";

    static String getSyncNum() {
        return SYNC_NUM;
    }

    public static List<HashMap<String, Object>> all_players = new ArrayList<>();
    public static List<HashMap<String, Object>> my_players = new ArrayList<>();
    /**
     * my_players holds every card whose id is a key in my_ids; duplicates holds the subset whose
     * stored count is above zero.
     */
    public static List<HashMap<String, Object>> duplicates = new ArrayList<>();
    public static List<HashMap<String, Object>> synotor_players = new ArrayList<>();
    public static List<HashMap<String, Object>> players_gold = new ArrayList<>();
    public static List<HashMap<String, Object>> players_gold_special = new ArrayList<>();
    public static List<HashMap<String, Object>> players_silver = new ArrayList<>();
    public static List<HashMap<String, Object>> players_silver_special = new ArrayList<>();
    /**
     * Each map goes from position to cards, with LWB and RWB stored as LB and RB: legend and
     * world_cup_icon cards go to legends_db, other cards rated 74 or below to silvers_db, and the
     * rest to players_db.
     */
    public static HashMap<String, List<HashMap<String, Object>>> players_db = new HashMap<>();
    public static HashMap<String, List<HashMap<String, Object>>> legends_db = new HashMap<>();
    public static HashMap<String, List<HashMap<String, Object>>> silvers_db = new HashMap<>();
    /**
     * Card id to duplicate count: a key that is present marks the card as owned, and a value above
     * zero marks extra copies.
     */
    public static HashMap<String, Integer> my_ids = new HashMap<>();
    /**
     * Cards with these colors are kept out of the four pack pools, players_gold through
     * players_silver_special, but still go into the position groups.
     */
    public static Set<String> non_packable_colors = new HashSet<>(Arrays.asList("pro_player", "sbc_premium", "sbc", "award_winner", "synotor_sbc", "synotor_legend"));
    /**
     * Base ids of otw and marquee cards; unlike the lists above, this field belongs to each
     * instance.
     */
    public Set<Integer> otw_base_ids = new HashSet<>();

    /**
     * Gson needs this token because the generic list type is erased at runtime; every player-list
     * deserialization here reuses it.
     */
    Type playersListType = new TypeToken<List<HashMap<String, Object>>>() {}.getType();

    /**
     * Cards whose league iterateOverAllPlayers rewrites to ESP 1 (id 53) through
     * checkForException.
     */
    private Set<String> esp_ids = new HashSet<>(
            Arrays.asList("50511175", "50533735", "50540098", "50514756", "50518453", "50524261", "50556059"));

    /**
     * The order matters: all cards must be in all_players, and my_ids must be loaded, before the
     * single pass decides grouping and ownership.
     */
    public DatabaseHelper() {
        loadPlayers();
        loadMyIds();
        iterateOverAllPlayers();
    }


    private void loadPlayers() {
        // Every preference key goes through Util.encrypt. On first run players.json is read and
        // saved, so later launches use the saved copy; it is saved before world cup and update
        // cards are appended, so those are added fresh on each load and are not stored twice.
        if (MainActivity.preferences.contains(Util.encrypt("all_players"))) all_players = new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("all_players"), null), playersListType);
        else {
            all_players = new Gson().fromJson(Util.readJson(MainActivity.mainActivity, "players.json"), playersListType);
            MainActivity.editor.putString(Util.encrypt("all_players"), new Gson().toJson(all_players));
            MainActivity.editor.apply();
        }
        SBCSynoTorPlayers.setPlayers();
        loadWorldCupPlayers();
        loadPlayersFromUpdates();
        Log.i("blah", "# players loaded: " + all_players.size());
    }

    private void loadPlayersFromUpdates() {
        // Update lists are stored as update_1 through update_N, where N is latest_update_number (0
        // when absent, so nothing runs); missing numbers are skipped, e.g. N = 3 without update_2
        // appends update_1 and update_3.
        for (int i = 1 ; i <= MainActivity.preferences.getInt(Util.encrypt("latest_update_number"), 0) ; i++) {
            if (MainActivity.preferences.contains(Util.encrypt("update_" + i))) {
                all_players.addAll(new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("update_" + i), null), playersListType));
            }
        }
        // The sort runs after every append so that the whole list follows Util.PlayerComparator
        // before grouping.
        Collections.sort(all_players, new Util.PlayerComparator());
    }

    private void loadWorldCupPlayers() {
        all_players.addAll(new Gson().fromJson(Util.readJson(MainActivity.mainActivity, "world_cup_players.json"), playersListType));
    }

    private void loadMyIds() {
        // With nothing saved, my_ids keeps its current map, which starts empty, so no card counts
        // as owned.
        if (MainActivity.preferences.contains(Util.encrypt("my_ids"))) my_ids = new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("my_ids"), null), new TypeToken<HashMap<String, Integer>>() {}.getType());
    }

    // Sorts all players into position/color groups, collects owned players and computes attack/defense averages.
    private void iterateOverAllPlayers() {
        // The pass runs only while my_players is empty, so once owned cards have been found, a
        // later constructor call skips it.
        if (my_players.isEmpty()) {
            int attack_sum = 0;
            int defense_sum = 0;
            int attack_count = 0;
            int defense_count = 0;
            for (HashMap<String, Object> player : all_players) {
                // Corrections are applied before color, position and id are read, so the grouping
                // below sees the corrected values.
                checkForException(player);
                String id = player.get("id").toString();
                String color = player.get("color").toString();
                int rating = Util.toInt(player.get("rating"));
                String position = player.get("position").toString();
                if (position.equals("LWB")) position = "LB";
                if (position.equals("RWB")) position = "RB";
                if (color.equals("legend") || color.equals("world_cup_icon")) {
                    if (legends_db.get(position) == null) legends_db.put(position, new ArrayList<>(Arrays.asList(player)));
                    else legends_db.get(position).add(player);
                } else {
                    if (rating <= 74) {
                        if (silvers_db.get(position) == null) silvers_db.put(position, new ArrayList<>(Arrays.asList(player)));
                        else silvers_db.get(position).add(player);
                    } else {
                        if (players_db.get(position) == null) players_db.put(position, new ArrayList<>(Arrays.asList(player)));
                        else players_db.get(position).add(player);
                    }
                }
                // Pools are tried in order: special cards first, then gold or rare_gold at 75+,
                // then 74 or below split into plain silver and silver special (world_cup
                // excluded). For example, rare_gold 80 goes to players_gold and rare_silver 70
                // goes to players_silver.
                if (!non_packable_colors.contains(color)) {
                    if (MainActivity.card_color_helper.isSpecial(rating, color)) players_gold_special.add(player);
                    else if ((color.equals("gold") || color.equals("rare_gold")) && rating >= 75) players_gold.add(player);
                    else if (rating <= 74){
                        if (color.equals("silver") || color.equals("rare_silver")) players_silver.add(player);
                        else if (!color.equals("world_cup")) players_silver_special.add(player);
                    }
                }
                if (color.equals("otw") || color.equals("marquee")) otw_base_ids.add(Util.toInt(player.get("baseId")));
                // Ownership is found by key presence; a count of zero or below is written back as
                // 0, and only a count above zero also adds the card to duplicates.
                if (my_ids.get(id) != null) {
                    my_players.add(player);
                    if (my_ids.get(id) > 0) {
                        duplicates.add(player);
                    }
                    else {
                        my_ids.put(id, 0);
                    }
                }
                // Ratings are summed separately for SimHelper's attack and defense position sets;
                // positions in neither set are ignored.
                if (SimHelper.attack_positions.contains(position)) {
                    attack_sum += rating;
                    attack_count += 1;
                } else if (SimHelper.defense_positions.contains(position)) {
                    defense_sum += rating;
                    defense_count += 1;
                }
            }
            // Synotor cards are not in all_players, so owned ones are inserted into my_players
            // separately; they are not added to duplicates or to any group.
            for (HashMap<String, Object> player : synotor_players) {
                if (my_ids.get(player.get("id").toString()) != null) Util.insertInCorrectPosition(my_players, player);
            }
            // Integer division truncates: attackers rated 80 and 85 give an attack_avg of 82.
            SimHelper.attack_avg = attack_sum / attack_count;
            SimHelper.defense_avg = defense_sum / defense_count;
        }
    }

    // Corrects color, league, club, nation or image data of specific cards.
    private void checkForException(HashMap<String, Object> player) {
        // tots_gold is relabelled toty first, so every later check sees toty.
        if (player.get("color").equals("tots_gold")) player.put("color", "toty");
        // The esp_ids match is checked first; otherwise the chain applies at most one fixed
        // correction per id.
        if (esp_ids.contains(player.get("id").toString())) {
            player.put("leagueName", "ESP 1");
            player.put("leagueId", 53);
        } else {
            if (player.get("id").toString().equals("50520527")) {
                player.put("leagueName", "ENG 2");
                player.put("leagueId", 14);
            } else if (player.get("id").toString().equals("50558185") || player.get("id").toString().equals("50520411")) {
                player.put("leagueName", "TUR 1");
                player.put("leagueId", 68);
            } else if (player.get("id").toString().equals("50520857")) {
                player.put("leagueName", "3. Liga");
            } else if (player.get("id").toString().equals("50531440")) {
                player.put("playerSpecialImgUrl", "https://fifa17.content.easports.com/fifa/fltOnlineAssets/B1BA185F-AD7C-4128-8A64-746DE4EC5A82/2018/fut/playerheads/html5/single/134x134/p50531440.png");
            } else if (player.get("id").toString().equals("50521682")) {
                player.put("leagueName", "MEX 1");
                player.put("leagueId", 341);
            } else if (player.get("id").toString().equals("2082950101010101")) {
                player.put("position", "CB");
            } else if (player.get("id").toString().equals("1691950101010101")) {
                player.put("leagueName", "CONMEBOL");
                player.put("leagueId", 100003);
                player.put("clubName", "CONMEBOL");
                player.put("clubId", 100003);
            } else if (player.get("id").toString().equals("84090157")) {
                player.put("nationName", "Senegal");
                player.put("nationId", 136);
            }
        }
    }

    public static void syncListener() {
        // The listener stays attached, reads the node at syncs/android/SYNC_NUM, and fires once
        // with the current value and again on each change.
        database_ref.child("syncs").child("android").child(SYNC_NUM).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node gives a null value, and then Global.sync keeps its previous
                // value.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    Log.i("blah", "sync_" + getSyncNum() + ": " + dataSnapshot.getValue());
                    Global.sync = Util.toInt(dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is only logged, and Global.sync is left unchanged.
                Log.w("blah", "Failed to read sync", databaseError.toException());
            }
        });
    }

}

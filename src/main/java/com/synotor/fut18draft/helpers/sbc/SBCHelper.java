/*
 * Builds the fixed SBC catalogue at construction, after restoring from preferences how often each
 * SBC was completed and which group rewards were already given. setNames fills id-to-name maps
 * from the player lists, and setCategories creates four categories, the third with one group per
 * entry of Global.leagues. submit takes the squad held by MainActivity.sbc_fragment, spends its
 * cards through spendCard, saves the new completion count, and pays the SBC reward and possibly
 * the group reward, using givePlayer for player rewards. The selected category and group indices
 * are static, so getSelectedGroup and submit both read whatever the screen last selected.
 */
package com.synotor.fut18draft.helpers.sbc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.sbc.SBCLists.LiveSBCList;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.editor;
import static com.synotor.fut18draft.MainActivity.preferences;
import static com.synotor.fut18draft.utility.Util.encrypt;

/**
 * Builds the SBC categories, groups and challenges, keeps how often each SBC was completed and
 * which group rewards were given, and exchanges a submitted squad for its rewards.
 */
public class SBCHelper {

    /**
     * Indices into sbc_categories and that category's sbc_groups; getSelectedGroup reads them
     * without a range check, so they must point at an existing group.
     */
    public static int selected_sbc_category_index = 0;
    public static int selected_sbc_group_index = 0;

    /**
     * Filled only by setCategories in the constructor; group and SBC ids in it are the keys of the
     * saved progress, so they must stay unique and unchanged between app versions.
     */
    public List<SBCCategory> sbc_categories = new ArrayList<>();
    public List<SBC> live_sbcs = new ArrayList<>();
    public HashMap<Integer, String> leagueId_to_abbrName = new HashMap<>();
    public HashMap<String, String> id_to_name = new HashMap<>();
    /**
     * SBC id (as text) -> times completed.
     */
    public HashMap<String, Integer> sbcs_completed = new HashMap<>();
    public List<Integer> rewarded_group_ids = new ArrayList<>();
    /**
     * The last player handed out by givePlayer during a submit; a group reward player replaces an
     * SBC reward player, and it stays null when no player matched.
     */
    public HashMap<String, Object> reward_player;
    /**
     * Computed before the player is added to the collection, so it reflects ownership before the
     * reward.
     */
    public boolean is_reward_player_new = false;

    /**
     * rewarded_group_ids must be loaded before setCategories, because group() reads it to mark
     * each group's reward as received.
     */
    public SBCHelper() {
        if (preferences.contains(encrypt("sbcs_completed")))
            sbcs_completed = new Gson().fromJson(preferences.getString(encrypt("sbcs_completed"), null), new TypeToken<HashMap<String, Integer>>() {}.getType());
        if (preferences.contains(encrypt("sbc_groups_rewarded")))
            rewarded_group_ids = new Gson().fromJson(preferences.getString(encrypt("sbc_groups_rewarded"), null), new TypeToken<ArrayList<Integer>>() {}.getType());
        setNames();
        setCategories();
        // The live list only changes with the app, so a different size means new live SBCs.
        if (preferences.getInt(encrypt("live_sbcs_num"), 0) != new LiveSBCList().set().size()) {
            editor.putBoolean(encrypt("new_live_sbcs_available"), true);
            editor.apply();
        }
    }

    /**
     * League abbreviations come from the players' leagueName; the full league names from
     * Global.leagues replace them in id_to_name.
     */
    private void setNames() {
        // A copy, so adding synotor_players does not change DatabaseHelper.all_players.
        List<HashMap<String, Object>> players = new ArrayList<>(DatabaseHelper.all_players);
        players.addAll(DatabaseHelper.synotor_players);
        for (HashMap<String, Object> player : players) {
            // Later players with the same league id overwrite earlier entries, so each key ends up
            // holding the name of the last player seen.
            leagueId_to_abbrName.put(Util.toInt(player.get("leagueId")), player.get("leagueName").toString());
            id_to_name.put("league_" + Util.toInt(player.get("leagueId")), player.get("leagueName").toString());
            id_to_name.put("nation_" + Util.toInt(player.get("nationId")), player.get("nationName").toString());
            id_to_name.put("club_" + Util.toInt(player.get("clubId")), player.get("clubName").toString());
        }
        // Runs after the loop so that these full league names overwrite the abbreviations put
        // under the same "league_" keys.
        for (Tuple<String, Integer> league : Global.leagues) id_to_name.put("league_" + league.last, league.first);
    }

    /**
     * Builds a single-completion, never-expiring SBC with a single pack of pack_id as reward and
     * appends the rule of exactly 11 players, so an SBC given no conditions, such as FIRST XI,
     * still requires a full squad.
     */
    private SBC sbc(int id, String name, String description, String badge_name, int reward_coins, int pack_id, String formation, SBCCondition... conditions) {
        List<SBCCondition> condition_list = new ArrayList<>(Arrays.asList(conditions));
        condition_list.add(new SBCCondition("players", "exactly", "", 11));
        return new SBC(id, name, description, badge_name, reward_coins, "rare_gold", new SBCRewardPack(pack_id, 1), formation, condition_list, 1, -1);
    }

    /**
     * Wraps the SBCs in a group whose reward is a player chosen by reward_query.
     */
    private SBCGroup group(int id, String name, String description, String badge_name, int reward_coins, String reward_card_name, SBCRewardQuery reward_query, SBC... sbcs) {
        SBCGroup group = new SBCGroup(id, name, description, badge_name, reward_coins, reward_card_name, reward_query, new ArrayList<>(Arrays.asList(sbcs)));
        // Restores whether the group's reward was already paid, which stops submit from paying it
        // a second time.
        group.is_reward_received = rewarded_group_ids.contains(id);
        return group;
    }

    /**
     * Pack ids: 3 Rare Gold Pack, 4 81+ Pack, 5 Special Pack.
     */
    private void setCategories() {
        sbc_categories.add(new SBCCategory(new ArrayList<>(Arrays.asList(
                group(1, "FIRST STEPS", "Complete both to earn 2,000 coins and an SBC card", "sbc_group_first_steps", 2000, "SBC CARD", new SBCRewardQuery("synotor_sbc"),
                        sbc(10101, "FIRST XI", "Exchange any squad of 11 players to earn 1,000 coins and a Rare Gold Pack",
                                "sbc_group_first_steps", 1000, 3, "4-4-2"),
                        sbc(10102, "MIXED LEAGUES", "Exchange a squad with players from at least 3 Leagues to earn 1,000 coins and a Rare Gold Pack",
                                "sbc_group_first_steps", 1000, 3, "4-3-3",
                                new SBCCondition("leagues", "min", "", 3))),
                group(2, "TEAM CHEMISTRY", "Complete both to earn 3,000 coins and an SBC card", "sbc_group_chemistry", 3000, "SBC CARD", new SBCRewardQuery("synotor_sbc"),
                        sbc(10201, "LINKED UP", "Exchange a squad with 60 Chemistry to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_chemistry", 2000, 3, "4-4-2",
                                new SBCCondition("team_chemistry", "min", "", 60)),
                        sbc(10202, "STRONG LINKS", "Exchange a squad with 80 Chemistry to earn 2,000 coins and an 81+ Pack",
                                "sbc_group_chemistry", 2000, 4, "4-3-3",
                                new SBCCondition("team_chemistry", "min", "", 80))),
                group(3, "RATED SQUADS", "Complete both to earn 5,000 coins and an SBC Icon", "sbc_group_rated", 5000, "SBC ICON", new SBCRewardQuery("synotor_legend"),
                        sbc(10301, "80 RATED", "Exchange an 80 rated squad to earn 3,000 coins and an 81+ Pack",
                                "sbc_group_rated", 3000, 4, "4-3-3 (4)",
                                new SBCCondition("team_rating", "min", "", 80)),
                        sbc(10302, "83 RATED", "Exchange an 83 rated squad to earn 3,000 coins and a Special Pack",
                                "sbc_group_rated", 3000, 5, "4-3-2-1",
                                new SBCCondition("team_rating", "min", "", 83)))))));

        sbc_categories.add(new SBCCategory(new ArrayList<>(Arrays.asList(
                group(4, "SPECIAL DEBUT", "Complete both to earn 4,000 coins and a Special card", "sbc_group_special_debut", 4000, "SPECIAL CARD", new SBCRewardQuery("gold_special"),
                        sbc(20101, "FIRST SPECIAL", "Exchange a squad with at least 1 Special card to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_special_debut", 2000, 3, "4-4-2",
                                new SBCCondition("special_cards", "min", "", 1)),
                        sbc(20102, "DOUBLE SPECIAL", "Exchange a squad with at least 2 Special cards to earn 2,000 coins and an 81+ Pack",
                                "sbc_group_special_debut", 2000, 4, "4-5-1",
                                new SBCCondition("special_cards", "min", "", 2))),
                group(5, "GOLD UPGRADE", "Complete both to earn 3,000 coins and an 83+ Rare Gold card", "sbc_group_gold_upgrade", 3000, "83+ RARE GOLD CARD", new SBCRewardQuery("rare_gold", 83, -1, -1, -1),
                        sbc(20201, "ALL GOLD", "Exchange a squad of 11 Gold players to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_gold_upgrade", 2000, 3, "4-3-3",
                                new SBCCondition("player_rating", "exactly", "75", 11)),
                        sbc(20202, "RARE GOLD", "Exchange a squad of 11 Gold players with at least 5 Rares to earn 2,000 coins and an 81+ Pack",
                                "sbc_group_gold_upgrade", 2000, 4, "4-4-2",
                                new SBCCondition("player_rating", "exactly", "75", 11),
                                new SBCCondition("card_color", "min", "rare_gold", 5))),
                group(6, "CARD TYPES", "Complete both to earn 5,000 coins and an 85+ Special card", "sbc_group_card_types", 5000, "85+ SPECIAL CARD", new SBCRewardQuery("gold_special", 85, -1, -1, -1),
                        sbc(20301, "THREE TYPES", "Exchange a squad with at least 3 Card types to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_card_types", 2000, 3, "4-3-3 (4)",
                                new SBCCondition("card_types", "min", "", 3)),
                        sbc(20302, "FIVE TYPES", "Exchange a squad with at least 5 Card types to earn 3,000 coins and a Special Pack",
                                "sbc_group_card_types", 3000, 5, "4-3-2-1",
                                new SBCCondition("card_types", "min", "", 5)))))));

        // One group per entry of Global.leagues, where first is the league name and last its id;
        // the position i fixes the ids, so reordering that list moves saved progress to other
        // leagues.
        List<SBCGroup> league_groups = new ArrayList<>();
        for (int i = 0; i < Global.leagues.size(); i++) {
            String name = Global.leagues.get(i).first.toUpperCase();
            String leagueId = String.valueOf(Global.leagues.get(i).last);
            String badge_name = "sbc_group_league_" + leagueId;
            // Group ids run 7 + i and must stay below 12, the first id of the last category, which
            // holds while Global.leagues has at most five entries; for i = 2 the group is 9.
            league_groups.add(group(7 + i, name, "Complete both to earn 5,000 coins and an 84+ " + Global.leagues.get(i).first + " card", badge_name, 5000,
                    "84+ " + name + " CARD", new SBCRewardQuery("rare_gold", 84, Global.leagues.get(i).last, -1, -1),
                    sbc(30001 + 100 * i, name + " BASICS", "Exchange a squad with at least 5 " + Global.leagues.get(i).first + " players to earn 2,000 coins and a Rare Gold Pack",
                            badge_name, 2000, 3, "4-4-2",
                            new SBCCondition("certain_league", "min", leagueId, 5)),
                    sbc(30002 + 100 * i, name + " CLUBS", "Exchange a squad with at least 7 " + Global.leagues.get(i).first + " players from 3 Clubs to earn 3,000 coins and an 81+ Pack",
                            badge_name, 3000, 4, "4-3-3",
                            new SBCCondition("certain_league", "min", leagueId, 7),
                            new SBCCondition("clubs", "min", "", 3))));
        }
        sbc_categories.add(new SBCCategory(league_groups));

        sbc_categories.add(new SBCCategory(new ArrayList<>(Arrays.asList(
                group(12, "HYBRID LEAGUES", "Complete both to earn 4,000 coins and an 84+ Rare Gold card", "sbc_group_hybrid_leagues", 4000, "84+ RARE GOLD CARD", new SBCRewardQuery("rare_gold", 84, -1, -1, -1),
                        sbc(40101, "THREE LEAGUES", "Exchange a squad from exactly 3 Leagues with 70 Chemistry to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_hybrid_leagues", 2000, 3, "4-4-2",
                                new SBCCondition("leagues", "exactly", "", 3),
                                new SBCCondition("team_chemistry", "min", "", 70)),
                        sbc(40102, "FIVE LEAGUES", "Exchange a squad from 5 Leagues with 60 Chemistry to earn 3,000 coins and an 81+ Pack",
                                "sbc_group_hybrid_leagues", 3000, 4, "4-3-3 (4)",
                                new SBCCondition("leagues", "min", "", 5),
                                new SBCCondition("team_chemistry", "min", "", 60))),
                group(13, "HYBRID NATIONS", "Complete both to earn 4,000 coins and an 84+ Rare Gold card", "sbc_group_hybrid_nations", 4000, "84+ RARE GOLD CARD", new SBCRewardQuery("rare_gold", 84, -1, -1, -1),
                        sbc(40201, "FOUR NATIONS", "Exchange a squad from 4 Nations with at most 4 players of one Nation to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_hybrid_nations", 2000, 3, "4-5-1",
                                new SBCCondition("nations", "min", "", 4),
                                new SBCCondition("same_nation", "max", "", 4)),
                        sbc(40202, "SIX NATIONS", "Exchange a squad from 6 Nations with 60 Chemistry to earn 3,000 coins and an 81+ Pack",
                                "sbc_group_hybrid_nations", 3000, 4, "4-3-3",
                                new SBCCondition("nations", "min", "", 6),
                                new SBCCondition("team_chemistry", "min", "", 60))),
                group(14, "CLUB MIX", "Complete both to earn 5,000 coins and a Special card", "sbc_group_club_mix", 5000, "SPECIAL CARD", new SBCRewardQuery("gold_special"),
                        sbc(40301, "FIVE CLUBS", "Exchange a squad from 5 Clubs with at most 3 players of one Club to earn 2,000 coins and a Rare Gold Pack",
                                "sbc_group_club_mix", 2000, 3, "4-4-2",
                                new SBCCondition("clubs", "min", "", 5),
                                new SBCCondition("same_club", "max", "", 3)),
                        sbc(40302, "SAME CLUB", "Exchange a squad with 4 players of one Club and 70 Chemistry to earn 3,000 coins and a Special Pack",
                                "sbc_group_club_mix", 3000, 5, "4-3-2-1",
                                new SBCCondition("same_club", "min", "", 4),
                                new SBCCondition("team_chemistry", "min", "", 70)))))));
    }

    /**
     * Keeps the live SBCs whose time limit has not passed. Seeing the list clears the main menu's
     * "new" sign.
     */
    public void filterLiveSBC() {
        // Built anew on each call, so the list reflects the app's current live SBC definitions.
        List<SBC> all_live_sbcs = new LiveSBCList().set();
        live_sbcs.clear();
        for (SBC sbc : all_live_sbcs) {
            // A strict comparison: with time_limit 100 the SBC is kept at time_now 99 and dropped
            // at 100.
            if (sbc.time_limit == -1 || Global.time_now < sbc.time_limit) live_sbcs.add(sbc);
        }
        // The full list's size is saved rather than the filtered count, because the constructor
        // compares it with the full list to detect new live SBCs.
        editor.putInt(encrypt("live_sbcs_num"), all_live_sbcs.size());
        editor.putBoolean(encrypt("new_live_sbcs_available"), false);
        editor.apply();
    }

    public SBCGroup getSelectedGroup() {
        return sbc_categories.get(selected_sbc_category_index).sbc_groups.get(selected_sbc_group_index);
    }

    /**
     * Called once SBCConditions has checked every condition, duplicate players and completion.
     * The squad's cards leave the collection, the SBC counts as completed once more, and the
     * coins, pack or player of the SBC (and of its group when that is now complete) are given.
     */
    public void submit() {
        // The SBC and the squad both come from the SBC screen, which must hold them when submit is
        // called.
        SBC sbc = MainActivity.sbc_fragment.sbc;
        for (CardWithPosition card_with_pos : MainActivity.sbc_fragment.cards_with_poss) {
            // Empty player maps stand for unfilled positions and are skipped.
            if (!card_with_pos.card.player.isEmpty()) spendCard(card_with_pos.card.player);
        }
        // Saved once after every card has been spent, not per card.
        editor.putString(encrypt("my_ids"), new Gson().toJson(DatabaseHelper.my_ids));
        // getTimesCompleted reads this same map, so the count goes from, say, 0 to 1; isCompleted
        // then turns true for a repeat_limit of 1.
        sbcs_completed.put(String.valueOf(sbc.id), sbc.getTimesCompleted() + 1);
        editor.putString(encrypt("sbcs_completed"), new Gson().toJson(sbcs_completed));
        editor.apply();
        // Runs after my_ids changed so duplicate counts and prices follow the spent cards.
        MainActivity.duplicates_helper.updateCountAndPrice();

        // Cleared so the rewards dialog does not show a player from an earlier submit when this
        // one gives a pack.
        reward_player = null;
        // Adds mod back to the stored reward_coins, so a 2,000 coin SBC stored as 500 pays 2,000;
        // the group reward below is summed the same way.
        MainActivity.top_bar.updateCoins(sbc.reward_coins + sbc.mod);
        // An SBC carries either a pack or a player query, so exactly one of the two rewards is
        // given.
        if (sbc.reward_pack != null) sbc.reward_pack.save();
        else givePlayer(sbc.reward_query);

        SBCGroup completed_group = null;
        // Only in the normal state is the submitted SBC taken to belong to the selected group;
        // other states never pay a group reward.
        if (Global.state_sbc == Global.StateSBC.normal) {
            SBCGroup group = getSelectedGroup();
            // The count already includes this submit; in a two-SBC group the first submit gives 1
            // of 2 and nothing, the second gives 2 of 2 and the reward, once.
            if (group.getNumSBCsCompleted() == group.sbcs.size() && !group.is_reward_received) {
                group.is_reward_received = true;
                rewarded_group_ids.add(group.id);
                editor.putString(encrypt("sbc_groups_rewarded"), new Gson().toJson(rewarded_group_ids));
                editor.apply();
                MainActivity.top_bar.updateCoins(group.reward_coins + group.mod);
                givePlayer(group.reward_query);
                completed_group = group;
            }
        }
        MainActivity.top_bar.updateCards();
        MainActivity.top_bar.updateLevel("complete_sbc");
        // Drops the built squad so the next visit to the screen starts empty.
        MainActivity.sbc_fragment.squad_sbc = null;
        // completed_group is null when no group reward was paid this time.
        MainActivity.dialog_sbc_rewards.show(sbc, completed_group);
    }

    /**
     * One copy of the card leaves the collection: an extra copy if there is one, else the card.
     */
    private void spendCard(HashMap<String, Object> player) {
        // my_ids maps a card id to its number of extra copies, so 0 means exactly one owned copy.
        String id = player.get("id").toString();
        int duplicate_count = DatabaseHelper.my_ids.get(id);
        // With 2 extra copies the count becomes 1 and the card stays in duplicates; with 1 it
        // becomes 0 and the card leaves the duplicates list.
        if (duplicate_count > 0) {
            DatabaseHelper.my_ids.put(id, duplicate_count - 1);
            if (duplicate_count == 1) removeById(DatabaseHelper.duplicates, id);
        } else {
            // The only copy is spent: the card leaves my_ids and my_players, and the owned-card
            // counts of its league, club, nation and color each drop by one.
            DatabaseHelper.my_ids.remove(id);
            removeById(DatabaseHelper.my_players, id);
            MainActivity.collections_helper.leagues.get(Util.toInt(player.get("leagueId"))).put("my_cards_count", MainActivity.collections_helper.leagues.get(Util.toInt(player.get("leagueId"))).get("my_cards_count") - 1);
            MainActivity.collections_helper.clubs.get(Util.toInt(player.get("clubId"))).put("my_cards_count", MainActivity.collections_helper.clubs.get(Util.toInt(player.get("clubId"))).get("my_cards_count") - 1);
            MainActivity.collections_helper.nations.get(Util.toInt(player.get("nationId"))).put("my_cards_count", MainActivity.collections_helper.nations.get(Util.toInt(player.get("nationId"))).get("my_cards_count") - 1);
            MainActivity.collections_helper.colors.get(player.get("color").toString()).put("my_cards_count", MainActivity.collections_helper.colors.get(player.get("color").toString()).get("my_cards_count") - 1);
        }
    }

    /**
     * Removes only the first entry with the id, then stops.
     */
    private void removeById(List<HashMap<String, Object>> players, String id) {
        Iterator<HashMap<String, Object>> iterator = players.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get("id").toString().equals(id)) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Picks a random player matching the query, preferring one not owned yet, and adds it to the
     * collection. The pack opener shows reward_player afterwards.
     */
    private void givePlayer(SBCRewardQuery query) {
        // "gold_special" draws from the special player list alone and skips the color test; any
        // other color searches all_players plus the studio's own cards.
        boolean is_special_pool = query.color.equals("gold_special");
        List<HashMap<String, Object>> pool = new ArrayList<>(is_special_pool ? DatabaseHelper.players_gold_special : DatabaseHelper.all_players);
        if (!is_special_pool) pool.addAll(DatabaseHelper.synotor_players);
        List<HashMap<String, Object>> found = new ArrayList<>();
        List<HashMap<String, Object>> found_new = new ArrayList<>();
        for (HashMap<String, Object> player : pool) {
            // A non-empty ids list matches by id alone and ignores every other field; otherwise
            // each field set to -1 is not filtered, so SBCRewardQuery("rare_gold", 84, leagueId,
            // -1, -1) matches rare gold cards rated 84 or more from that league.
            boolean matches = !query.ids.isEmpty() ? query.ids.contains(player.get("id").toString())
                    : (is_special_pool || player.get("color").toString().equals(query.color))
                    && (query.rating == -1 || Util.toInt(player.get("rating")) >= query.rating)
                    && (query.leagueId == -1 || Util.toInt(player.get("leagueId")) == query.leagueId)
                    && (query.clubId == -1 || Util.toInt(player.get("clubId")) == query.clubId)
                    && (query.nationId == -1 || Util.toInt(player.get("nationId")) == query.nationId);
            if (matches) {
                found.add(player);
                // A player absent from my_ids is not owned yet.
                if (DatabaseHelper.my_ids.get(player.get("id").toString()) == null) found_new.add(player);
            }
        }
        // Unowned matches are preferred; only when every match is already owned can an extra copy
        // be given.
        if (!found_new.isEmpty()) found = found_new;
        // With no match, no player is given and reward_player keeps its previous value.
        if (found.isEmpty()) return;
        // A random index into the chosen list.
        reward_player = found.get(Util.randInt(0, found.size() - 1));
        is_reward_player_new = DatabaseHelper.my_ids.get(reward_player.get("id").toString()) == null;
        // Added after is_reward_player_new was set, so that flag still describes ownership before
        // the reward.
        MainActivity.my_cards_helper.update(new ArrayList<>(Arrays.asList(reward_player)), false);
    }
}

/*
 * Generates a randomised squad-building challenge: a list of SBCCondition requirements, a
 * difficulty score in points, and a reward whose coin amount and item bundle follow from that
 * score. The boolean constructor runs createConditions. That method either uses a fixed easy setup
 * keyed by a stored attempt counter, or picks one challenge type at random and builds its
 * conditions, adding points for each requirement's difficulty. At the end the score is offset by
 * mod, and setRewards reads it back with mod added. Callers refresh the conditions with
 * updateConditions before asking isAllConditionsMet, and save writes the whole object to
 * preferences as JSON.
 */
package com.synotor.fut18draft.helpers.dbc;

import com.google.gson.Gson;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.helpers.RewardsHelper;
import com.synotor.fut18draft.helpers.sbc.SBCCondition;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DBC {

    /**
     * Requirements a squad must satisfy; only createConditions fills this list, so an instance
     * from the no-argument constructor starts empty.
     */
    public List<SBCCondition> conditions = new ArrayList<>();
    public RewardsHelper.Reward reward;
    /**
     * Difficulty score summed while conditions are built; after createConditions it holds the raw
     * score minus mod, e.g. a raw 180 is stored as -1320.
     */
    public int points = 0;
    public int num_attempted = 0;
    /**
     * Offset subtracted from points at the end of createConditions and added back wherever
     * setRewards reads the raw score.
     */
    public int mod = 1500;
    public boolean is_completed = false;

    /**
     * Leaves conditions empty and reward null, because createConditions is not run.
     */
    public DBC() {}

    /**
     * The flag's value is never read: passing false still generates conditions, points and a
     * reward.
     */
    public DBC(boolean create) {
        createConditions();
    }

    /**
     * Counts met conditions and compares that count with the list size, so it returns true only
     * when every condition's is_met flag is set; an empty list gives 0 == 0 and therefore true.
     * The flags hold whatever the last updateConditions call left.
     */
    public boolean isAllConditionsMet(){
        int count = 0;
        for (SBCCondition condition : conditions){
            if(condition.is_met)
                count++;
        }
        if(count == conditions.size()){
            return true;
        }
        return false;
    }

    /**
     * Asks each condition to recompute its own state; call this before isAllConditionsMet so the
     * is_met flags reflect the current squad.
     */
    public void updateConditions(){
        for (SBCCondition condition: conditions){
            condition.update();
        }
    }

    /**
     * Builds the condition list and score. Each call appends to conditions and adds to points
     * rather than replacing them, then applies the mod offset and draws a reward.
     */
    private void createConditions(){
        // ID pools for the certain-league, certain-nation and certain-club requirements; the main
        // and secondary league pools share no entries.
        List<String> main_leagues = Arrays.asList(
                "13", "53", "31", "19", "16");
        List<String> secondary_leagues = Arrays.asList(
                "14", "10", "341", "308", "39", "353", "67", "68");
        List<String> club_ids = Arrays.asList(
                "1", "5", "9", "10", "11", "18", "240", "241", "243", "45", "21", "22", "73");
        List<String> nations = Arrays.asList(
                "52", "54", "14", "18", "21", "27", "45");
        // Colours never offered for a card-colour requirement; they are filtered out of the
        // available colours further down.
        List<String> reserved_colors = Arrays.asList(
                "pro_player",
                "sbc_premium", "sbc", "motm", "synotor_sbc", "synotor_legend",
                "tots_silver", "totw_silver", "fut_champs_silver",
                "rare_silver", "silver", "all_star_nominee", "all_star", "st_patricks",
                "futties_winner", "record_breaker", "world_cup_icon");
        // Colours in this list cost 20 points per required card and are asked for in larger
        // numbers; any other offered colour costs 75 per card.
        List<String> gold_colors = Arrays.asList(
                "rare_gold", "totw_gold", "gold", "world_cup");
        List<String> team_gold_colors = Arrays.asList(
                "legend", "award_winner", "otw",
                "fut_champs_gold", "hero", "halloween", "tott", "marquee", "futmas", "toty");
        List<String> types = Arrays.asList("hybrid", "certain_leagues", "certain_nations", "certain_clubs", "card_types", "card_color", "rating");
        // Shuffling and taking the first entry picks one of the seven types with equal chance.
        Collections.shuffle(types);
        String condition_type = types.get(0);

        if(DBCHelper.should_set_easy_dbc){
            // Chooses the easy setup from the stored attempt count modulo 8, read under an encoded
            // key; a missing value reads as 0 and gives the first setup. For example, a count of
            // 10 gives 10 % 8 = 2, the certain-nation setup.
            switch (MainActivity.preferences.getInt(Util.encrypt("dbc_attempted"), 0) % 8){
                case 0:
                    conditions.add(new SBCCondition("leagues", "min", "", 2));
                    conditions.add(new SBCCondition("nations", "min", "", 3));
                    break;
                case 1:
                    conditions.add(new SBCCondition("certain_league", "min", "13", 9));
                    break;
                case 2:
                    conditions.add(new SBCCondition("certain_nation", "min", "45", 7));
                    break;
                case 3:
                    conditions.add(new SBCCondition("card_types", "min", "", 5));
                    break;
                case 4:
                    conditions.add(new SBCCondition("team_rating", "min", "", 86));
                    break;
                case 5:
                    conditions.add(new SBCCondition("certain_club", "min", "243", 3));
                    break;
                case 6:
                    conditions.add(new SBCCondition("card_color", "min", "toty", 1));
                    break;
                case 7:
                    conditions.add(new SBCCondition("player_rating", "exactly", "81", 11));
                    break;
                // Reached only when the stored count is negative, because Java's % keeps the sign
                // of the dividend.
                default:
                    conditions.add(new SBCCondition("team_rating", "min", "", 85));
            }
            // Easy challenges get a flat score drawn from this list instead of one derived from
            // their conditions, and both require exactly 100 chemistry and 11 players.
            List<Integer> points_list = Arrays.asList(170, 175, 180, 185, 190, 195, 200);
            points += points_list.get(Util.randInt(0, points_list.size() - 1));
            conditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
            conditions.add(new SBCCondition("players", "exactly", "", 11));
        }
        else{
            switch (condition_type){
                case "hybrid": {
                    // Repeated values weight the draw: 3 and 4 leagues each appear five times out
                    // of 23 entries, while 7 leagues appears only once.
                    List<Integer> leagues_list = Arrays.asList(
                            1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 7);
                    int leagues = leagues_list.get(Util.randInt(0, leagues_list.size() - 1));
                    int num_nations = 1;
                    // Fewer required leagues pairs with more required nations, and the score grows
                    // with both. For example, 3 leagues and 5 nations give 25 * ((3 - 1) * 2 + (5
                    // - 1)) = 25 * 8 = 200, and 1 league with 10 nations gives 35 * (0 + 7) = 245.
                    switch (leagues) {
                        case 1:
                            num_nations = Util.randInt(9, 11);
                            points += 35 * ((leagues - 1) * 2 + (num_nations - 3));
                            break;
                        case 2:
                            num_nations = Util.randInt(7, 10);
                            points += 25 * ((leagues - 1) * 2 + (num_nations - 1));
                            break;
                        case 3:
                            num_nations = Util.randInt(3, 7);
                            points += 25 * ((leagues - 1) * 2 + (num_nations - 1));
                            break;
                        case 4:
                            num_nations = Util.randInt(2, 6);
                            points += 25 * ((leagues - 1) * 3 + (num_nations - 1));
                            break;
                        case 5:
                            num_nations = Util.randInt(1, 5);
                            points += 25 * ((leagues - 1) * 3 + (num_nations - 1));
                            break;
                        case 6:
                            num_nations = Util.randInt(1, 4);
                            points += 25 * ((leagues - 1) * 3 + (num_nations - 1));
                            break;
                        case 7:
                            num_nations = Util.randInt(1, 3);
                            points += 25 * ((leagues - 1) * 3 + (num_nations - 1));
                            break;
                    }
                    // A count of 1 is not turned into a condition, so a one-league or one-nation
                    // draw imposes no minimum on that factor.
                    if (leagues > 1)
                        conditions.add(new SBCCondition("leagues", "min", "", leagues));
                    if (num_nations > 1)
                        conditions.add(new SBCCondition("nations", "min", "", num_nations));
                    // When the draw is 0, a condition asking for exactly zero legend-coloured
                    // cards is added for 50 extra points.
                    if (Util.randInt(0, 3) == 0){
                        conditions.add(new SBCCondition("card_color", "exactly", "legend", 0));
                        points += 50;
                    }
                    break;
                }
                case "certain_leagues": {
                    // Picks how many different leagues the challenge names; 1 is drawn three times
                    // as often as 3.
                    List<Integer> counts = Arrays.asList(1, 1, 1, 2, 2, 3);
                    int count = counts.get(Util.randInt(0, counts.size() - 1));
                    String attribute;
                    if(count == 1){
                        // Draws 0 and 1 ask for 9–11 players from one main league at 50 points per
                        // player above 6, so 10 players score 200. Draw 2 asks for 1–2 players
                        // from a secondary league at 90 points each.
                        int random = Util.randInt(0,2);
                        if(random <= 1){
                            count = Util.randInt(9, 11);
                            points += 50 * (count - 6);
                            attribute = main_leagues.get(Util.randInt(0, main_leagues.size() - 1));
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                        }else{
                            count = Util.randInt(1, 2);
                            points += 90 * count;
                            attribute = secondary_leagues.get(Util.randInt(0, secondary_leagues.size() - 1));
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                        }
                    }else if(count == 2){
                        int random = Util.randInt(0,3);
                        if(random <= 1) {
                            // Shuffling before taking entries 0 and 1 guarantees two distinct
                            // leagues. The single-league branches pick by random index instead,
                            // because they need only one league.
                            Collections.shuffle(main_leagues);
                            int count1 = Util.randInt(3, 5); points += 25 * (count1 - 1);
                            attribute = main_leagues.get(0);
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count1));
                            int count2 = Util.randInt(2, 5); points += 30 * count2;
                            attribute = main_leagues.get(1);
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count2));
                        }else if(random <= 2){
                            count = Util.randInt(3, 7); points += 30 * (count - 1);
                            attribute = main_leagues.get(Util.randInt(0, main_leagues.size() - 1));
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                            // count is at most 7 here, so 11 - count is at least 4 and the upper
                            // bound is always 2. Because the secondary pool never overlaps the
                            // main one, the two leagues always differ.
                            count = Util.randInt(1, Math.min(2, 11 - count)); points += 50 * count;
                            attribute = secondary_leagues.get(Util.randInt(0, secondary_leagues.size() - 1));
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                        }else{
                            // Two different secondary leagues: the first needs 1–2 players at 80
                            // points each, and the second a fixed 1 player for a flat 80.
                            Collections.shuffle(secondary_leagues);
                            count = Util.randInt(1, 2); points += 80 * count;
                            attribute = secondary_leagues.get(0);
                            conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                            points += 80;
                            attribute = secondary_leagues.get(1);
                            conditions.add(new SBCCondition("certain_league", "min", attribute, 1));
                        }
                    }else{
                        // Three distinct main leagues: the first two need 2–4 players each at 25
                        // per player, and the third a fixed 2 players for 50. For example, 3 + 4 +
                        // 2 players score 75 + 100 + 50 = 225.
                        Collections.shuffle(main_leagues);
                        count = Util.randInt(2, 4); points += 25 * count;
                        attribute = main_leagues.get(0);
                        conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                        count = Util.randInt(2, 4); points += 25 * count;
                        attribute = main_leagues.get(1);
                        conditions.add(new SBCCondition("certain_league", "min", attribute, count));
                        points += 50;
                        attribute = main_leagues.get(2);
                        conditions.add(new SBCCondition("certain_league", "min", attribute, 2));
                    }
                    break;
                }
                case "certain_nations": {
                    // Weighted draw of how many nations are named; one shuffle serves every
                    // branch, so entries 0 to 3 are always distinct nations.
                    List<Integer> counts = Arrays.asList(1, 1, 1, 2, 2, 2, 3, 3, 4);
                    int count = counts.get(Util.randInt(0, counts.size() - 1));
                    Collections.shuffle(nations);
                    String attribute;
                    if(count == 1){
                        // A single nation needs 6–9 players at 45 per player above 3, so 8 players
                        // score 225.
                        count = Util.randInt(6, 9); points += 45 * (count - 3);
                        attribute = nations.get(0);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                    }
                    else if(count == 2){
                        // The first nation needs 3–5 players at 30 per player above 1, and the
                        // second 2–4 players at 30 each; 4 and 3 players score 90 + 90 = 180.
                        count = Util.randInt(3, 5); points += 30 * (count - 1);
                        attribute = nations.get(0);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                        count = Util.randInt(2, 4); points += 30 * count;
                        attribute = nations.get(1);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                    }
                    else if(count == 3){
                        // Three nations with 1–3 players each at 30 per player, so the score runs
                        // from 90 to 270.
                        count = Util.randInt(1, 3); points += 30 * count;
                        attribute = nations.get(0);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                        count = Util.randInt(1, 3); points += 30 * count;
                        attribute = nations.get(1);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                        count = Util.randInt(1, 3); points += 30 * count;
                        attribute = nations.get(2);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                    }
                    else{
                        // Four nations: the first three need 1–2 players at 35 each and the fourth
                        // a fixed 1 player for a flat 35, so the score runs from 140 to 245.
                        count = Util.randInt(1, 2); points += 35 * count;
                        attribute = nations.get(0);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                        count = Util.randInt(1, 2); points += 35 * count;
                        attribute = nations.get(1);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                        count = Util.randInt(1, 2); points += 35 * count;
                        attribute = nations.get(2);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, count));
                        points += 35;
                        attribute = nations.get(3);
                        conditions.add(new SBCCondition("certain_nation", "min", attribute, 1));
                    }
                    break;
                }
                case "certain_clubs":{
                    List<Integer> counts = Arrays.asList(1, 1, 1, 2, 2, 3);
                    int count = counts.get(Util.randInt(0, counts.size() - 1));
                    // Shuffled once so that club_ids entries 0, 1 and 2 are distinct clubs.
                    Collections.shuffle(club_ids);
                    String attribute;
                    if(count == 1){
                        // One club needs 2–4 players at 70 per player above 1, so 3 players score
                        // 140.
                        count = Util.randInt(2, 4); points += 70 * (count - 1);
                        attribute = club_ids.get(0);
                        conditions.add(new SBCCondition("certain_club", "min", attribute, count));
                    }
                    else if(count == 2){
                        // Two clubs at 50 points per required player; the second always asks for
                        // at least 2.
                        count = Util.randInt(1, 3); points += 50 * count;
                        attribute = club_ids.get(0);
                        conditions.add(new SBCCondition("certain_club", "min", attribute, count));
                        count = Util.randInt(2, 4); points += 50 * count;
                        attribute = club_ids.get(1);
                        conditions.add(new SBCCondition("certain_club", "min", attribute, count));
                    }
                    else{
                        count = Util.randInt(1, 3); points += 50 * count;
                        attribute = club_ids.get(0);
                        conditions.add(new SBCCondition("certain_club", "min", attribute, count));
                        count = Util.randInt(1, 3); points += 50 * count;
                        attribute = club_ids.get(1);
                        conditions.add(new SBCCondition("certain_club", "min", attribute, count));
                        count = Util.randInt(1, 3); points += 50 * count;
                        attribute = club_ids.get(2);
                        conditions.add(new SBCCondition("certain_club", "min", attribute, count));
                    }
                    break;
                }
                case "card_types":{
                    // 5–9 distinct card types at 45 points per type above 2, so 7 types score 225.
                    int count = Util.randInt(5, 9);
                    points += 45 * (count - 2);
                    conditions.add(new SBCCondition("card_types", "min", "", count));
                    break;
                }
                case "card_color":{
                    // Builds the offerable colours from the collection helper's available colours
                    // minus the reserved ones. The branches below read up to three entries, so
                    // there must be at least as many valid colours as colour conditions, or get
                    // throws IndexOutOfBoundsException.
                    List<String> valid_colors = new ArrayList<>();
                    for(String color: MainActivity.collections_helper.available_colors){
                        if(!reserved_colors.contains(color))
                            valid_colors.add(color);
                    }
                    Collections.shuffle(valid_colors);
                    List<Integer> counts = Arrays.asList(1, 1, 1, 2, 2, 3);
                    int count = counts.get(Util.randInt(0, counts.size() - 1));
                    String attribute;
                    // A non-gold colour always asks for 2 cards (150 points); a gold colour asks
                    // for 4–7 at 20 each, so 5 cards score 100.
                    if(count == 1){
                        attribute = valid_colors.get(0);
                        int c = 2;
                        if(gold_colors.contains(attribute))
                            c = Util.randInt(4, 7);
                        points += (gold_colors.contains(attribute) ? 20 : 75) * c;
                        conditions.add(new SBCCondition("card_color", "min", attribute, c));
                    }
                    else if(count == 2){
                        // Counts shrink as more colours are named: the first colour needs 4–6
                        // cards if gold or 1–2 otherwise, and the second 4–5 if gold or 1
                        // otherwise.
                        attribute = valid_colors.get(0);
                        int c = 1;
                        if(gold_colors.contains(attribute))
                            c = Util.randInt(4, 6);
                        else c = Util.randInt(1, 2);
                        points += (gold_colors.contains(attribute) ? 20 : 75) * c;
                        conditions.add(new SBCCondition("card_color", "min", attribute, c));
                        attribute = valid_colors.get(1);
                        // c is reset to 1 so that a non-gold second colour asks for exactly one
                        // card.
                        c = 1;
                        if(gold_colors.contains(attribute))
                            c = Util.randInt(4, 5);
                        points += (gold_colors.contains(attribute) ? 20 : 75) * c;
                        conditions.add(new SBCCondition("card_color", "min", attribute, c));
                    }
                    else{
                        // Three colours with gold counts of 3–5, 3–4 and 1–2; each non-gold colour
                        // asks for one card at 75 points.
                        attribute = valid_colors.get(0);
                        int c = 1;
                        if(gold_colors.contains(attribute))
                            c = Util.randInt(3, 5);
                        points += (gold_colors.contains(attribute) ? 20 : 75) * c;
                        conditions.add(new SBCCondition("card_color", "min", attribute, c));
                        attribute = valid_colors.get(1);
                        c = 1;
                        if(gold_colors.contains(attribute))
                            c = Util.randInt(3, 4);
                        points += (gold_colors.contains(attribute) ? 20 : 75) * c;
                        conditions.add(new SBCCondition("card_color", "min", attribute, c));
                        attribute = valid_colors.get(2);
                        c = 1;
                        if(gold_colors.contains(attribute))
                            c = Util.randInt(1, 2);
                        points += (gold_colors.contains(attribute) ? 20 : 75) * c;
                        conditions.add(new SBCCondition("card_color", "min", attribute, c));
                    }
                    break;
                }
                case "rating":{
                    // Draws 0–2 set a team-rating minimum and draw 3 sets a player-rating minimum;
                    // both forms then add an exactly-100 chemistry condition.
                    int random = Util.randInt(0,3);
                    if(random <= 2) {
                        int team_rating = Util.randInt(85, 90);
                        // A team rating of 88 scores 70 * (88 - 84) = 280.
                        points += 70 * (team_rating - 84);
                        conditions.add(new SBCCondition("team_rating", "min", "", team_rating));
                    } else {
                        // The rating is kept as a string because it becomes the condition's
                        // attribute, and it is converted back for scoring: rating 83 with 11
                        // players scores 50 * 4 + 60 * 1 = 260.
                        String player_rating = "" + Util.randInt(81, 85);
                        int count = Util.randInt(10, 11);
                        points += 50 * (Util.toInt(player_rating) - 79);
                        points += 60 * (count - 10);
                        conditions.add(new SBCCondition("player_rating", "min", player_rating, count));
                    }
                    conditions.add(new SBCCondition("team_chemistry", "exactly", "", 100));
                    break;
                }
            }
            // Rating challenges already require full chemistry
            if (!condition_type.equals("rating")) {
                // Half of the 14 entries are 100. Each chemistry point below 100 lowers the score
                // by 10, so 95 subtracts 50.
                List<Integer> values = Arrays.asList(95, 96, 97, 98, 98, 99, 99, 100, 100, 100, 100, 100, 100, 100);
                int value = values.get(Util.randInt(0, values.size() - 1));
                points += (value - 100) * 10;
                conditions.add(new SBCCondition("team_chemistry", "min", "", value));
            }
            // Every non-easy challenge ends with an exactly-11-players condition.
            conditions.add(new SBCCondition("players", "exactly", "", 11));
        }
        // Points are stored offset by mod; setRewards adds it back
        points -= mod;
        // Must run after the offset, so that points + mod inside setRewards equals the raw score.
        setRewards();
    }

    /**
     * Chooses the reward from the raw score points + mod, so it expects points to carry the offset
     * applied in createConditions. Coins are the raw score times 75. The bundle depends on the
     * band (up to 150, up to 200, up to 250, above) and a two-way random choice; a raw 180 gives
     * 13500 coins and a second-band bundle. Calling it again redraws the choice and replaces
     * reward.
     */
    public void setRewards(){
        int choice = Util.randInt(0,1);
        int coins = (points + mod) * 75;
        if(points + mod <= 150){
            if(choice == 0){
                // Reward is an inner class of RewardsHelper, so a helper instance is created just
                // to construct it.
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(4, 1), new Tuple<>(-100, 1)));
            }else{
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(3, 1), new Tuple<>(10, 1)));
            }
        }else if(points + mod <= 200){
            if(choice == 0){
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(4, 2), new Tuple<>(-100, 1)));
            }else{
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(10, 1), new Tuple<>(-100, 1)));
            }
        }else if(points + mod <= 250){
            if(choice == 0){
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(4, 2), new Tuple<>(-100, 2)));
            }else{
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(10, 2), new Tuple<>(4, 1)));
            }
        }else{
            if(choice == 0){
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(4, 3), new Tuple<>(-100, 3)));
            }else{
                reward = new RewardsHelper().new Reward("", coins, Arrays.asList(new Tuple<>(10, 2), new Tuple<>(-100, 1)));
            }
        }
    }

    /**
     * Serialises every field, including conditions, reward and the offset points, to JSON under
     * the encoded "dbc" key, then applies the edit on the shared editor.
     */
    public void save(){
        MainActivity.editor.putString(Util.encrypt("dbc"), new Gson().toJson(this, DBC.class));
        MainActivity.editor.apply();
    }
}

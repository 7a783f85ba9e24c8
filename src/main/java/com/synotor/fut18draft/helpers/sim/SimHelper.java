/*
 * Runs a 16-team knockout tournament in which the user's drafted squad takes the place of one
 * randomly chosen club. The constructor builds the pool of eligible clubs once, and set() must be
 * called for each new tournament: it clears the per-run state, picks clubs, builds Team ratings
 * and position lists, then plays four rounds. A match between two clubs is decided from their
 * overall spread alone. A match involving the user's team also produces red cards, a score and a
 * minute-sorted event list, stored in parallel lists indexed by game_num.
 */
package com.synotor.fut18draft.helpers.sim;

import android.util.Log;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.utility.Tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.synotor.fut18draft.utility.Util.randInt;
import static com.synotor.fut18draft.utility.Util.sumOfList;
import static com.synotor.fut18draft.utility.Util.toInt;

public class SimHelper {

    /****************
     *      SET     *
     ****************/


    public SimHelper() {
        // A club is eligible only if it has at least 8 players and at least 4 players in attack
        // positions and 4 in defense positions; midfield positions count toward neither.
        for (Map.Entry<Integer, List<Tuple<String, Integer>>> league : Global.league_to_clubs.entrySet()) {
            for (Tuple<String, Integer> club : league.getValue()) {
                if (MainActivity.collections_helper.clubs.get(club.last).get("players_count") >= 8) {
                    int attack_count = 0;
                    int defense_count = 0;
                    for (HashMap player : MainActivity.collections_helper.clubs_players.get(club.last)) {
                        String position = player.get("position").toString();
                        if (attack_positions.contains(position)) attack_count++;
                        if (defense_positions.contains(position)) defense_count++;
                        toInt(player.get("rating"));
                    }
                    if (attack_count >= 4 && defense_count >= 4) {
                        valid_club_ids.add(club.last);
                    }
                }
            }
        }
    }

    /**
     * The order matters: chooseClubIds needs the cleared state, setTeams reads club_ids, and
     * playRounds reads teams.
     */
    public void set() {
        reset();
        chooseClubIds();
        setTeams();
        playRounds();
    }

    private void reset() {
        current_round = 0;
        teams_played_against = new ArrayList<>();
        my_wins = new ArrayList<>();
        goals = new ArrayList<>();
        final_events = new ArrayList<>();
        // Starts at -1 because isMyTeamWins increments it before use, so the first game of the
        // user's team gets index 0 in every per-game list.
        game_num = -1;
        used_minutes = new ArrayList<>();
        num_of_wins = 0;
    }

    private void chooseClubIds() {
        Collections.shuffle(valid_club_ids);
        // The tournament needs at least 16 eligible clubs; after the shuffle, the first 16 form
        // the bracket in random order.
        club_ids = new ArrayList<>(valid_club_ids.subList(0, 16));
        // my_index is the slot in club_ids, and later in teams, that holds the user's team.
        my_index = randInt(0, 15);
        // -1 marks my own drafted team
        club_ids.set(my_index, -1);
    }

    private void setTeams() {
        teams = new ArrayList<>();
        for (int club_id : club_ids) {
            Team team = new Team();
            team.clubId = club_id;
            List<HashMap<String, Object>> players = new ArrayList<>();
            if (team.clubId == -1) {
                // The user's team is built from the player maps behind the current draft cards
                // instead of from club data.
                for (CardWithPosition card_with_pos : MainActivity.draft_fragment.cards_with_poss) {
                    players.add(card_with_pos.card.player);
                }
            } else {
                players = new ArrayList<>(MainActivity.collections_helper.clubs_players.get(club_id));
            }
            int overall_sum = 0;
            int attack_sum = 0;
            int attack_count = 0;
            int defense_sum = 0;
            int defense_count = 0;
            for (HashMap<String, Object> player : players) {
                String position = player.get("position").toString();
                int rating = toInt(player.get("rating"));
                overall_sum += rating;
                // Midfield positions count toward both the attack and the defense averages; a
                // position in none of the three sets counts only toward overall_sum.
                if (attack_positions.contains(position) || midfield_positions.contains(position)) {
                    attack_sum += rating;
                    attack_count++;
                }
                if (defense_positions.contains(position) || midfield_positions.contains(position)) {
                    defense_sum += rating;
                    defense_count++;
                }
            }
            if (team.clubId == -1) {
                // The user's team takes its overall from chemistry plus rating, while a club adds
                // 100 to its average rating; for example, ratings summing to 1600 over 20 players
                // give 100 + 80 = 180.
                team.overall = DraftFragment.team_chemistry + DraftFragment.team_rating;
            } else {
                team.overall = 100 + overall_sum / players.size();
            }
            // Integer averages, so for example attackers and midfielders rated 80, 81 and 84 give
            // 245 / 3 = 81.
            team.attack = attack_sum / attack_count;
            team.defense = defense_sum / defense_count;

            // keep only one card per base player
            Collections.shuffle(players);
            // Duplicates are removed only after the ratings above are computed, so duplicate cards
            // still count toward overall, attack and defense.
            Set<Integer> used_base_ids = new HashSet<>();
            Iterator<HashMap<String, Object>> it = players.iterator();
            while (it.hasNext()) {
                HashMap<String, Object> player = it.next();
                int base_id = toInt(player.get("baseId"));
                if (!used_base_ids.contains(base_id)) used_base_ids.add(base_id);
                else it.remove();
            }

            // Only the deduplicated players are placed into position lists; a player whose
            // position is in no set can never score or be sent off.
            for (HashMap<String, Object> player : players) {
                String position = player.get("position").toString();
                if (attack_positions.contains(position)) {
                    team.attackers.add(player);
                } else if (midfield_positions.contains(position)){
                    team.midfielders.add(player);
                } else if (defense_positions.contains(position)) {
                    team.defenders.add(player);
                }
            }
            teams.add(team);
        }
    }

    /*****************
     * PLAY ROUNDS   *
    *****************/

    private void playRounds() {
        // Each round halves the list of team indexes: 16, 8, 4, 2, then 1, which is the index of
        // the winner in teams.
        stage_two_indexes = round(stage_one_indexes);
        stage_three_indexes = round(stage_two_indexes);
        stage_four_indexes = round(stage_three_indexes);

        winner_index =  round(stage_four_indexes).get(0);
    }

    private List<Integer> round(List<Integer> indexes) {
        List<Integer> winners = new ArrayList<>();
        // Adjacent indexes are paired, 0 with 1, 2 with 3 and so on, and winners keeps bracket
        // order for the next round.
        for (int i=0; i<indexes.size()-1; i+=2) {
            int first_index = indexes.get(i);
            int second_index = indexes.get(i+1);
            Team team_one = teams.get(first_index);
            Team team_two = teams.get(second_index);
            boolean team_one_wins;
            if (team_one.clubId == -1 || team_two.clubId == -1) {
                if (team_one.clubId == -1) {
                    // The user's team is always passed first, and both teams are copied, so
                    // red-card removals and rating drops stay within this match and do not carry
                    // into later rounds.
                    team_one_wins = isMyTeamWins(new Team(team_one), new Team(team_two));
                    winners.add(team_one_wins ? first_index : second_index);
                } else {
                    team_one_wins = isMyTeamWins(new Team(team_two), new Team(team_one));
                    winners.add(team_one_wins ? second_index : first_index);
                }
            } else {
                //choose regardless of my team
                int spread = team_one.overall - team_two.overall;
                // For example, overalls 182 and 181 give a spread of 1, so the first team wins
                // with probability 80.
                team_one_wins = isFirstTeamWinsForComputer(spread);
                winners.add(team_one_wins ? first_index : second_index);
            }
        }
        return winners;
    }

    // INPUT: my team and the opponent playing the match
    // OUTPUT: whether my team wins or loses
    private boolean isMyTeamWins(Team my_team, Team opponent) {
        // Each call adds one entry to every per-game list, so all of them stay aligned by
        // game_num.
        game_num++;
        teams_played_against.add(opponent);
        final_events.add(new ArrayList<SimGameEvent>());
        used_minutes.add(new HashSet<Integer>());

        // (**) Generate minutes
        // red cards - for me and for opponent
        Tuple<Integer, Integer> num_of_red_cards_for_teams = new Tuple<>(getNumOfRedCardsForTeam(), getNumOfRedCardsForTeam());
        // Red-card minutes are drawn first and marked as used, so the goal minutes drawn later
        // never fall on the same minute.
        List<Integer> red_cards_minutes = getRedCardsMinutes(num_of_red_cards_for_teams.first + num_of_red_cards_for_teams.last);
        List<SimGameEvent> red_card_events = getRedCardEvents(red_cards_minutes, num_of_red_cards_for_teams, my_team, opponent);
        // re-calculate attack and defense of each team according to red cards
        for (SimGameEvent event : red_card_events) {
            // Side left is always the user's team, and side right is always the opponent.
            Team to_change = my_team;
            if (event.side == SimGameEvent.Side.right) to_change = opponent;
            recalculateAttackAndDefense(to_change, event);
        }

        // (***) First: Does my team win?
        // This spread already includes the 2-point overall drop per red card.
        int overall_spread = my_team.overall - opponent.overall;
        Log.i("blah", "My overall: " + my_team.overall + ", opponent: " + opponent.overall);
        my_wins.add(isMyTeamWinsUsingOverall(overall_spread));
        // (****) Get total number of goals:
        Tuple<Integer, Integer> goals_pair = getNumOfGoals(my_team, opponent, my_wins.get(game_num));
        goals.add(goals_pair);
        Log.i("blah", "goals: " + goals_pair.first + " " + goals_pair.last);
        // A minimum of 0 lets a goal fall on any free minute from 1 to 90.
        List<Integer> goals_minutes = getGoalsMinutes(goals_pair.first + goals_pair.last, 0);
        Log.i("blah", "minute: " + red_cards_minutes + " " + goals_minutes);

        // assign goal events for both teams
        List<SimGameEvent> goal_events = getGoalEvents(goals_minutes, goals_pair, my_team, opponent);

        // (*****) Complete list of events and sort by minute
        for (SimGameEvent event : red_card_events) final_events.get(game_num).add(event);
        for (SimGameEvent event : goal_events) final_events.get(game_num).add(event);
        // sort final_events
        Collections.sort(final_events.get(game_num), new EventComparator());
        // num_of_wins counts only the matches of the user's team.
        if (my_wins.get(game_num)) num_of_wins += 1;
        return my_wins.get(game_num);
    }

    // winning probability according to overall
    private boolean isMyTeamWinsUsingOverall(int overall_spread) {
        int probability = 0;
        // The thresholds run from high to low, and the first one the spread meets sets the
        // probability; for example, a spread of 7 first meets 5, giving 90, and a spread below
        // -200 meets none, leaving 0.
        for (int i=0; i<spread_thresholds.size(); i++) {
            if (overall_spread >= spread_thresholds.get(i)) {
                probability = win_probabilities.get(i);
                break;
            }
        }
        int random_num = randInt(0, 100);
        Log.i("blah", "isMyTeamWinsUsingOverall: p: " + probability + ", r: " + random_num);
        // The match is won when the draw from randInt(0, 100) is at or below the probability.
        return random_num <= probability;
    }

    public boolean isFirstTeamWinsForComputer(int spread) {
        int probability = 0;
        // Uses the same first-match rule with finer steps; for example, a spread of -3 gives 5 and
        // a spread of 3 or more gives 95.
        for (int i=0; i<spread_thresholds_computer.size(); i++) {
            if (spread >= spread_thresholds_computer.get(i)) {
                probability = win_probabilities_computer.get(i);
                break;
            }
        }
        int random_num = randInt(0, 100);
        return random_num <= probability;
    }

    // INPUT: the 2 Team objects playing the match, whether my team wins
    // OUTPUT: total number of goals to the winner and to the loser
    public Tuple<Integer, Integer> getNumOfGoals(Team my_team, Team opponent, boolean my_team_wins) {
        // when they win and when I win
        int winner_attack = my_team_wins ? my_team.attack : opponent.attack;
        int loser_attack = my_team_wins ? opponent.attack : my_team.attack;
        int winner_defense = my_team_wins ? my_team.defense : opponent.defense;
        int loser_defense = my_team_wins ? opponent.defense : my_team.defense;

        // Each rating becomes a percentage difference from the average; for example, attack 88
        // against attack_avg 80 gives 100 * 8 / 80 = 10. The static averages must be set before
        // any match, because they are divisors.
        int winner_attack_spread = 100 * (winner_attack - attack_avg) / attack_avg;
        int loser_attack_spread = 100 * (loser_attack - attack_avg) / attack_avg;
        int winner_defense_spread = 100 * (winner_defense - defense_avg) / defense_avg;
        int loser_defense_spread = 100 * (loser_defense - defense_avg) / defense_avg;

        // goals for winner (higher is better)
        int winner_goals = getGoalsWinner(winner_attack_spread - loser_defense_spread);
        // goals for loser (lower is better)
        int loser_goals = getGoalsLoser(loser_attack_spread - winner_defense_spread, winner_goals);
        return new Tuple<>(winner_goals, loser_goals);
    }

    private int getGoalsWinner(int spread) {
        int random_num = randInt(0, 100);
        // The rows are tried in threshold order; for example, a spread of 15 picks the row 9, 19,
        // 35, 32, 5, whose running sums are 9, 28, 63, 95, 100, so a draw of 50 returns 3 goals. A
        // row that is met but does not place the draw lets the loop go on to the lower rows, and 1
        // is returned if none places it.
        for (int i=0; i<spread_thresholds_goals.size(); i++) {
            if (spread >= spread_thresholds_goals.get(i)) {
                List<Integer> probabilities = goal_probabilities.get(i);
                for (int k=0; k<probabilities.size(); k++) {
                    if (random_num <= sumOfList(probabilities.subList(0, k+1))) return k+1;
                }
            }
        }
        return 1;
    }

    private int getGoalsLoser(int spread, int winner_goals) {
        int random_num = randInt(0, 100);
        for (int i=0; i<spread_thresholds_goals.size(); i++) {
            if (spread >= spread_thresholds_goals.get(i)) {
                // FIND probabilities.subList(0, winner_goals) and make it sum to 100
                List<Integer> probabilities = goal_probabilities.get(i);
                // Only the first winner_goals entries of the row are kept and rescaled to about
                // 100; for example, winner_goals 3 on the row 15, 33, 35 gives a sum of 83 and
                // scaled values 18, 39, 42.
                int sum_of_winner_goals = sumOfList(probabilities.subList(0, winner_goals));
                List<Integer> updated_probabilities = new ArrayList<>();
                for (int i1 = 0; i1 < winner_goals; i1++) {
                    updated_probabilities.add(100 * probabilities.get(i1) / sum_of_winner_goals);
                }
                for (int k = 0; k < updated_probabilities.size(); k++) {
                    // Returns k, from 0 to winner_goals - 1, so the loser always scores fewer
                    // goals than the winner; with the sums 18, 57, 99, a draw of 60 gives 2, and a
                    // draw above 99 goes on to the next row or ends at 0.
                    if (random_num <= sumOfList(updated_probabilities.subList(0, k + 1))) return k;
                }
            }
        }
        return 0;
    }

    private List<Integer> getGoalsMinutes(int num_of_minutes, int min_of_first_goal) {
        List<Integer> goal_minutes = new ArrayList<>();
        // The shared minutes list is shuffled in place, so the picks are random minutes not
        // already used in this game; fewer than requested are returned if not enough minutes
        // remain free.
        Collections.shuffle(minutes);
        for (int i=0; i<minutes.size(); i++) {
            int minute = minutes.get(i);
            if (minute > min_of_first_goal && !used_minutes.get(game_num).contains(minute)) {
                used_minutes.get(game_num).add(minute);
                goal_minutes.add(minute);
                if (goal_minutes.size() == num_of_minutes) {
                    break;
                }
            }
        }
        return goal_minutes;
    }

    // INPUT: the scoring team
    // OUTPUT: goal scorer, semi-randomly (defender/middle defender gets low chance)
    private HashMap<String, Object> getGoalscorerUsingPosition(Team team) {
        int random_num = randInt(0, 100);

        String chosen_position = "";
        // A draw up to 10 picks a defender, up to 40 a midfielder, and anything higher an
        // attacker.
        if (random_num <= 10) chosen_position = "def";
        else if (random_num <= 40) chosen_position = "mid";
        else chosen_position = "att";

        if (chosen_position.equals("mid") && !team.midfielders.isEmpty()) {
            return team.midfielders.get(randInt(0, team.midfielders.size() - 1));
        } else if (chosen_position.equals("def") && !team.defenders.isEmpty()) {
            return team.defenders.get(randInt(0, team.defenders.size() - 1));
        } else if (chosen_position.equals("att") && !team.attackers.isEmpty()) {
            return team.attackers.get(randInt(0, team.attackers.size() - 1));
        } else {
            // When the chosen group is empty, the scorer is drawn from midfielders and defenders
            // together.
            List<HashMap<String, Object>> players = new ArrayList<>(team.midfielders);
            players.addAll(team.defenders);
            return players.get(randInt(0, players.size() - 1));
        }
    }

    // INPUT: goals_minutes, winner/loser goals
    // OUTPUT: goal events based on players of my/opp
    private List<SimGameEvent> getGoalEvents(List<Integer> goals_minutes, Tuple<Integer, Integer> goals_pair, Team my_team, Team opponent) {
        List<SimGameEvent> goal_events = new ArrayList<>();
        for (int i=0; i<goals_minutes.size(); i++) {
            // The first goals_pair.first minutes belong to the match winner and the rest to the
            // loser, which is why the side depends on my_wins rather than on the tuple order.
            if (i < goals_pair.first) {
                HashMap<String, Object> goalscorer = my_wins.get(game_num) ? getGoalscorerUsingPosition(my_team) : getGoalscorerUsingPosition(opponent);
                int minute = goals_minutes.get(i);
                SimGameEvent.Side side = my_wins.get(game_num) ? SimGameEvent.Side.left : SimGameEvent.Side.right;
                goal_events.add(new SimGameEvent(goalscorer, minute, side, SimGameEvent.Type.goal));
            } else {
                HashMap<String, Object> goalscorer = my_wins.get(game_num) ? getGoalscorerUsingPosition(opponent) : getGoalscorerUsingPosition(my_team);
                int minute = goals_minutes.get(i);
                SimGameEvent.Side side = my_wins.get(game_num) ? SimGameEvent.Side.right : SimGameEvent.Side.left;
                goal_events.add(new SimGameEvent(goalscorer, minute, side, SimGameEvent.Type.goal));
            }
        }
        return goal_events;
    }


    // number of red cards for a team
    private int getNumOfRedCardsForTeam() {
        int random_num = randInt(0, 100);
        // The running sums are 88, 98, 100, so a draw of 90 gives 1 red card; the result is the
        // index reached, from 0 to 2.
        for (int i=0; i<red_card_probabilities.size(); i++) {
            if (random_num <= sumOfList(red_card_probabilities.subList(0, i+1))) return i;
        }
        return 0;
    }

    private List<Integer> getRedCardsMinutes(int num_of_minutes) {
        List<Integer> minutes_all = new ArrayList<>();
        for (int i=0; i<num_of_minutes; i++) {
            int rand = randInt(0, 100);
            List<Integer> minutes_section = minutes_60_90;
            // The draw is compared with the raw entries, not with running sums: up to 20 gives
            // minutes 1 to 30, 21 to 30 gives minutes 31 to 60, and any higher draw gives minutes
            // 61 to 90.
            if (rand <= red_card_time_probabilities.get(0)) minutes_section = minutes_0_30;
            else if (rand <= red_card_time_probabilities.get(1)) minutes_section = minutes_30_60;
            // The first free minute in the shuffled band is taken; if the band is full, this red
            // card gets no minute, and the event list becomes shorter.
            Collections.shuffle(minutes_section);
            for (int j=0; j<minutes_section.size(); j++) {
                int minute = minutes_section.get(j);
                if (!used_minutes.get(game_num).contains(minute)) {
                    used_minutes.get(game_num).add(minute);
                    minutes_all.add(minute);
                    break;
                }
            }
        }
        return minutes_all;
    }

    private List<SimGameEvent> getRedCardEvents(List<Integer> red_cards_minutes, Tuple<Integer, Integer> red_cards_for_teams,
                                                Team my_team, Team opponent) {
        List<SimGameEvent> red_card_events = new ArrayList<>();
        for (int i=0; i<red_cards_minutes.size(); i++) {
            // The first red_cards_for_teams.first minutes go to the user's team and the rest to
            // the opponent, in the same order as the combined count passed to getRedCardsMinutes.
            if (i < red_cards_for_teams.first) {
                red_card_events.add(new SimGameEvent(getPlayerReceivedRedCard(my_team), red_cards_minutes.get(i), SimGameEvent.Side.left, SimGameEvent.Type.redCard));
            } else {
                red_card_events.add(new SimGameEvent(getPlayerReceivedRedCard(opponent), red_cards_minutes.get(i), SimGameEvent.Side.right, SimGameEvent.Type.redCard));
            }
        }
        return red_card_events;
    }

    private HashMap<String, Object> getPlayerReceivedRedCard(Team team) {
        List<HashMap<String, Object>> all_players = new ArrayList<>();
        all_players.addAll(team.attackers);
        all_players.addAll(team.midfielders);
        all_players.addAll(team.defenders);
        Collections.shuffle(all_players);
        // The sent-off player is picked uniformly from all three position lists, and at least one
        // list must be non-empty.
        HashMap<String, Object> player_received_red_card = all_players.get(0);
        Iterator<HashMap<String, Object>> it1 = team.attackers.iterator();
        while (it1.hasNext()) {
            HashMap<String, Object> player = it1.next();
            // Players are matched by id as strings, and at most one entry is removed from each
            // list, so the player can no longer score or get another red card in this match.
            if (player.get("id").toString().equals(player_received_red_card.get("id").toString())) {
                it1.remove();
                break;
            }
        }
        Iterator<HashMap<String, Object>> it2= team.midfielders.iterator();
        while (it2.hasNext()) {
            HashMap<String, Object> player = it2.next();
            if (player.get("id").toString().equals(player_received_red_card.get("id").toString())) {
                it2.remove();
                break;
            }
        }
        Iterator<HashMap<String, Object>> it3 = team.defenders.iterator();
        while (it3.hasNext()) {
            HashMap<String, Object> player = it3.next();
            if (player.get("id").toString().equals(player_received_red_card.get("id").toString())) {
                it3.remove();
                break;
            }
        }
        return player_received_red_card;
    }

    public void recalculateAttackAndDefense(Team team, SimGameEvent event) {
        String position = event.player.get("position").toString();
        int rating = toInt(event.player.get("rating"));
        // Removes the 100 offset so the rating can be compared with the team's level; for example,
        // overall 180 gives 80, so a player rated 85 gives factor 5. An attacker then costs 10
        // attack, a player in none of the attack or defense sets costs 8 each, and a player rated
        // 75 costs only the base amount.
        int team_overall = team.overall - 100;
        int factor = rating - team_overall;
        if (factor <= 0) factor = 0;
        if (attack_positions.contains(position)) team.attack -= (5 + factor);
        else if (defense_positions.contains(position)) team.defense -= (5 + factor);
        else {
            team.attack -= (3 + factor);
            team.defense -= (3 + factor);
        }
        // Every red card lowers the overall by 2, whatever the player's position.
        team.overall -= 2;
    }


    /**
     * These sets decide club eligibility, the rating averages, the position lists and the red-card
     * penalties.
     */
    public static Set<String> attack_positions = new HashSet<>(Arrays.asList("ST", "CF", "LW", "RW", "CAM"));
    public static Set<String> defense_positions = new HashSet<>(Arrays.asList("LWB", "LB", "CB", "RB", "RWB", "CDM"));
    public static Set<String> midfield_positions = new HashSet<>(Arrays.asList("LM", "CM", "RM"));

    // After choosing 16 club IDs for the tournament
    public List<Integer> club_ids;
    /**
     * Static and never assigned in this class, so they must be set before a tournament is
     * simulated.
     */
    public static int attack_avg, defense_avg;
    public List<Team> teams;

    // process
    public int current_round = 0;
    public List<Team> teams_played_against;
    public List<Boolean> my_wins;
    public List<Tuple<Integer, Integer>> goals;
    /**
     * Each entry holds one game's red cards and goals, sorted by minute.
     */
    public List<List<SimGameEvent>> final_events;
    public int game_num = -1;
    /**
     * One set of taken minutes per game, shared by the red-card and goal minute pickers so that no
     * two events in a game land on the same minute.
     */
    public List<Set<Integer>> used_minutes;
    public int num_of_wins = 0;
    public int my_index;

    /**
     * Stage lists hold indexes into teams, not club ids.
     */
    public List<Integer> stage_one_indexes = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
    public List<Integer> stage_two_indexes, stage_three_indexes, stage_four_indexes;
    public int winner_index;


    /**
     * win_probabilities is parallel to these thresholds, which must stay in descending order
     * because the lookup stops at the first one met.
     */
    private List<Integer> spread_thresholds = Arrays.asList(15, 10, 5, 0, -5, -10, -200);
    private List<Integer> win_probabilities = Arrays.asList(99, 99, 90, 80, 50, 30, 10);

    /**
     * Parallel to win_probabilities_computer; the last entry of 0 means a spread of -200 or less
     * never wins, unless the draw is 0.
     */
    private List<Integer> spread_thresholds_computer = Arrays.asList(3, 2, 1, 0, -1, -2, -3, -200);
    private List<Integer> win_probabilities_computer = Arrays.asList(95, 90, 80, 50, 20, 10, 5, 0);

    private List<Integer> spread_thresholds_goals = Arrays.asList(10, 0, -10, -200);
    /**
     * One row per threshold in spread_thresholds_goals; entry k is the percentage weight of k + 1
     * goals for the winner.
     */
    private List<List<Integer>> goal_probabilities = Arrays.asList(Arrays.asList(9, 19, 35, 32, 5, 0, 0, 0),
            Arrays.asList(15, 33, 35, 15, 2, 0, 0, 0), Arrays.asList(30, 35, 30, 5, 0, 0, 0, 0), Arrays.asList(50, 40, 10, 0, 0, 0, 0, 0));
    private List<Integer> minutes_0_30 = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30);
    private List<Integer> minutes_30_60 = Arrays.asList(31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60);
    private List<Integer> minutes_60_90 = Arrays.asList(61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90);
    private List<Integer> minutes = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60,
            61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90);
    /**
     * Weights for 0, 1 or 2 red cards per team, summing to 100.
     */
    private List<Integer> red_card_probabilities = Arrays.asList(88, 10, 2);
    private List<Integer> red_card_time_probabilities = Arrays.asList(20, 30, 50);

    public List<Integer> valid_club_ids = new ArrayList<>();

    private static class EventComparator implements Comparator<SimGameEvent> {
        @Override
        public int compare(final SimGameEvent e1, final SimGameEvent e2) {
            // Sorts events by minute only, and Collections.sort is stable, so events on the same
            // minute keep their insertion order.
            return Integer.valueOf(e1.minute).compareTo(e2.minute);
        }
    }
}

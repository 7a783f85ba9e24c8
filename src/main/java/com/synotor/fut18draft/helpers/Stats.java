/*
 * Player statistics, kept in one object and stored as JSON in shared preferences under the
 * encrypted "stats" key. Stats(true) reads that JSON and runs it through the copy constructor, so
 * any field it lacks keeps its default. Every public update method folds a result into the
 * counters and then calls save. updateDraft, updateLocal and updateOnline first run the shared
 * updateGeneralDraftStats step, which updates rating extremes, league counts and the best
 * 100-chemistry hybrid. updateOnline skips that step when the total rating is not positive.
 */
package com.synotor.fut18draft.helpers;

import com.google.gson.Gson;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stats {
    String placeholder = "blah";

    public int highest_draft = 0;
    /**
     * Starts at 200 so the first finished draft with a lower total replaces it.
     */
    public int lowest_draft = 200;

    public int tournaments_won = 0;

    public int total_prize_coins = 0;

    public int sum_of_drafts = 0;
    public int num_of_finished_drafts = 0;

    /**
     * Maps a league id to the number of players from that league across all finished teams.
     */
    public HashMap<Integer,Integer> league_count = new HashMap<>();

    public int online_drafts_friends_won = 0;
    public int online_drafts_friends_lost = 0;
    public int online_drafts_friends_draw = 0;

    public int online_drafts_random_won = 0;
    public int online_drafts_random_lost = 0;
    public int online_drafts_random_draw = 0;

    public int local_won = 0;
    public int local_lost = 0;
    public int local_draw = 0;

    /**
     * A positive value is a run of wins, a negative value a run of losses, and 0 follows a draw.
     */
    public int streak = 0;

    /**
     * Five entries with the newest at index 0. "-" marks a slot with no result yet.
     */
    public List<String> last_5_online = new ArrayList<>(Arrays.asList("-", "-", "-", "-", "-"));
    public List<String> last_5_local = new ArrayList<>(Arrays.asList("-", "-", "-", "-", "-"));
    public List<String> last_5_guest_fc = new ArrayList<>(Arrays.asList("-", "-", "-", "-", "-"));

    public int sum_of_online_drafts = 0;
    public int num_of_finished_online_drafts = 0;

    public int sum_of_leagues = 0;
    public int sum_of_nations = 0;

    /**
     * Holds a string such as "3L5N", and stays empty until the first team with at least 100
     * chemistry.
     */
    public String best_100_chem_hybrid = "";

    public int players_traded_in = 0;
    public int players_traded_out = 0;

    public Stats() {}

    public Stats(boolean load) {
        // The boolean is ignored. With no stored JSON, Gson returns null and the copy constructor
        // leaves every default in place.
        this(new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("stats"), null), Stats.class));
    }

    public Stats(final Stats other) {
        if (other != null) {
            this.highest_draft = other.highest_draft;
            this.lowest_draft = other.lowest_draft;

            this.tournaments_won = other.tournaments_won;

            this.total_prize_coins = other.total_prize_coins;

            this.sum_of_drafts = other.sum_of_drafts;
            this.num_of_finished_drafts = other.num_of_finished_drafts;

            // The map and the lists below are shared with the source object, not copied.
            this.league_count = other.league_count;

            this.online_drafts_friends_won = other.online_drafts_friends_won;
            this.online_drafts_friends_lost = other.online_drafts_friends_lost;
            this.online_drafts_friends_draw = other.online_drafts_friends_draw;

            this.online_drafts_random_won = other.online_drafts_random_won;
            this.online_drafts_random_lost = other.online_drafts_random_lost;
            this.online_drafts_random_draw = other.online_drafts_random_draw;

            this.local_won = other.local_won;
            this.local_lost = other.local_lost;
            this.local_draw = other.local_draw;

            this.streak = other.streak;

            this.last_5_online = other.last_5_online;
            this.last_5_local = other.last_5_local;
            // When the stored JSON lacks this list, the default five placeholders are kept.
            if (other.last_5_guest_fc != null) {
                this.last_5_guest_fc = other.last_5_guest_fc;
            }

            this.sum_of_online_drafts = other.sum_of_online_drafts;
            this.num_of_finished_online_drafts = other.num_of_finished_online_drafts;

            this.sum_of_leagues = other.sum_of_leagues;
            this.sum_of_nations = other.sum_of_nations;

            this.best_100_chem_hybrid = other.best_100_chem_hybrid;

            this.players_traded_in = other.players_traded_in;
            this.players_traded_out = other.players_traded_out;
        }
    }

    public void save() {
        // The whole object is written on every save. apply writes to disk in the background.
        MainActivity.editor.putString(Util.encrypt("stats"), new Gson().toJson(this, Stats.class));
        MainActivity.editor.apply();
    }

    /* MULTIPLAYER STATISTICS */

    public int getTotalMatchesPlayed() {
        // Adds wins, draws and losses across friends online, random online and local play.
        return this.getTotalMatchesWon() + this.getTotalMatchesDraw() + this.getTotalMatchesLost();
    }

    public int getTotalMatchesWon() {
        return this.online_drafts_friends_won + this.online_drafts_random_won + this.local_won;
    }

    public int getTotalMatchesDraw() {
        return this.online_drafts_friends_draw + this.online_drafts_random_draw + this.local_draw;
    }

    public int getTotalMatchesLost() {
        return this.online_drafts_friends_lost + this.online_drafts_random_lost + this.local_lost;
    }

    /**
     * Joins the entries with "/", so [W, D, -, -, -] gives "W/D/-/-/-". The trailing slash is cut
     * off, which requires a non-empty list.
     */
    public String last5ToString(List<String> last_5_list) {
        String s = "";
        for (String item : last_5_list) {
            s += item + "/";
        }
        return s.substring(0,s.length()-1);
    }

    private void updateLast5(List<String> last_5, Result result) {
        // Drops the oldest entry and puts the newest at the front, keeping five entries. The list
        // must hold at least five entries for remove(4).
        last_5.remove(4);
        last_5.add(0,(result == Result.win ? "W" : (result == Result.draw ? "D" : "L")));
    }

    public enum Result {
        win,
        draw,
        loss
    }

    public String streakToString() {
        // 3 gives "W3", -2 gives "L2", and 0 gives "L0".
        return this.streak > 0 ? "W" + streak : "L" + -streak;
    }

    private void updateStreak(Result result) {
        if (result == Result.win) {
            // A win extends a winning run or starts a new one at 1. A loss does the same in the
            // negative direction.
            this.streak = this.streak >= 0 ? this.streak+1 : 1;
        } else if (result == Result.loss) {
            this.streak = this.streak >= 0 ? -1 : this.streak-1;
        } else {
            this.streak = 0;
        }
    }

    /* BEST HYBRID FOR 100 CHEMISTRY */

    private void updateBest100ChemHybrid(int num_of_leagues, int num_of_nations) {
        if (best_100_chem_hybrid.equals("")) {
            best_100_chem_hybrid = num_of_leagues + "L" + num_of_nations + "N";
        } else {
            // Reads the digit at index 0 as leagues and at index 2 as nations, so it only handles
            // single-digit counts. A league weighs 3 and a nation 1: "3L5N" scores 14, so 4
            // leagues with 2 nations (also 14) does not replace it.
            int best_hybrid_value = 3*Integer.valueOf(best_100_chem_hybrid.substring(0,1)) + Integer.valueOf(best_100_chem_hybrid.substring(2,3));
            int new_hybrid_value = 3*num_of_leagues + num_of_nations;
            if (new_hybrid_value > best_hybrid_value) {
                best_100_chem_hybrid = num_of_leagues + "L" + num_of_nations + "N";
            }
        }
    }

    /* FAVORITE LEAGUE */

    public String getFavoriteLeague() {
        Map.Entry<Integer,Integer> biggest_entry = null;
        for (Map.Entry<Integer,Integer> entry : league_count.entrySet()) {
            // The comparison is strictly greater, so on a tie the entry met first in HashMap order
            // wins.
            if (biggest_entry == null || entry.getValue().compareTo(biggest_entry.getValue()) > 0) {
                biggest_entry = entry;
            }
        }
        if (biggest_entry == null) return "";
        // Looks the league id up against each tuple's last value and returns the matching first
        // value. Returns "" when no league was counted or the id is not listed.
        for (Tuple<String,Integer> league : Global.leagues) {
            if (league.last.equals(biggest_entry.getKey())) return league.first;
        }
        return "";
    }

    /* PRIZE COINS */

    public void updatePrizeCoins(int prize_coins) {
        this.total_prize_coins += prize_coins;
        this.save();
    }

    /* COMMON UPDATES */

    private void updateGeneralDraftStats(int team_rating, int team_chemistry, List<CardWithPosition> team) {
        // For example, rating 85 plus chemistry 100 gives a total of 185.
        int total_rating = team_rating + team_chemistry;

        if (total_rating > this.highest_draft) {
            this.highest_draft = total_rating;
        }

        if (total_rating < this.lowest_draft) {
            this.lowest_draft = total_rating;
        }

        this.num_of_finished_drafts++;
        this.sum_of_drafts += total_rating;

        Set<Integer> leagues = new HashSet<>();
        Set<Integer> nations = new HashSet<>();

        for (CardWithPosition card_with_pos : team) {
            leagues.add(card_with_pos.card.leagueId);
            nations.add(card_with_pos.card.nationId);
            // Every card increments its league, so three players from one league add 3.
            if (this.league_count.get(card_with_pos.card.leagueId) == null) {
                this.league_count.put(card_with_pos.card.leagueId, 1);
            } else {
                this.league_count.put(card_with_pos.card.leagueId, this.league_count.get(card_with_pos.card.leagueId)+1);
            }
        }

        // League 2118 is excluded from the distinct count and the hybrid, but it still counts in
        // league_count above.
        leagues.remove(2118);

        this.sum_of_leagues += leagues.size();
        this.sum_of_nations += nations.size();

        // The best hybrid is updated only when team_chemistry is at least 100.
        if (team_chemistry >= 100) {
            this.updateBest100ChemHybrid(leagues.size(), nations.size());
        }
    }

    /* UPDATES (DRAFT + MATCHES + TRADING) */

    public void updateDraft(int team_rating, int team_chemistry, List<CardWithPosition> team) {
        this.updateGeneralDraftStats(team_rating, team_chemistry, team);
        this.save();
    }

    public void updateLocal(int team_rating, int team_chemistry, List<CardWithPosition> team, Result result) {
        this.updateGeneralDraftStats(team_rating, team_chemistry, team);

        if (result == Result.win) {
            this.local_won++;
        } else if (result == Result.draw) {
            this.local_draw++;
        } else {
            this.local_lost++;
        }

        updateLast5(this.last_5_local, result);
        // The guest's record is the mirror image: a user win is logged as a guest loss, and a draw
        // as a draw.
        updateLast5(this.last_5_guest_fc, (result == Result.draw ? result : (result == Result.win ? Result.loss : Result.win)));

        this.updateStreak(result);
        this.save();
    }

    public void updateOnline(int team_rating, int team_chemistry, List<CardWithPosition> team, Result result, boolean online_friends) {
        int total_rating = team_rating + team_chemistry;
        // A non-positive total skips the draft statistics, but the match result below is still
        // recorded.
        if (total_rating > 0) {
            this.updateGeneralDraftStats(team_rating, team_chemistry, team);
            this.num_of_finished_online_drafts++;
            this.sum_of_online_drafts += total_rating;
        }

        if (online_friends) {
            if (result == Result.win) {
                this.online_drafts_friends_won++;
            } else if (result == Result.draw) {
                this.online_drafts_friends_draw++;
            } else {
                this.online_drafts_friends_lost++;
            }
        } else {
            if (result == Result.win) {
                this.online_drafts_random_won++;
            } else if (result == Result.draw) {
                this.online_drafts_random_draw++;
            } else {
                this.online_drafts_random_lost++;
            }
        }

        updateLast5(this.last_5_online, result);
        this.updateStreak(result);
        this.save();
    }

    /**
     * Adds both counts to the running totals and saves.
     */
    public void updateTrading(int players_out, int players_in) {
        this.players_traded_out += players_out;
        this.players_traded_in += players_in;
        this.save();
    }

    /* RESET */

    public void resetMultiplayerStats() {
        this.online_drafts_friends_won = 0;
        this.online_drafts_friends_lost = 0;
        this.online_drafts_friends_draw = 0;

        this.online_drafts_random_won = 0;
        this.online_drafts_random_lost = 0;
        this.online_drafts_random_draw = 0;

        this.local_won = 0;
        this.local_lost = 0;
        this.local_draw = 0;

        this.streak = 0;

        this.last_5_online = new ArrayList<>(Arrays.asList("-", "-", "-", "-", "-"));
        this.last_5_local = new ArrayList<>(Arrays.asList("-", "-", "-", "-", "-"));
        this.last_5_guest_fc = new ArrayList<>(Arrays.asList("-", "-", "-", "-", "-"));

        this.sum_of_online_drafts = 0;
        this.num_of_finished_online_drafts = 0;

        this.save();
    }
}

/*
 * Models one squad-building requirement and checks it against the cards currently placed on the
 * pitch. Each check picks its card list or team figures from the draft fragment when
 * MainActivity.current_fragment equals "draft", and otherwise from the SBC fragment. It skips
 * slots whose player map is empty and reduces the remaining cards to a single number. That number
 * goes to compare, which records it in current_progress and tests it against value according to
 * minmax. update stores the result in is_met, and getText shows that stored progress, so update
 * must run before getText for the text to match the current squad.
 */
package com.synotor.fut18draft.helpers.sbc;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.fragments.sbc.SBCFragment;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SBCCondition {
    public String type = "";
    /**
     * Expected to be "min", "max" or "exactly". Any other value adds no word in getText and makes
     * compare return false.
     */
    public String minmax = "";
    /**
     * What this holds depends on type. It is a numeric league, nation or club id, a minimum
     * rating, a colour key, or for certain_player two comma-separated fields where the second is
     * the base id.
     */
    public String attribute = "";
    public int value = -1;
    /**
     * Changed only by update, so it keeps an old result until update is called again.
     */
    public boolean is_met = false;
    /**
     * Holds the last number passed to compare. It stays 0 until the first check runs, and an
     * unrecognised type never changes it.
     */
    public int current_progress = 0;

    public static final String TAG = "blah";

    public SBCCondition(String type, String minmax, String attribute, int value) {
        this.type = type;
        this.minmax = minmax;
        this.attribute = attribute;
        this.value = value;
    }

    /**
     * Joins a label for the type, a word for minmax, the target value and the progress in
     * parentheses. For example, type "players", minmax "min", value 11 and progress 9 give "Number
     * of Players: Min. 11 (9)". An unrecognised type or minmax adds nothing to the text.
     */
    public String getText() {
        String text = "";
        switch (type) {
            case "team_rating":
                text += "Team Overall Rating: ";
                break;
            case "team_chemistry":
                text += "Team Chemistry: ";
                break;
            case "leagues":
                text += "Leagues: ";
                break;
            case "nations":
                text += "Nationalities: ";
                break;
            case "clubs":
                text += "Clubs: ";
                break;
            case "card_types":
                text += "Card types: ";
                break;
            case "same_league":
                text += "Players from the same League: ";
                break;
            case "same_nation":
                text += "Players from the same Nation: ";
                break;
            case "same_club":
                text += "Players from the same Club: ";
                break;
            case "certain_league":
                // In the draft screen the label comes from leagueId_to_abbrName, keyed by the
                // parsed integer. Elsewhere it comes from id_to_name, keyed by "league_" plus the
                // raw attribute.
                text += MainActivity.current_fragment.equals("draft") ? MainActivity.sbc_helper.leagueId_to_abbrName.get(Integer.valueOf(attribute)) + " Players: "
                        : MainActivity.sbc_helper.id_to_name.get("league_" + attribute) + " Players: ";
                break;
            case "certain_nation":
                text += MainActivity.sbc_helper.id_to_name.get("nation_" + attribute) + " Players: ";
                break;
            case "certain_club":
                text += MainActivity.sbc_helper.id_to_name.get("club_" + attribute) + " Players: ";
                break;
            case "certain_player":
                // Only the first comma-separated field is shown; checkCertainPlayer matches on the
                // second.
                text += Arrays.asList(attribute.split(",")).get(0) + " cards: ";
                break;
            case "card_color":
                text += MainActivity.card_color_helper.card_color_names.get(attribute) + " Players: ";
                break;
            case "player_rating":
                text += attribute + "+ Players: ";
                break;
            case "players":
                text += "Number of Players: ";
                break;
            case "special_cards":
                text += "Special cards: ";
                break;
        }
        switch (minmax) {
            case "min":
                text += "Min. ";
                break;
            case "max":
                text += "Max. ";
                break;
            case "exactly":
                text += "Exactly ";
                break;
        }

        text += value;
        // Team rating and chemistry conditions show no progress count.
        if (!type.equals("team_rating") && !type.equals("team_chemistry")) text += " (" + current_progress + ")";

        return text;
    }

    /**
     * Records num as progress before testing, so progress is updated even when the test fails. For
     * example, minmax "min", value 3 and num 2 return false and leave current_progress at 2.
     */
    private boolean compare(int num) {
        current_progress = num;
        switch (minmax) {
            case "min":
                return num >= value;
            case "max":
                return num <= value;
            case "exactly":
                return num == value;
            default:
                return false;
        }
    }

    public void update() {
        is_met = checkIfMet();
    }

    /**
     * An unrecognised type returns false without calling compare, so current_progress keeps its
     * previous value.
     */
    private boolean checkIfMet() {
        switch (type) {
            case "team_rating":
                return checkRating();
            case "team_chemistry":
                return checkChemistry();
            case "leagues":
                return checkLeagues();
            case "nations":
                return checkNations();
            case "clubs":
                return checkClubs();
            case "card_types":
                return checkCardTypes();
            case "same_league":
                return checkSameLeague();
            case "same_nation":
                return checkSameNation();
            case "same_club":
                return checkSameClub();
            case "certain_league":
                return checkCertainLeague();
            case "certain_nation":
                return checkCertainNation();
            case "certain_club":
                return checkCertainClub();
            case "certain_player":
                return checkCertainPlayer();
            case "card_color":
                return checkCardColor();
            case "player_rating":
                return checkPlayerRating();
            case "players":
                return checkPlayers();
            case "special_cards":
                return checkSpecialCards();
        }
        return false;
    }

    private boolean checkRating() {
        // Reads the static team rating of whichever fragment is active rather than recounting
        // cards.
        return compare(MainActivity.current_fragment.equals("draft") ? DraftFragment.team_rating : SBCFragment.team_rating);
    }

    private boolean checkChemistry() {
        return compare(MainActivity.current_fragment.equals("draft") ? DraftFragment.team_chemistry : SBCFragment.team_chemistry);
    }

    /**
     * Counts distinct league ids among filled slots. For example, leagues 13, 13 and 16 give 2.
     */
    private boolean checkLeagues() {
        Set<Integer> leagues = new HashSet<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) leagues.add(card_with_pos.card.leagueId);
        }
        return compare(leagues.size());
    }

    private boolean checkNations() {
        Set<Integer> nations = new HashSet<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) nations.add(card_with_pos.card.nationId);
        }
        return compare(nations.size());
    }

    private boolean checkClubs() {
        Set<Integer> clubs = new HashSet<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) clubs.add(card_with_pos.card.clubId);
        }
        return compare(clubs.size());
    }

    /**
     * Card types are counted as distinct "color" strings taken from each player map, not from
     * card.color.
     */
    private boolean checkCardTypes() {
        Set<String> card_colors = new HashSet<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) card_colors.add(card_with_pos.card.player.get("color").toString());
        }
        return compare(card_colors.size());
    }

    /**
     * Tallies cards per league and keeps the largest tally, which is the size of the biggest
     * same-league group. For example, counts {13:2, 16:1} give 2, and an empty squad gives 0.
     */
    private boolean checkSameLeague() {
        HashMap<Integer, Integer> leagueId_to_count = new HashMap<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) {
                if (leagueId_to_count.get(card_with_pos.card.leagueId) == null) leagueId_to_count.put(card_with_pos.card.leagueId, 1);
                else leagueId_to_count.put(card_with_pos.card.leagueId, leagueId_to_count.get(card_with_pos.card.leagueId) + 1);
            }
        }

        int max_count = 0;
        for (Map.Entry<Integer, Integer> count_for_league : leagueId_to_count.entrySet()) {
            if (count_for_league.getValue() > max_count) max_count = count_for_league.getValue();
        }
        return compare(max_count);
    }

    /**
     * Same tally as checkSameLeague, keyed by nation id.
     */
    private boolean checkSameNation() {
        HashMap<Integer, Integer> nationId_to_count = new HashMap<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) {
                if (nationId_to_count.get(card_with_pos.card.nationId) == null) nationId_to_count.put(card_with_pos.card.nationId, 1);
                else nationId_to_count.put(card_with_pos.card.nationId, nationId_to_count.get(card_with_pos.card.nationId) + 1);
            }
        }

        int max_count = 0;
        for (Map.Entry<Integer, Integer> count_for_nation : nationId_to_count.entrySet()) {
            if (count_for_nation.getValue() > max_count) max_count = count_for_nation.getValue();
        }
        return compare(max_count);
    }

    /**
     * This check is static and is not reached from update. It scans a list of base ids seen so far
     * and returns true at the first repeat among filled slots.
     */
    public static boolean hasIdenticalPlayers() {
        List<Integer> player_base_ids = new ArrayList<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) {
                if (player_base_ids.contains(card_with_pos.card.baseId)) return true;
                else player_base_ids.add(card_with_pos.card.baseId);
            }
        }
        return false;
    }

    /**
     * Same tally as checkSameLeague, keyed by club id.
     */
    private boolean checkSameClub() {
        HashMap<Integer, Integer> clubId_to_count = new HashMap<>();
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) {
                if (clubId_to_count.get(card_with_pos.card.clubId) == null) clubId_to_count.put(card_with_pos.card.clubId, 1);
                else clubId_to_count.put(card_with_pos.card.clubId, clubId_to_count.get(card_with_pos.card.clubId) + 1);
            }
        }

        int max_count = 0;
        for (Map.Entry<Integer, Integer> count_for_club : clubId_to_count.entrySet()) {
            if (count_for_club.getValue() > max_count) max_count = count_for_club.getValue();
        }
        return compare(max_count);
    }

    private boolean checkCertainLeague() {
        // attribute must parse as an int, or Integer.valueOf throws NumberFormatException before
        // any card is counted.
        int leagueId = Integer.valueOf(attribute);

        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) if (leagueId == card_with_pos.card.leagueId) count += 1;
        }
        return compare(count);
    }

    private boolean checkCertainNation() {
        int nationId = Integer.valueOf(attribute);

        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) if (nationId == card_with_pos.card.nationId) count += 1;
        }
        return compare(count);
    }

    private boolean checkCertainClub() {
        int clubId = Integer.valueOf(attribute);

        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) if (clubId == card_with_pos.card.clubId) count += 1;
        }
        return compare(count);
    }

    private boolean checkCertainPlayer() {
        // attribute needs at least two comma-separated fields, and the second must be numeric. For
        // example, "A,123" matches base id 123. With fewer fields, get(1) throws
        // IndexOutOfBoundsException.
        int baseId = Integer.valueOf(Arrays.asList(attribute.split(",")).get(1));

        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) if (baseId == card_with_pos.card.baseId) count += 1;
        }
        return compare(count);
    }

    /**
     * Counts cards whose "color" text equals attribute exactly, unlike card_types, which counts
     * distinct colours.
     */
    private boolean checkCardColor() {
        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) if (attribute.equals(card_with_pos.card.player.get("color").toString())) count += 1;
        }
        return compare(count);
    }

    /**
     * Counts cards rated at or above attribute. For example, attribute "80" with ratings 79, 80
     * and 85 gives 2.
     */
    private boolean checkPlayerRating() {
        int min_rating = Integer.valueOf(attribute);

        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) if (Util.toInt(card_with_pos.card.player.get("rating")) >= min_rating) count += 1;
        }
        return compare(count);
    }

    /**
     * Counts every filled slot, regardless of the card.
     */
    private boolean checkPlayers() {
        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            if (!card_with_pos.card.player.isEmpty()) count += 1;
        }
        return compare(count);
    }

    private boolean checkSpecialCards() {
        int count = 0;
        for (CardWithPosition card_with_pos : MainActivity.current_fragment.equals("draft") ? MainActivity.draft_fragment.cards_with_poss : MainActivity.sbc_fragment.cards_with_poss) {
            // Whether a card counts is decided entirely by isSpecial, using the card's rating_num
            // and color.
            if (!card_with_pos.card.player.isEmpty()) if (MainActivity.card_color_helper.isSpecial(card_with_pos.card.rating_num, card_with_pos.card.color)) count += 1;
        }
        return compare(count);
    }
}

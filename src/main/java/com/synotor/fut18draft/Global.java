/*
 * Holds process-wide static state that screens read and write directly: screen size, a clock
 * value, connectivity and server-sync flags, and one current mode for each of several screens or
 * flows. It also holds fixed lookup tables of card color names, leagues, nations and clubs. Every
 * field is public and static and nothing is synchronized, so any class can change a value and
 * later readers see the change. The tables are ordinary mutable collections built when the class
 * is first loaded. league_to_clubs is keyed by the integer ids that appear in leagues, so an id
 * taken from leagues finds that league's clubs.
 */
package com.synotor.fut18draft;

import com.synotor.fut18draft.utility.Tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state shared by every screen, and the fixed lists of card colors, leagues, nations and
 * clubs. The lists are filled here, before any helper reads them.
 */
public class Global {

    /**
     * Both are 0 until assigned. The adapters divide SCREEN_WIDTH to size their cells, for example
     * 1080 / 4 = 270 for club cells and 1080 / 5 = 216 for formation rows.
     */
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * Unix seconds, set by Util.setTrueTime(). 0 means the time is not known yet.
     */
    public static int time_now = 0;

    /**
     * Server switch read from Firebase; 0 until the server answers.
     */
    public static int sync = 0;

    /**
     * Starts false; this class never updates it.
     */
    public static boolean is_connected_to_internet = false;

    /**
     * Flags for whether the player-choosing or formation-choosing step is active; both start
     * false.
     */
    public static boolean state_choosing_player = false;
    public static boolean state_choosing_formation = false;

    /**
     * Each enum lists the modes of one screen or flow, and the matching state_* field below holds
     * the current mode.
     */
    public enum StateTurn {left, right}
    public enum StateOnline {none, draft, trading}
    public enum StateFiltering {myCards, duplicates, squadBuilder, sbc}
    public enum StateChooseBadge {welcome, onlineDraftMenu, myProfile}
    public enum StatePackOpener {store, sbc}
    public enum StateSBC {normal, live}

    /**
     * These are the current modes with their starting values. state_filtering has no initializer,
     * so it is null until set, and a switch on it before then throws NullPointerException.
     */
    public static StateTurn state_turn = StateTurn.left;
    public static StateOnline state_online = StateOnline.none;
    public static StateFiltering state_filtering;
    public static StateChooseBadge state_choose_badge = StateChooseBadge.welcome;
    public static StatePackOpener state_pack_opener = StatePackOpener.store;
    public static StateSBC state_sbc = StateSBC.normal;

    /**
     * Card colors in the order collections list them.
     */
    public static List<String> colors = new ArrayList<>(Arrays.asList(
            "gold", "rare_gold", "silver", "rare_silver", "totw_gold", "totw_silver", "motm", "otw",
            "legend", "sbc", "sbc_premium", "synotor_sbc", "synotor_legend", "toty", "tots_gold",
            "real_tots_gold", "tots_silver", "fut_champs_gold", "fut_champs_silver", "hero",
            "record_breaker", "futties", "futties_winner", "pro_player", "halloween", "tott", "emotm",
            "award_winner", "united", "marquee", "russia_contender", "russia_selected", "wc_gold",
            "wc_silver", "birthday", "championship", "futmas", "st_patricks", "all_star_nominee",
            "all_star", "world_cup", "world_cup_icon", "ptg_selected", "festival_of_futball"));

    /**
     * (league name, league id)
     */
    public static List<Tuple<String, Integer>> leagues = new ArrayList<>(Arrays.asList(
            new Tuple<>("Premier League", 13),
            new Tuple<>("LaLiga", 53),
            new Tuple<>("Bundesliga", 19),
            new Tuple<>("Serie A", 31),
            new Tuple<>("Ligue 1", 16)));

    /**
     * (nation name, nation id), shown as a grid in this order.
     */
    public static List<Tuple<String, Integer>> nations = new ArrayList<>(Arrays.asList(
            new Tuple<>("Argentina", 52),
            new Tuple<>("Belgium", 7),
            new Tuple<>("Brazil", 54),
            new Tuple<>("Colombia", 56),
            new Tuple<>("Croatia", 10),
            new Tuple<>("England", 14),
            new Tuple<>("France", 18),
            new Tuple<>("Germany", 21),
            new Tuple<>("Italy", 27),
            new Tuple<>("Netherlands", 34),
            new Tuple<>("Poland", 37),
            new Tuple<>("Portugal", 38),
            new Tuple<>("Senegal", 136),
            new Tuple<>("Spain", 45),
            new Tuple<>("Uruguay", 60)));

    /**
     * league id -> (club name, club id). Every league of leagues has an entry.
     */
    public static Map<Integer, List<Tuple<String, Integer>>> league_to_clubs = new HashMap<Integer, List<Tuple<String, Integer>>>() {
        {
            // Double-brace initialization: an anonymous HashMap subclass whose instance
            // initializer calls put once per league. The order of each value list is the order in
            // which the club grid shows that league's clubs.
            put(13, new ArrayList<>(Arrays.asList(
                    new Tuple<>("Arsenal", 1),
                    new Tuple<>("Chelsea", 5),
                    new Tuple<>("Liverpool", 9),
                    new Tuple<>("Manchester City", 10),
                    new Tuple<>("Manchester United", 11),
                    new Tuple<>("Tottenham Hotspur", 18))));
            put(53, new ArrayList<>(Arrays.asList(
                    new Tuple<>("Atletico Madrid", 240),
                    new Tuple<>("FC Barcelona", 241),
                    new Tuple<>("Real Madrid", 243),
                    new Tuple<>("Valencia CF", 461),
                    new Tuple<>("Sevilla FC", 481))));
            put(19, new ArrayList<>(Arrays.asList(
                    new Tuple<>("FC Bayern", 21),
                    new Tuple<>("Borussia Dortmund", 22),
                    new Tuple<>("Bayer Leverkusen", 32),
                    new Tuple<>("Schalke 04", 34))));
            put(31, new ArrayList<>(Arrays.asList(
                    new Tuple<>("Inter", 44),
                    new Tuple<>("Juventus", 45),
                    new Tuple<>("AC Milan", 47),
                    new Tuple<>("Napoli", 48),
                    new Tuple<>("Roma", 52))));
            put(16, new ArrayList<>(Arrays.asList(
                    new Tuple<>("Olympique Lyonnais", 66),
                    new Tuple<>("AS Monaco", 69),
                    new Tuple<>("Paris Saint-Germain", 73),
                    new Tuple<>("Olympique de Marseille", 219))));
        }
    };
}

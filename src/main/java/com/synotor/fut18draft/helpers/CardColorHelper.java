/*
 * Translates card colour keys into display labels and into colour values held as Android
 * resources. The label table is fixed. Each colour getter builds a resource name by appending a
 * fixed suffix to the key and resolves it through the static MainActivity.mainActivity, which must
 * be set before any getter runs. isSpecial applies a rating threshold and a short exclusion list
 * to the same keys.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class CardColorHelper {

    /**
     * Filled once per instance by the instance initializer of an anonymous HashMap subclass, and
     * get returns null for any key not listed. tots_gold and real_tots_gold share one label, so
     * inverting the map would lose one of them.
     */
    public Map<String, String> card_color_names = new HashMap<String, String>() {
        {
            put("rare_gold", "RARE GOLD");
            put("totw_gold", "TOTW GOLD");
            put("legend", "ICON");
            put("motm", "MOTM");
            put("sbc", "SBC");
            put("sbc_premium", "SBC PREMIUM");
            put("otw", "ONES TO WATCH");
            put("gold", "NON-RARE GOLD");
            put("rare_silver", "RARE SILVER");
            put("totw_silver", "TOTW SILVER");
            put("silver", "NON-RARE SILVER");
            put("synotor_sbc", "ACME SBC");
            put("synotor_legend", "ACME ICON");
            put("tots_gold", "TOTS GOLD");
            put("real_tots_gold", "TOTS GOLD");
            put("tots_silver", "TOTS SILVER");
            put("fut_champs_gold", "FUT CHAMPS GOLD");
            put("fut_champs_silver", "FUT CHAMPS SILVER");
            put("hero", "HERO");
            put("record_breaker", "RECORD BREAKER");
            put("futties", "FUTTIES");
            put("futties_winner", "FUTTIES WINNER");
            put("pro_player", "PRO PLAYER");
            put("halloween", "HALLOWEEN");
            put("tott", "TOTT");
            put("emotm", "EUROPEAN MOTM");
            put("award_winner", "AWARD WINNER");
            put("united", "UNITED");
            put("marquee", "PATH TO GLORY");
            put("russia_contender", "RUSSIA CONTENDER");
            put("russia_selected", "RUSSIA SELECTED");
            put("wc_gold", "WORLD CUP GOLD");
            put("wc_silver", "WORLD CUP SILVER");
            put("birthday", "FUT BIRTHDAY");
            put("championship", "FUT CHAMPIONSHIP");
            put("futmas", "FUTMAS");
            put("toty", "TOTY");
            put("st_patricks", "ST. PATRICK'S");
            put("all_star_nominee", "ALL⋆STAR NOMINEE");
            put("all_star", "ALL⋆STAR");
            put("world_cup", "WORLD CUP");
            put("world_cup_icon", "WORLD CUP ICON");
            put("ptg_selected", "PTG SELECTED");
            put("festival_of_futball", "FESTIVAL OF FUTBALL");
        }
    };

    /**
     * Looks up the resource id by name in the app's own package, so rare_gold gives
     * rare_gold_top_text_color. getIdentifier returns 0 when no such colour exists, and getColor
     * then throws Resources.NotFoundException, so every key passed to these getters needs a
     * matching colour resource.
     */
    public int getTopTextColor(String card_color) {
        return MainActivity.mainActivity.getResources().getColor(MainActivity.mainActivity.getResources().getIdentifier(card_color+"_top_text_color","color", MainActivity.mainActivity.getPackageName()));
    }

    public int getMiddleTextColor(String card_color) {
        return MainActivity.mainActivity.getResources().getColor(MainActivity.mainActivity.getResources().getIdentifier(card_color+"_middle_text_color","color", MainActivity.mainActivity.getPackageName()));
    }

    public int getBottomTextColor(String card_color) {
        return MainActivity.mainActivity.getResources().getColor(MainActivity.mainActivity.getResources().getIdentifier(card_color+"_bottom_text_color","color", MainActivity.mainActivity.getPackageName()));
    }

    /**
     * The left and right confetti colours are separate resources per key, each found by its own
     * suffix.
     */
    public int getConfettiLeftColor(String card_color) {
        return MainActivity.mainActivity.getResources().getColor(MainActivity.mainActivity.getResources().getIdentifier(card_color+"_confetti_left_color","color", MainActivity.mainActivity.getPackageName()));
    }

    public int getConfettiRightColor(String card_color) {
        return MainActivity.mainActivity.getResources().getColor(MainActivity.mainActivity.getResources().getIdentifier(card_color+"_confetti_right_color","color", MainActivity.mainActivity.getPackageName()));
    }

    public int getFlareColor(String card_color) {
        return MainActivity.mainActivity.getResources().getColor(MainActivity.mainActivity.getResources().getIdentifier(card_color+"_flare_color","color", MainActivity.mainActivity.getPackageName()));
    }

    /**
     * Any rating under 75 returns false without reading card_color. From 75 up, every key except
     * gold, rare_gold and world_cup counts as special. Rating 80 with motm gives true, rating 80
     * with gold gives false, and rating 74 with motm gives false. A null card_color throws only
     * when the rating is 75 or more.
     */
    public boolean isSpecial(int rating, String card_color) {
        return rating >= 75 ? !(card_color.equals("gold") || card_color.equals("rare_gold") || card_color.equals("world_cup")) : false;
    }



}

package com.synotor.fut18draft.helpers.packs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pack catalogue (all_packs, by id), the packs the store sells, the player's own unopened packs
 * (saved as id -> count under "my_packs") and the lightning offers: each one can be bought once in
 * every lightning period.
 */
public class PacksHelper {

    public HashMap<Integer, Pack> all_packs = new HashMap<>();
    public List<Pack> buy_packs = new ArrayList<>();
    public List<Pack> filtered_my_packs = new ArrayList<>();
    public List<Pack> filtered_lightning_packs = new ArrayList<>();
    List<Pack> lightning_packs = new ArrayList<>();
    LinkedHashMap<Integer, Pack> my_packs = new LinkedHashMap<>();
    int lightning_period = 6 * 60 * 60;

    public PacksHelper() {
        PackLogic rare_gold = new PackLogic("gold", 75, 9, 15);
        PackLogic gold_81 = new PackLogic("gold", 81, 0, 20);
        // Sold for coins and tokens (a real price of -1: not for that currency), cheapest first.
        addPack(new Pack(7, "Silver Pack", "pack_cover_silver", 2500, -1, new PackLogic("silver", 0, 1, 5)), true);
        addPack(new Pack(1, "Gold Pack", "pack_cover_gold", 5000, 4, new PackLogic("gold", 75, 1, 5)), true);
        addPack(new Pack(2, "Premium Gold Pack", "pack_cover_premium_gold", 7500, 7, new PackLogic("gold", 75, 3, 10)), true);
        addPack(new Pack(3, "Rare Gold Pack", "pack_cover_rare_gold", 15000, 12, rare_gold), true);
        addPack(new Pack(4, "81+ Pack", "pack_cover_81", 35000, 25, gold_81), true);
        addPack(new Pack(5, "Special Pack", "pack_cover_special", -1, 40, new PackLogic("gold", 75, 0, 100)), true);
        addPack(new Pack(6, "83+ Pack", "pack_cover_83", 60000, -1, new PackLogic("gold", 83, 0, 30)), true);
        // Rewards only.
        addPack(new Pack(9, "FUTMAS Pack", "pack_cover_futmas", -1, -1, new PackLogic("gold", 80, 0, 100)), false);
        addPack(new Pack(10, "84+ Pack", "pack_cover_84", -1, -1, new PackLogic("gold", 84, 0, 40)), false);
        addPack(new Pack(11, "Ultimate Pack", "pack_cover_ultimate", -1, -1, new PackLogic("gold", 85, 0, 100)), false);

        lightning_packs.add(lightningPack(new Pack(101, "Lightning Rare Gold Pack", "pack_cover_rare_gold", 15000, -1, rare_gold), 10000));
        lightning_packs.add(lightningPack(new Pack(102, "Lightning 81+ Pack", "pack_cover_81", 35000, -1, gold_81), 25000));

        if (MainActivity.preferences.contains(Util.encrypt("my_packs"))) {
            HashMap<Integer, Integer> counts = new Gson().fromJson(MainActivity.preferences.getString(Util.encrypt("my_packs"), null), new TypeToken<HashMap<Integer, Integer>>() {}.getType());
            for (int id : counts.keySet()) my_packs.get(id).count = counts.get(id) - my_packs.get(id).mod;
        }
        filterMyPacks();
        filterLightningPacks();
    }

    private void addPack(Pack pack, boolean sold) {
        all_packs.put(pack.id, pack);
        if (sold) buy_packs.add(pack);
        // The owned copies are separate packs, so the store's copy stays buyable while some are owned.
        my_packs.put(pack.id, new Pack(pack.id, pack.name, pack.cover, pack.price + pack.mod, pack.token_price + pack.mod, pack.pack_logic));
    }

    private Pack lightningPack(Pack pack, int sale_price) {
        pack.sale_price = sale_price - pack.mod;
        pack.is_lightning = true;
        return pack;
    }

    /**
     * Adds one owned pack per id (ids repeat). An id of -100 or lower is a token reward of -100 - id
     * tokens.
     */
    public void updateMyPacks(List<Integer> ids) {
        for (int id : ids) {
            if (id <= -100) MainActivity.top_bar.updateTokens(-100 - id);
            else my_packs.get(id).count++;
        }
        saveMyPacks();
    }

    /**
     * Rebuilds the store's list of owned packs, in catalogue order.
     */
    public void filterMyPacks() {
        filtered_my_packs.clear();
        for (Pack pack : my_packs.values()) {
            if (pack.count + pack.mod > 0) filtered_my_packs.add(pack);
        }
    }

    public void filterLightningPacks() {
        filtered_lightning_packs.clear();
        for (Pack pack : lightning_packs) {
            if (MainActivity.preferences.getInt(Util.encrypt("lightning_" + pack.id), -1) != Global.time_now / lightning_period)
                filtered_lightning_packs.add(pack);
        }
    }

    /**
     * The store lists are filtered again when the store is shown after the opener.
     */
    public void openMyPack(Pack pack) {
        pack.count--;
        saveMyPacks();
    }

    public void openLightningPack(Pack pack) {
        MainActivity.editor.putInt(Util.encrypt("lightning_" + pack.id), Global.time_now / lightning_period);
        MainActivity.editor.apply();
    }

    private void saveMyPacks() {
        HashMap<Integer, Integer> counts = new HashMap<>();
        for (Pack pack : my_packs.values()) {
            if (pack.count + pack.mod > 0) counts.put(pack.id, pack.count + pack.mod);
        }
        MainActivity.editor.putString(Util.encrypt("my_packs"), new Gson().toJson(counts));
        MainActivity.editor.apply();
    }
}

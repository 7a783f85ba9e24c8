package com.synotor.fut18draft.helpers.packs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Declared for the build; filled by issue F.
public class PacksHelper {

    public HashMap<Integer, Pack> all_packs = new HashMap<>();
    public List<Pack> filtered_lightning_packs = new ArrayList<>();

    public void updateMyPacks(List<Integer> ids) {
    }

    public void filterMyPacks() {
    }

    public void openMyPack(Pack pack) {
    }

    public void openLightningPack(Pack pack) {
    }
}

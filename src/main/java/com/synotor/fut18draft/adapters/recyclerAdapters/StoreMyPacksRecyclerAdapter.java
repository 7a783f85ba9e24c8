package com.synotor.fut18draft.adapters.recyclerAdapters;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.helpers.packs.Pack;

import java.util.List;

/**
 * The player's unopened packs with their counts. Releasing a row opens the buy dialog, which opens
 * an owned pack.
 */
public class StoreMyPacksRecyclerAdapter extends StoreBuyPacksRecyclerAdapter {

    @Override
    protected List<Pack> packs() {
        return MainActivity.packs_helper.filtered_my_packs;
    }

    @Override
    protected String value(Pack pack) {
        return "x" + (pack.count + pack.mod);
    }
}

package com.synotor.fut18draft.adapters.recyclerAdapters;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.helpers.packs.Pack;

import java.text.NumberFormat;
import java.util.List;

/**
 * The lightning offers of this period at their sale price in coins. Releasing a row opens the buy
 * dialog.
 */
public class StoreLightningRecyclerAdapter extends StoreBuyPacksRecyclerAdapter {

    @Override
    protected List<Pack> packs() {
        return MainActivity.packs_helper.filtered_lightning_packs;
    }

    @Override
    protected String value(Pack pack) {
        return NumberFormat.getIntegerInstance().format(pack.sale_price + pack.mod) + " COINS";
    }
}

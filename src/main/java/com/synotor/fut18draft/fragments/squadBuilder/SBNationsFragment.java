/*
 * Five-column grid of nations; SBNationsRecyclerAdapter supplies the cells and the picks, and the
 * base class shows the grid and rebinds it on each showing.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.support.v7.widget.RecyclerView;

import com.synotor.fut18draft.adapters.recyclerAdapters.SBNationsRecyclerAdapter;

/**
 * Five-column grid of nations.
 */
public class SBNationsFragment extends SBGridFragment {

    public SBNationsFragment() {
        super("sb_nations", "NATION", 5);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        return new SBNationsRecyclerAdapter();
    }

}

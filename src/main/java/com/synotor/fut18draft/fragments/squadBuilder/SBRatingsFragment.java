/*
 * Five-column grid of ratings; SBRatingsRecyclerAdapter supplies the cells and the picks, and the
 * base class shows the grid and rebinds it each time.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.support.v7.widget.RecyclerView;

import com.synotor.fut18draft.adapters.recyclerAdapters.SBRatingsRecyclerAdapter;

/**
 * Five-column grid of the ratings that cards have.
 */
public class SBRatingsFragment extends SBGridFragment {

    public SBRatingsFragment() {
        super("sb_ratings", "RATING", 5);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        return new SBRatingsRecyclerAdapter();
    }

}

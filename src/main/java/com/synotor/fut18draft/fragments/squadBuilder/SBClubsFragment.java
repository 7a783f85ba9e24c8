/*
 * Shows clubs in a four-column grid. The view is inflated once from the fragment_sb_nations layout
 * and kept, and onDestroyView detaches it for reuse. Each display rebinds the whole grid, sets the
 * title to CLUB and plays the entry animation only the first time; onDestroyView clears the title.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.recyclerAdapters.SBClubsRecyclerAdapter;
import com.synotor.fut18draft.utility.Animations;

public class SBClubsFragment extends Fragment {

    View rootView;
    /**
     * Stays true while the fragment instance lives, so only the first display animates.
     */
    boolean hasAnimated = false;
    RecyclerView recyclerView;
    SBClubsRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            initialize();
        }

        MainActivity.current_fragment = "sb_clubs";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText("CLUB");
        // The kept adapter redraws every cell each time the screen is shown, not only on creation.
        adapter.notifyDataSetChanged();
        if (!hasAnimated) {
            hasAnimated = true;
            Animations.animateRecyclerView(recyclerView, 400);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        MainActivity.title.setText("");
    }

    public void initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new SBClubsRecyclerAdapter();
        // The span of 4 sets four clubs per row.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        recyclerView.setAdapter(adapter);
    }

}

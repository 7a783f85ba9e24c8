/*
 * Shows the formation choices as a single-column list. The view is inflated once and reused, and
 * each display shows the action bar titled FORMATION; onDestroyView clears the title. The list
 * slides in from the bottom only on first display, and any scroll clears the highlight on the
 * adapter's static touched_view_holder, so a row pressed as a scroll begins doesn't stay lit.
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
import com.synotor.fut18draft.adapters.recyclerAdapters.SBChooseFormationRecyclerAdapter;
import com.synotor.fut18draft.utility.Animations;

public class SBChooseFormationFragment extends Fragment {

    View rootView;
    /**
     * Stays true while the fragment instance lives, so returning to this screen skips the entry
     * animation.
     */
    boolean hasAnimated = false;
    RecyclerView recyclerView;
    SBChooseFormationRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because the view is reused, initialize runs once and the scroll listener is added only
        // once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_choose_formation, container, false);
            initialize();
        }

        MainActivity.current_fragment = "sb_choose_formation";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText("FORMATION");
        if (!hasAnimated) {
            hasAnimated = true;
            Animations.animateRecyclerViewFromBottom(recyclerView, 800);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets it be added to a new container next time.
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        MainActivity.title.setText("");
    }

    public void initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new SBChooseFormationRecyclerAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 1));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clears the highlight when scrolling stops, as well as on every scroll step
                // below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (SBChooseFormationRecyclerAdapter.touched_view_holder != null) SBChooseFormationRecyclerAdapter.touched_view_holder.unhighlight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (SBChooseFormationRecyclerAdapter.touched_view_holder != null) SBChooseFormationRecyclerAdapter.touched_view_holder.unhighlight();
            }
        });
    }

}

/*
 * Lists SBC groups in a single-column RecyclerView whose adapter is chosen by the name field.
 * SBCsFragment reuses all of this code by changing name in its constructor, so the same code also
 * shows that screen. The view is built once and kept. Each visit sets current_fragment to name,
 * switches state_sbc to normal, refreshes the adapter and animates the rows in from the bottom.
 * Any change in scroll state clears the highlight of the last touched row.
 */
package com.synotor.fut18draft.fragments.sbc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.recyclerAdapters.SBCsLiveRecyclerAdapter;

import static com.synotor.fut18draft.Global.state_sbc;
import static com.synotor.fut18draft.MainActivity.current_fragment;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.rating_chemistry_bar;
import static com.synotor.fut18draft.MainActivity.share_helper;
import static com.synotor.fut18draft.MainActivity.top_bar;
import static com.synotor.fut18draft.utility.Animations.animateRecyclerViewFromBottom;

/**
 * The groups of the selected SBC category. Choosing one opens its SBCs. SBCsFragment is the same
 * screen for the SBCs of the selected group.
 */
public class SBCGroupsFragment extends Fragment {

    /**
     * Must hold its final value before initialize builds the adapter; SBCsFragment's constructor
     * body runs after this initializer, so "sbcs" replaces it in time.
     */
    String name = "sbc_groups";
    View rootView;
    RecyclerView recyclerView;
    /**
     * Built from name, so a group list and an SBC list differ only in this adapter's mode.
     */
    SBCsLiveRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first visit inflates and initializes; later ones reuse the kept view.
        if (rootView == null) {rootView = inflater.inflate(R.layout.fragment_sbc_groups, container, false); initialize();}

        // Uses name rather than a literal, so the subclass reports its own screen.
        current_fragment = name;
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.show();
        rating_chemistry_bar.hide();

        // The SBC screens now return to the group lists, not the live list.
        state_sbc = Global.StateSBC.normal;
        // Completion may have changed on the SBC screen, so rows are rebound on every visit.
        adapter.notifyDataSetChanged();
        animateRecyclerViewFromBottom(recyclerView, 800);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached so the kept view can be attached to a new container later.
        if (rootView.getParent() != null) {((ViewGroup) rootView.getParent()).removeView(rootView);}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.screenshot) {share_helper.takeScreenshot();}
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new SBCsLiveRecyclerAdapter(name);
        // A span count of 1 gives a single-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 1));
        recyclerView.setAdapter(adapter);
        // touched_view_holder is static and shared by the adapter's rows, so a row left
        // highlighted when a scroll starts is cleared here on any scroll state change.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (SBCsLiveRecyclerAdapter.touched_view_holder != null) {SBCsLiveRecyclerAdapter.touched_view_holder.unhighlight();}
            }
        });
    }

}

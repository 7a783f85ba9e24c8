/*
 * Shows the live squad-building challenges as a single-column list and keeps one inflated view
 * across visits. Each time the view is created it reconfigures the shared activity bars, sets the
 * global SBC state to live, asks the shared SBC helper to filter the live entries, refreshes the
 * adapter and animates the list up from the bottom. Scrolling clears any highlight left on the
 * adapter's static touched view holder. The options menu offers only a screenshot action, handled
 * by the share helper.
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
import static com.synotor.fut18draft.MainActivity.sbc_helper;
import static com.synotor.fut18draft.MainActivity.share_helper;
import static com.synotor.fut18draft.MainActivity.top_bar;
import static com.synotor.fut18draft.utility.Animations.animateRecyclerViewFromBottom;

public class SBCsLiveFragment extends Fragment {

    String placeholderText = "blah";
    View rootView;
    RecyclerView recyclerView;
    SBCsLiveRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the screenshot item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so inflation and initialize run only on the first
        // visit; later visits reuse the same RecyclerView and adapter.
        if (rootView == null) {rootView = inflater.inflate(R.layout.fragment_sbc_groups, container, false); initialize();}

        current_fragment = "sbcs_live";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.show();
        rating_chemistry_bar.hide();

        state_sbc = Global.StateSBC.live;
        // The adapter is notified only after filtering, so the list redraws from the filtered
        // data.
        sbc_helper.filterLiveSBC();
        adapter.notifyDataSetChanged();
        animateRecyclerViewFromBottom(recyclerView, 800);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained rootView must be detached here, because a view can have only one parent and
        // returning it again from onCreateView while still attached would throw.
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
        adapter = new SBCsLiveRecyclerAdapter();
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 1));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any scroll state change, including the start of a drag, clears the highlighted
                // row, so a row pressed just before scrolling does not stay lit.
                if (SBCsLiveRecyclerAdapter.touched_view_holder != null) {SBCsLiveRecyclerAdapter.touched_view_holder.unhighlight();}
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

}

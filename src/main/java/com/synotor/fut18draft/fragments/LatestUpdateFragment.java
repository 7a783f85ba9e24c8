/*
 * Displays the latest update's players as a four-column grid. The view is built once and kept, and
 * the static adapter is made at that time. On each showing the adapter is told to rebind, since
 * its item count and items are read live from updates_helper. Apart from the shared bar setup, the
 * screenshot menu item is the only action.
 */
package com.synotor.fut18draft.fragments;

import android.os.Bundle;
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
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;

/**
 * The newest cards, new ones first: updates_helper.latest_update_players as a grid of cards.
 */
public class LatestUpdateFragment extends Fragment {

    /**
     * Null until the screen is first built. UpdatesHelper refreshes it when new players arrive.
     */
    public static RecyclerView.Adapter adapter;

    /**
     * Kept across onCreateView calls so the grid is built only once per fragment instance.
     */
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the screenshot item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // This layout provides the recycler_view that initialize looks up.
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            initialize();
        }
        MainActivity.current_fragment = "latest_update";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // adapter is set here, since initialize runs above on the first showing; the notify picks
        // up a list replaced while the screen was away.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view must leave its old parent, or adding it again on the next showing would
        // throw.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        // Stored in the static field, and replaced by each new fragment instance, so UpdatesHelper
        // reaches the grid shown now.
        adapter = new CardsAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list is read through updates_helper on every bind, because UpdatesHelper replaces it when
     * new players arrive.
     */
    private static class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardSmall card = new CardSmall(parent.getContext(), null);
            // A quarter of the screen wide, at 5:7. Example: SCREEN_WIDTH 1080 gives 270 wide and
            // 270 * 7 / 5 = 378 tall.
            card.setLayoutParams(new RecyclerView.LayoutParams(Global.SCREEN_WIDTH / 4, Global.SCREEN_WIDTH / 4 * 7 / 5));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(card) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CardSmall) holder.itemView).set(MainActivity.updates_helper.latest_update_players.get(position));
        }

        @Override
        public int getItemCount() {
            // Read live, so the count follows the list that updates_helper holds now.
            return MainActivity.updates_helper.latest_update_players.size();
        }
    }
}

/*
 * Shows each card colour in collections_helper.available_colors in a four-column grid. Each cell
 * shows the colour's small image, its display name from card_color_helper and the counts from
 * collections_helper.colors. Tapping a cell sets CollectionsCardsPlayersFragment.color and
 * switches to that screen, which reads the static field. The options menu holds one screenshot
 * action.
 */
package com.synotor.fut18draft.fragments.collections;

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

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Util;

/**
 * The card types that have cards, each with the user's owned/total cards. A type shows its cards.
 */
public class CollectionsCardsFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    CollectionsFragment.CellsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept. Later visits only refresh the counts below, and
        // onDestroyView detaches the view so it can be reattached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            initialize();
        }
        MainActivity.current_fragment = "collections_cards";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // Rebinding on every show picks up count changes made while another screen was up, such as
        // after opening packs.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items fall through to the default handling, whose result is returned.
        if (item.getItemId() == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new CollectionsFragment.CellsAdapter(4) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Position indexes available_colors. The same key then selects the image, the
                // display name and the count map, so all three must share its keys.
                String color = MainActivity.collections_helper.available_colors.get(position);
                // The drawable name is the colour key followed by "_small".
                holder.logo.setImageResource(Util.stringToResID(color + "_small"));
                holder.name.setText(MainActivity.card_color_helper.card_color_names.get(color));
                holder.count.setText(CollectionsFragment.countText(MainActivity.collections_helper.colors.get(color), "my_cards_count", "cards_count"));
            }

            @Override
            public int getItemCount() {
                return MainActivity.collections_helper.available_colors.size();
            }

            @Override
            void onClick(int position) {
                // The colour is stored before the screen switch, because the players screen reads
                // this static field for its title and its list.
                CollectionsCardsPlayersFragment.color = MainActivity.collections_helper.available_colors.get(position);
                MainActivity.mainActivity.replaceFragment("collections_cards_players");
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        recyclerView.setAdapter(adapter);
    }

}

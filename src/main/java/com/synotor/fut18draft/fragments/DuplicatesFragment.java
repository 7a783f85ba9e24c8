/*
 * The duplicates screen. Filter buttons keep their set state in their own tag and in the static
 * duplicates_query. Tapping an unset button opens a picker screen with state_filtering set to
 * duplicates; tapping a set one clears it and refilters at once.
 * filter_players_helper.filterDuplicates fills filtered_players, duplicates_helper computes the
 * totals, and set pushes both into the adapter and labels. The grid reuses MyCardsFragment's
 * adapter in its duplicates mode.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The cards owned more than once, with the count and value of their extra copies, filtered by
 * nation, type, rating and name. A card, or QUICK SELL ALL for every shown card, opens the quick
 * sell dialog.
 */
public class DuplicatesFragment extends Fragment {

    // Read by new DuplicatesHelper() during setup, so it exists from class load.
    public static SBFiltersFragment.Query duplicates_query = new SBFiltersFragment.Query();
    /**
     * The list shown while any filter is set; nothing in this class fills it.
     */
    public static List<HashMap<String, Object>> filtered_players;
    /**
     * The button views are public and static so other screens can reach them while this one is not
     * shown.
     */
    public static ImageView nation_icon;
    public static View nation;
    public static ImageView type_icon;
    public static View type;
    public static ImageView rating_icon;
    public static View rating;
    public static TextView rating_text;

    /**
     * Kept across onCreateView calls so the screen, and the query reset in initialize, is built
     * only once per fragment instance.
     */
    View rootView;
    View name, sellAllButton;
    AutoResizeTextView count;
    Coins price;
    RecyclerView recyclerView;
    MyCardsFragment.CardsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the screenshot item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_duplicates, container, false);
            initialize();
        }
        MainActivity.current_fragment = "duplicates";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // The filtered totals follow the filter the pickers have just set.
        MainActivity.duplicates_helper.updateCountAndPrice();
        set();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Leaving the screen also closes the quick sell dialog, whose cards come from this
        // screen's list.
        MainActivity.dialog_quicksell.hide();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The call to super still runs for every item, including the screenshot one.
        if (item.getItemId() == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        // The new buttons show no filter, so the query starts without one too.
        duplicates_query = new SBFiltersFragment.Query();
        nation = rootView.findViewById(R.id.nation);
        nation_icon = nation.findViewById(R.id.icon);
        type = rootView.findViewById(R.id.type);
        type_icon = type.findViewById(R.id.icon);
        rating = rootView.findViewById(R.id.rating);
        rating_icon = rating.findViewById(R.id.icon);
        rating_text = rating.findViewById(R.id.label);
        name = rootView.findViewById(R.id.name);
        count = rootView.findViewById(R.id.count);
        price = rootView.findViewById(R.id.price);
        sellAllButton = rootView.findViewById(R.id.sell_all_button);
        count.setTypeface(MainActivity.typeface);
        // Coins exposes its text view as value, which gets the app typeface like the other labels.
        price.value.setTypeface(MainActivity.typeface);
        ((TextView) rootView.findViewById(R.id.sell_all_text)).setTypeface(MainActivity.typeface);
        MyCardsFragment.setLabel(nation, "NATION");
        MyCardsFragment.setLabel(type, "TYPE");
        MyCardsFragment.setLabel(rating, "RATING");
        // Each button carries the name of the picker screen that replaceFragment opens for it.
        nation.setOnClickListener(new FilterOnClickListener("sb_nations"));
        type.setOnClickListener(new FilterOnClickListener("sb_types"));
        rating.setOnClickListener(new FilterOnClickListener("sb_ratings"));
        name.setOnClickListener(new FilterOnClickListener("sb_player_name"));
        sellAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter.players is the list shown now, so QUICK SELL ALL offers only the cards
                // that pass the filters.
                MainActivity.dialog_quicksell.show(adapter.players);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // true selects the duplicates mode: copy counts and prices on each card, and a tap opens
        // the quick sell dialog or, in a trade, picks the card.
        adapter = new MyCardsFragment.CardsAdapter(true);
        // Four columns, matching the adapter's cell width of a quarter of the screen.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the list and totals as they are now; the quick sell dialog calls it after a sale.
     */
    public void set() {
        // isReset means no filter is set; otherwise filtered_players must already hold the result
        // of filterDuplicates.
        adapter.players = duplicates_query.isReset() ? DatabaseHelper.duplicates : filtered_players;
        adapter.notifyDataSetChanged();
        // Example: a count of 1 gives "1 CARD", while 0 or 3 give "0 CARDS" or "3 CARDS".
        count.setText(MainActivity.duplicates_helper.filtered_count + (MainActivity.duplicates_helper.filtered_count == 1 ? " CARD" : " CARDS"));
        price.set(MainActivity.duplicates_helper.filtered_price);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the list empties.
        sellAllButton.setVisibility(adapter.players.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        MyCardsFragment.setNameButton(name, duplicates_query.name);
    }

    private class FilterOnClickListener implements View.OnClickListener {
        String picker;

        FilterOnClickListener(String picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(View v) {
            // clearFilter returns true only when the button had a filter, after removing that
            // filter from the query.
            if (MyCardsFragment.clearFilter(v, duplicates_query)) {
                // clearButton resets only the icon, background and tag, so the rating label needs
                // its default text put back here.
                if (v == rating) rating_text.setText("RATING");
                // The filter runs first, because the totals and set both read its result.
                MainActivity.filter_players_helper.filterDuplicates();
                MainActivity.duplicates_helper.updateCountAndPrice();
                set();
            } else {
                // Marks the duplicates screen as the one being filtered before the picker opens.
                Global.state_filtering = Global.StateFiltering.duplicates;
                MainActivity.mainActivity.replaceFragment(picker);
            }
        }
    }

}

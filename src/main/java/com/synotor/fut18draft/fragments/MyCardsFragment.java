/*
 * The user's card collection, measured against the full card list, plus the filter-button helpers
 * and the grid adapter that the duplicates screen reuses. A filter button counts as set when its
 * R.id.TAG tag is true; clearFilter and clearButton undo that, and setNameButton sets or clears it
 * for the name button. Tapping an unset button opens the named picker with state_filtering set to
 * myCards. Tapping a set one resets that field of my_cards_query, calls filterMyCards to rebuild
 * filtered_players and redraws through set. set picks the full owned list or the filtered one by
 * whether the query is reset.
 */
package com.synotor.fut18draft.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's cards, "shown / all cards", filtered by nation, type and name through the SB pickers.
 * A set filter button is darkened by the picker; tapping it again clears that filter.
 */
public class MyCardsFragment extends Fragment {

    /**
     * Static, so it outlives any one fragment instance; initialize replaces it each time the view
     * is built.
     */
    public static SBFiltersFragment.Query my_cards_query = new SBFiltersFragment.Query();
    // The cards shown while my_cards_query is not reset; written by filter_players_helper.filterMyCards().
    public static List<HashMap<String, Object>> filtered_players;
    /**
     * Public and static so other screens can reach these buttons while this one is not shown.
     */
    public static ImageView nation_icon;
    public static View nation;
    public static ImageView type_icon;
    public static View type;

    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
     * instance.
     */
    View rootView;
    View name;
    AutoResizeTextView count;
    RecyclerView recyclerView;
    CardsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the screenshot item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_cards, container, false);
            initialize();
        }
        MainActivity.current_fragment = "my_cards";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        set();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view must leave its old parent, or adding it again on the next showing would
        // throw.
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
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
        my_cards_query = new SBFiltersFragment.Query();
        nation = rootView.findViewById(R.id.nation);
        nation_icon = nation.findViewById(R.id.icon);
        type = rootView.findViewById(R.id.type);
        type_icon = type.findViewById(R.id.icon);
        name = rootView.findViewById(R.id.name);
        count = rootView.findViewById(R.id.count);
        count.setTypeface(MainActivity.typeface);
        setLabel(nation, "NATION");
        setLabel(type, "TYPE");
        nation.setOnClickListener(new FilterOnClickListener("sb_nations"));
        type.setOnClickListener(new FilterOnClickListener("sb_types"));
        name.setOnClickListener(new FilterOnClickListener("sb_player_name"));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new CardsAdapter(false);
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        recyclerView.setAdapter(adapter);
    }

    public void set() {
        // With no filter the grid shows DatabaseHelper.my_players; otherwise it shows
        // filtered_players as left by filterMyCards.
        adapter.players = my_cards_query.isReset() ? DatabaseHelper.my_players : filtered_players;
        adapter.notifyDataSetChanged();
        // The total is all_players plus synotor_players. Example: 120 shown, with 500 and 20 in
        // those lists, reads "120 / 520".
        count.setText(adapter.players.size() + " / " + (DatabaseHelper.all_players.size() + DatabaseHelper.synotor_players.size()));
        setNameButton(name, my_cards_query.name);
    }

    /**
     * Also used by DuplicatesFragment for its buttons.
     */
    static void setLabel(View button, String text) {
        // Every filter button's layout has a child with id label; the typeface is set on each
        // call.
        TextView label = button.findViewById(R.id.label);
        label.setTypeface(MainActivity.typeface);
        label.setText(text);
    }

    /**
     * The name button shows the name searched for, darkened like the buttons the pickers set.
     */
    static void setNameButton(View button, String name) {
        // A null name means no name filter, so the button goes back to its plain NAME state.
        if (name == null) {
            clearButton(button);
            setLabel(button, "NAME");
        } else {
            // Multiplying by black turns the background's colour black while keeping its shape.
            button.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            // A true tag marks the button as set, so the next tap clears it through clearFilter.
            button.setTag(R.id.TAG, true);
            setLabel(button, name.toUpperCase());
        }
    }

    /**
     * Clears the filter of a button that has one (DuplicatesFragment's too); false if it has none.
     */
    static boolean clearFilter(View button, SBFiltersFragment.Query query) {
        // Boolean.TRUE.equals also treats a tag that was never set (null) as unset.
        if (!Boolean.TRUE.equals(button.getTag(R.id.TAG))) return false;
        // A fresh query holds the values of "no filter".
        SBFiltersFragment.Query reset = new SBFiltersFragment.Query();
        // The button's id picks the field to reset, and any other button counts as the name
        // button. Example: a set type button copies reset.type into the query and leaves the other
        // fields as they are.
        if (button.getId() == R.id.nation) query.nationId = reset.nationId;
        else if (button.getId() == R.id.type) query.type = reset.type;
        else if (button.getId() == R.id.rating) query.rating = reset.rating;
        else query.name = reset.name;
        clearButton(button);
        return true;
    }

    /**
     * Undoes what a picker did to a filter button.
     */
    static void clearButton(View button) {
        ((ImageView) button.findViewById(R.id.icon)).setImageDrawable(null);
        // Removes the darkening, so the background shows its own colour again.
        button.getBackground().clearColorFilter();
        // false rather than null; clearFilter reads both as unset.
        button.setTag(R.id.TAG, false);
    }

    private class FilterOnClickListener implements View.OnClickListener {
        String picker;

        FilterOnClickListener(String picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(View v) {
            // A set button is cleared and the grid is refiltered at once, without opening a
            // picker.
            if (clearFilter(v, my_cards_query)) {
                MainActivity.filter_players_helper.filterMyCards();
                set();
            } else {
                // Marks this screen as the one being filtered before the picker opens.
                Global.state_filtering = Global.StateFiltering.myCards;
                MainActivity.mainActivity.replaceFragment(picker);
            }
        }
    }

    /**
     * A four-column grid of cards. On duplicates each card shows its extra copies and the value of one
     * and a tap offers the quick sell; elsewhere a tap zooms the card. Cards the user does not own
     * are faded.
     */
    public static class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder> {
        /**
         * Starts empty, so the grid shows nothing until set assigns a list.
         */
        public List<HashMap<String, Object>> players = new ArrayList<>();
        boolean is_duplicates;
        /**
         * Fixed when the adapter is made: a quarter of Global.SCREEN_WIDTH.
         */
        int cellSize;

        public CardsAdapter(boolean is_duplicates) {
            this.is_duplicates = is_duplicates;
            cellSize = Global.SCREEN_WIDTH / 4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_my_card, parent, false);
            // The width is set on the params the inflate produced from the parent, so every cell
            // is one column wide.
            view.getLayoutParams().width = cellSize;
            ViewHolder viewHolder = new ViewHolder(view);
            // Cards are 5:7 like those of the draft field.
            viewHolder.card.getLayoutParams().height = cellSize * 7 / 5;
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The bound player is kept on the holder, so the click listener acts on the card shown
            // now even after the holder is recycled.
            holder.player = players.get(position);
            holder.card.set(holder.player);
            // my_ids maps a card id to its number of copies; null means the card is not owned,
            // which shows at 0.3 alpha.
            Integer copies = DatabaseHelper.my_ids.get(holder.player.get("id").toString());
            holder.card.setAlpha(copies == null ? 0.3f : 1f);
            // Example: 3 copies priced 1500 read "x3  1,500", grouped by NumberFormat's default
            // locale; other screens show no text.
            holder.info.setText(is_duplicates ? "x" + copies + "  " + NumberFormat.getIntegerInstance().format(MainActivity.duplicates_helper.priceOf(holder.player)) : "");
        }

        @Override
        public int getItemCount() {
            return players.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public HashMap<String, Object> player;
            public CardSmall card;
            public TextView info;

            public ViewHolder(View view) {
                super(view);
                card = view.findViewById(R.id.card);
                info = view.findViewById(R.id.info);
                info.setTypeface(MainActivity.typeface);
                // Set once per holder; the handler reads the player field at tap time.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In a trade the duplicates screen picks the card to offer.
                        if (is_duplicates && Global.state_online == Global.StateOnline.trading) MainActivity.trading_fragment.pickOutline(player);
                        else if (is_duplicates) {
                            // The quick sell dialog takes a list, so a single card is wrapped in a
                            // one-element list.
                            List<HashMap<String, Object>> one = new ArrayList<>();
                            one.add(player);
                            MainActivity.dialog_quicksell.show(one);
                        } else MainActivity.card_zoomed.show(player);
                    }
                });
            }
        }
    }

}

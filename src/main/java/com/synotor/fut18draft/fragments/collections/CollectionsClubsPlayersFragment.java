/*
 * Shows a four-column grid of the cards of one club and, above it, how many of them the user owns.
 * The club comes from the static club tuple, so it must be set before the screen opens. The card
 * list is looked up in collections_helper.clubs_players by the club id. Ownership is a lookup of
 * each card id in DatabaseHelper.my_ids. The view and adapter are built once, but the list, count,
 * title and scroll position are set again on every onCreateView, so a change of club between
 * visits is shown.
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
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.MyCardsFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Tuple;

import java.util.HashMap;
import java.util.List;

/**
 * Every card of the chosen club, the ones the user does not own faded, under "owned / total".
 * CollectionsCardsPlayersFragment does the same for a card type.
 */
public class CollectionsClubsPlayersFragment extends Fragment {

    /**
     * (club name, club id) of the club shown; set by CollectionsClubsFragment.
     */
    public static Tuple<String, Integer> club;

    /**
     * Kept across onCreateView calls so the grid and its adapter are built only once.
     * onDestroyView detaches it from its old parent so it can be returned again.
     */
    View rootView;
    AutoResizeTextView count;
    RecyclerView recyclerView;
    MyCardsFragment.CardsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the views. Later calls reuse them and only
        // refresh the data below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collections_players, container, false);
            initialize();
        }
        MainActivity.current_fragment = tag();
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText(title());
        // Replaced on every show, since the static club may differ from the previous visit.
        adapter.players = players();
        int owned = 0;
        // A card counts as owned when my_ids has an entry for its id string, e.g. 12 matches among
        // 30 cards gives "12 / 30".
        for (HashMap<String, Object> player : adapter.players)
            if (DatabaseHelper.my_ids.get(player.get("id").toString()) != null) owned += 1;
        count.setText(owned + " / " + adapter.players.size());
        adapter.notifyDataSetChanged();
        // Back to the top, as the list may now belong to another club.
        recyclerView.scrollToPosition(0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to a new container, so the kept rootView
        // is detached here before the next show reuses it.
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Clears the club name that onCreateView put in the shared title.
        MainActivity.title.setText("");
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
        count = rootView.findViewById(R.id.count);
        count.setTypeface(MainActivity.typeface);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new MyCardsFragment.CardsAdapter(false);
        // Four columns, the same card adapter type that MyCardsFragment defines.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        recyclerView.setAdapter(adapter);
    }

    String tag() {
        return "collections_clubs_players";
    }

    String title() {
        // The first element of the tuple is the club name, and the last is the id used in
        // players().
        return club.first.toUpperCase();
    }

    List<HashMap<String, Object>> players() {
        return MainActivity.collections_helper.clubs_players.get(club.last);
    }

}

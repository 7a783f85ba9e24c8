/*
 * Shows one league: a header with its logo, name and card counts, and below it a four-column grid
 * of that league's clubs with owned and total player counts. The league comes from a static field
 * that ChooseLeagueFragment sets. Because the view is kept between visits, the header text is
 * rewritten and the grid is notified on every onCreateView. Tapping a club stores it in
 * CollectionsClubsPlayersFragment.club and switches to that screen. The CHANGE button goes to the
 * league picker.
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
import android.widget.ImageView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.List;

/**
 * The clubs of the chosen league, each with the distinct players the user owns of all its players.
 * CHANGE picks another league; a club shows its cards.
 */
public class CollectionsClubsFragment extends Fragment {

    /**
     * (league name, league id) of the league shown; set by ChooseLeagueFragment.
     */
    public static Tuple<String, Integer> league = Global.leagues.get(0);

    /**
     * Built once in initialize and reused across visits, so none of these fields are re-looked-up
     * later.
     */
    View rootView;
    ImageView leagueLogo;
    AutoResizeTextView leagueName, leagueCount;
    RecyclerView recyclerView;
    CollectionsFragment.CellsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first visit inflates. onDestroyView detaches the kept view so it can be
        // returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collections_clubs, container, false);
            initialize();
        }
        MainActivity.current_fragment = "collections_clubs";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // The header is set here rather than in initialize, because the league may have changed
        // since the view was built.
        leagueLogo.setImageResource(Util.stringToResID("league_" + league.last));
        leagueName.setText(league.first);
        // The same per-league counts as the picker cell, followed by the word " CARDS".
        leagueCount.setText(CollectionsFragment.countText(MainActivity.collections_helper.leagues.get(league.last), "my_cards_count", "cards_count") + " CARDS");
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
        if (item.getItemId() == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        leagueLogo = rootView.findViewById(R.id.league_logo);
        leagueName = rootView.findViewById(R.id.league_name);
        leagueCount = rootView.findViewById(R.id.league_count);
        leagueName.setTypeface(MainActivity.typeface);
        leagueCount.setTypeface(MainActivity.typeface);
        ((AutoResizeTextView) rootView.findViewById(R.id.change_league_text)).setTypeface(MainActivity.typeface);
        rootView.findViewById(R.id.change_league_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.replaceFragment("choose_league");
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The adapter calls clubs() on every bind, count and click, so it always follows the
        // current league once notified.
        adapter = new CollectionsFragment.CellsAdapter(4) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The club tuple holds the name first and the id last. The id selects both the
                // "club_large_" logo and the entry in collections_helper.clubs.
                Tuple<String, Integer> club = clubs().get(position);
                holder.logo.setImageResource(Util.stringToResID("club_large_" + club.last));
                holder.name.setText(club.first);
                holder.count.setText(CollectionsFragment.countText(MainActivity.collections_helper.clubs.get(club.last), "my_players_count", "players_count"));
            }

            @Override
            public int getItemCount() {
                return clubs().size();
            }

            @Override
            void onClick(int position) {
                // The club is set before replaceFragment, because the players screen reads this
                // static field.
                CollectionsClubsPlayersFragment.club = clubs().get(position);
                MainActivity.mainActivity.replaceFragment("collections_clubs_players");
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The clubs are looked up by the id part of the current league in Global.league_to_clubs on
     * each call.
     */
    private List<Tuple<String, Integer>> clubs() {
        return Global.league_to_clubs.get(league.last);
    }

}

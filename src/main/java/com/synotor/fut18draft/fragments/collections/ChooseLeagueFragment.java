/*
 * Lists every entry of Global.leagues in a three-column grid. Each cell shows the league logo, its
 * name and the counts that countText builds from collections_helper's per-league map. Tapping a
 * cell stores the league in CollectionsClubsFragment's static field before switching to that
 * screen, which reads the field when it is shown.
 */
package com.synotor.fut18draft.fragments.collections;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

/**
 * The leagues of Global.leagues with the user's owned/total cards in each. Picking one shows its
 * clubs.
 */
public class ChooseLeagueFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    CollectionsFragment.CellsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; onDestroyView detaches it so it can be
        // returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            initialize();
        }
        MainActivity.current_fragment = "choose_league";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        // The title set here is cleared in onDestroyView, so it only shows while this screen is
        // up.
        MainActivity.title.setText("LEAGUE");
        adapter.notifyDataSetChanged();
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
        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new CollectionsFragment.CellsAdapter(3) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The tuple holds the name first and the id last. With id 13, for example, the
                // logo resource looked up is "league_13".
                Tuple<String, Integer> league = Global.leagues.get(position);
                holder.logo.setImageResource(Util.stringToResID("league_" + league.last));
                holder.name.setText(league.first);
                // The league id keys collections_helper.leagues. countText reads the owned and
                // total counts from that map under the two given keys.
                holder.count.setText(CollectionsFragment.countText(MainActivity.collections_helper.leagues.get(league.last), "my_cards_count", "cards_count"));
            }

            @Override
            public int getItemCount() {
                return Global.leagues.size();
            }

            @Override
            void onClick(int position) {
                // The selection must be stored before replaceFragment, because the clubs screen
                // reads it in its onCreateView.
                CollectionsClubsFragment.league = Global.leagues.get(position);
                MainActivity.mainActivity.replaceFragment("collections_clubs");
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 3));
        recyclerView.setAdapter(adapter);
    }

}

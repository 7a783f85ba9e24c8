/*
 * Grid of club badges, four to a row, for the league in WelcomeLeaguesFragment.league_id, built on
 * WelcomeLeaguesFragment.BadgeGridAdapter. The adapter is made once; each showing swaps its items
 * for the current league's clubs and rebinds. A pick stores the club id as the badge, on the first
 * run also the establishment month and the seen-welcome flag, applies the edits, and goes to the
 * screen that Global.state_choose_badge selects.
 */
package com.synotor.fut18draft.fragments.welcome;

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
import com.synotor.fut18draft.utility.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Second step of the badge choice: the club badges of the league picked on welcome_leagues. The
 * picked club becomes the badge; where to go next depends on Global.state_choose_badge.
 */
public class WelcomeClubsFragment extends Fragment {

    View rootView;
    WelcomeLeaguesFragment.BadgeGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            initialize();
        }
        MainActivity.current_fragment = "welcome_clubs";
        MainActivity.mainActivity.getSupportActionBar().show();
        // Ads stay hidden here, as on the other badge-choice screens.
        MainActivity.mainActivity.hideAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText("CLUB");
        // The league may have changed since the last showing.
        adapter.items = Global.league_to_clubs.get(WelcomeLeaguesFragment.league_id);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        MainActivity.title.setText("");
    }

    public void initialize() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 4));
        // The items given here are replaced on every showing; the prefix club_large_ plus the id
        // names each badge drawable.
        adapter = new WelcomeLeaguesFragment.BadgeGridAdapter(Global.league_to_clubs.get(WelcomeLeaguesFragment.league_id), "club_large_", 4) {
            @Override
            void pick(int id) {
                // Keys and values pass through Util.encrypt before storage, as with the club name
                // on the welcome screen.
                MainActivity.editor.putInt(Util.encrypt("badge_id"), id);
                if (Global.state_choose_badge == Global.StateChooseBadge.welcome) {
                    // The end of the first run: the club is established this month.
                    MainActivity.editor.putString(Util.encrypt("est_month_year"), Util.encrypt(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(new Date()).toUpperCase()));
                    MainActivity.editor.putBoolean(Util.encrypt("seen_welcome"), true);
                }
                // apply writes the edits to disk asynchronously, so the screen change does not
                // wait on storage.
                MainActivity.editor.apply();
                // welcome leads to main_menu, onlineDraftMenu to online_draft_menu, and any other
                // value to my_profile.
                MainActivity.mainActivity.replaceFragment(Global.state_choose_badge == Global.StateChooseBadge.welcome ? "main_menu"
                        : Global.state_choose_badge == Global.StateChooseBadge.onlineDraftMenu ? "online_draft_menu" : "my_profile");
            }
        };
        recyclerView.setAdapter(adapter);
    }
}

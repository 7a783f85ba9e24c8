/*
 * Builds the lobby view once. On each show it sets the global online state to draft and refreshes
 * the badge, club name, level and online records from stored preferences, the top bar and
 * MainActivity.stats. The three match buttons each hand off to one games_helper call. The badge
 * tap records this screen as the origin in Global.state_choose_badge before opening the
 * welcome_leagues screen.
 */
package com.synotor.fut18draft.fragments.onlineDraft;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.synotor.fut18draft.helpers.Stats;
import com.synotor.fut18draft.utility.Util;

/**
 * The online lobby: the player's club and online record, and the three ways into a match (a random
 * opponent, a friend, or an invitation from the inbox). A tap on the badge changes it.
 */
public class OnlineDraftMenuFragment extends Fragment {

    View rootView;
    ImageView badge;
    TextView name, level, friends, random, last_five, streak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online_draft_menu, container, false);
            initialize();
        }
        MainActivity.current_fragment = "online_draft_menu";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // The main menu resets the state; GamesHelper returns here only while it is draft.
        Global.state_online = Global.StateOnline.draft;
        set();
        // Returned after set, so every visit shows the current badge, name and record.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        badge = rootView.findViewById(R.id.badge);
        name = rootView.findViewById(R.id.name);
        level = rootView.findViewById(R.id.level);
        friends = rootView.findViewById(R.id.friends);
        random = rootView.findViewById(R.id.random);
        last_five = rootView.findViewById(R.id.last_five);
        streak = rootView.findViewById(R.id.streak);

        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the screen is replaced, so the badge flow already knows its origin
                // when welcome_leagues opens.
                Global.state_choose_badge = Global.StateChooseBadge.onlineDraftMenu;
                MainActivity.mainActivity.replaceFragment("welcome_leagues");
            }
        });
        rootView.findViewById(R.id.quick_match_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.games_helper.findRandomMatch();
            }
        });
        rootView.findViewById(R.id.play_friend_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.games_helper.inviteFriends();
            }
        });
        rootView.findViewById(R.id.invitations_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.games_helper.showInvitations();
            }
        });
    }

    private void set() {
        Stats stats = MainActivity.stats;
        // The badge id is stored under an encrypted key and defaults to 1. It is turned into a
        // drawable by name, e.g. "club_large_1".
        badge.setImageResource(Util.stringToResID("club_large_" + MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1)));
        // The key is encrypted and the stored value is decrypted. The default goes through decrypt
        // as well, so it is given in the stored form.
        name.setText(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")).toUpperCase());
        // Read from the top bar's level object rather than from stats.
        level.setText("LEVEL " + MainActivity.top_bar.level.current_level);
        // Shown as won-draw-lost, e.g. "5-2-1"; the random line below uses the same order.
        friends.setText(stats.online_drafts_friends_won + "-" + stats.online_drafts_friends_draw + "-" + stats.online_drafts_friends_lost);
        random.setText(stats.online_drafts_random_won + "-" + stats.online_drafts_random_draw + "-" + stats.online_drafts_random_lost);
        last_five.setText(stats.last5ToString(stats.last_5_online));
        // A streak of 0 shows "N/A", and any other value uses the text from streakToString.
        streak.setText(stats.streak == 0 ? "N/A" : stats.streakToString());
    }
}

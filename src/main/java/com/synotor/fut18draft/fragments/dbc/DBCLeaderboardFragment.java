/*
 * On every show, picks the week from dbc_helper.shouldGetWeeklyRewards. It then sets the heading
 * and the user's position from dbc_helper's cached rank and leaderboard size, clears the list, and
 * asks the Play Games LeaderboardsClient for up to 25 public top scores of that week's
 * leaderboard. When the request succeeds, setScores adds one row per returned score and marks the
 * row whose place equals the cached rank. The button hands over to dbc_helper.showLeaderboard.
 */
package com.synotor.fut18draft.fragments.dbc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;

import static com.synotor.fut18draft.MainActivity.dbc_helper;
import static com.synotor.fut18draft.MainActivity.mainActivity;

/**
 * The top scores of the week's DBC leaderboard (last week's while its rewards wait to be claimed),
 * loaded fresh on every show so that scores just sent are in it, with the player's own position.
 */
public class DBCLeaderboardFragment extends Fragment {

    View rootView;
    AutoResizeTextView title, position;
    LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dbc_leaderboard, container, false);
            initialize();
        }
        MainActivity.current_fragment = "dbc_leaderboard";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();

        // Decides both the heading and which week's id, rank and size are used below, so all three
        // always refer to the same week.
        final boolean last_week = dbc_helper.shouldGetWeeklyRewards();
        title.setText(last_week ? "LAST WEEK'S TOP SCORES" : "THIS WEEK'S TOP SCORES");
        // Final so the success listener can capture it. It is the cached rank read now, not a rank
        // taken from the loaded scores.
        final int rank = last_week ? dbc_helper.previous_week_rank : dbc_helper.this_week_rank;
        // A rank of 0 or less means no known position and is shown as "-". Otherwise, for example,
        // rank 7 in a board of 1200 reads "YOUR POSITION: 7 OF 1200", without digit grouping.
        position.setText(rank > 0 ? "YOUR POSITION: " + rank + " OF " + (last_week ? dbc_helper.previous_week_leaderboard_size : dbc_helper.this_week_leaderboard_size) : "YOUR POSITION: -");
        // Emptied now so rows from an earlier visit do not stay on screen while the new request is
        // pending.
        list.removeAllViews();
        // The all-time span of the week's own leaderboard id, public scores, at most 25 entries.
        // The final true forces a reload from the server instead of a cached copy. Only success is
        // handled, so otherwise the list stays empty.
        dbc_helper.mLeaderboardsClient.loadTopScores(last_week ? Util.getPreviousWeekLeaderboardId() : Util.getThisWeekLeaderboardId(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        // Rows are added only when the result carries a score list.
                        if (data.get() != null)
                            setScores(data.get().getScores(), rank);
                    }
                });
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
        title = rootView.findViewById(R.id.title);
        position = rootView.findViewById(R.id.position);
        list = rootView.findViewById(R.id.list);
        rootView.findViewById(R.id.leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbc_helper.showLeaderboard();
            }
        });
    }

    private void setScores(LeaderboardScoreBuffer scores, int rank) {
        // Cleared again because two quick shows can each start a request. Whichever succeeds last
        // leaves only its own rows.
        list.removeAllViews();
        // Top scores come back in rank order, so row i is labelled place i + 1 from its index, not
        // from the score entry itself.
        for (int i = 0; i < scores.getCount(); i++) {
            View row = LayoutInflater.from(mainActivity).inflate(R.layout.row_dbc_rank, list, false);
            ((AutoResizeTextView) row.findViewById(R.id.name)).setText("#" + (i + 1));
            ((AutoResizeTextView) row.findViewById(R.id.value)).setText(NumberFormat.getIntegerInstance().format(scores.get(i).getRawScore()) + " PTS");
            // Matches the cached rank against the row's place. A rank of 0 or less never matches,
            // since places start at 1. The badge shown is that of the user's current DBC rank.
            if (i + 1 == rank) {
                ((ImageView) row.findViewById(R.id.badge)).setImageResource(dbc_helper.current_rank.badge);
                ((AutoResizeTextView) row.findViewById(R.id.reward)).setText("YOU");
                row.setBackgroundColor(getResources().getColor(R.color.refresh_dbc_purple));
            }
            list.addView(row);
        }
    }
}

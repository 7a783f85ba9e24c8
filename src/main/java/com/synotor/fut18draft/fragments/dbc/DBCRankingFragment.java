/*
 * Shows the weekly DBC ladder once the scores of the week in question are loaded in dbc_helper;
 * otherwise it shows the loading dialog and requests scores, this week's first and last week's
 * after. set asks dbc_helper to recompute the ranks. It then reads current_rank, the points, the
 * leaderboard position and the ranks list, and builds one row per rank. The claim button shows
 * only while last week is being ranked. Claiming pays or refuses the reward, records the week,
 * resets the points and calls set again.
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
import android.widget.Toast;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.RewardsHelper;
import com.synotor.fut18draft.helpers.dbc.DBCRank;
import com.synotor.fut18draft.utility.Tuple;

import java.text.NumberFormat;

import static com.synotor.fut18draft.MainActivity.dbc_helper;
import static com.synotor.fut18draft.MainActivity.mainActivity;

/**
 * The weekly DBC ladder: the player's rank, points and leaderboard position, the 15 ranks with
 * their points and rewards, and the weekly rewards to claim once the week is over. The ladder is
 * filled once the weekly leaderboards have loaded; until then the loading overlay covers it.
 */
public class DBCRankingFragment extends Fragment {

    View rootView;
    ImageView badge;
    AutoResizeTextView name, points, position;
    View claim_button;
    LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dbc_ranking, container, false);
            initialize();
        }
        MainActivity.current_fragment = "dbc_ranking";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();

        // The week being ranked is last week's while its rewards wait to be claimed.
        if (dbc_helper.shouldGetWeeklyRewards() ? dbc_helper.is_loaded_previous_week_scores : dbc_helper.is_loaded_this_week_scores) {
            set();
        } else {
            MainActivity.dialog_dbc_loading.show();
            // Requests go in order. If this week's load has not started, it is started. Last
            // week's is requested only once this week's has loaded and last week's is not already
            // loading. If this week's is still in progress, nothing new is started, so a second
            // visit does not send a duplicate request.
            if (!dbc_helper.is_loading_this_week_scores)
                dbc_helper.loadThisWeekScores();
            else if (dbc_helper.is_loaded_this_week_scores && !dbc_helper.is_loading_previous_week_scores)
                dbc_helper.loadPreviousWeekScores();
        }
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
        badge = rootView.findViewById(R.id.badge);
        name = rootView.findViewById(R.id.name);
        points = rootView.findViewById(R.id.value);
        position = rootView.findViewById(R.id.position);
        list = rootView.findViewById(R.id.list);
        claim_button = rootView.findViewById(R.id.claim_button);
        claim_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimWeeklyRewards();
            }
        });
        rootView.findViewById(R.id.leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.replaceFragment("dbc_leaderboard");
            }
        });
    }

    public void set() {
        // Ranks are recomputed before current_rank is read, so the badge, name and highlighted row
        // match the current points.
        dbc_helper.setRanks();
        boolean last_week = dbc_helper.shouldGetWeeklyRewards();
        DBCRank current_rank = dbc_helper.current_rank;
        badge.setImageResource(current_rank.badge);
        name.setText(current_rank.name);
        points.setText((last_week ? "POINTS LAST WEEK: " : "POINTS THIS WEEK: ") + NumberFormat.getIntegerInstance().format(dbc_helper.dbc_points_this_week + 1500));
        // Same rule as the leaderboard screen: a rank of 0 or less shows "-", otherwise
        // "LEADERBOARD: rank OF size".
        int rank = last_week ? dbc_helper.previous_week_rank : dbc_helper.this_week_rank;
        int size = last_week ? dbc_helper.previous_week_leaderboard_size : dbc_helper.this_week_leaderboard_size;
        position.setText(rank > 0 ? "LEADERBOARD: " + rank + " OF " + size : "LEADERBOARD: -");
        // GONE rather than INVISIBLE, so the button takes no space outside the claim period.
        claim_button.setVisibility(last_week ? View.VISIBLE : View.GONE);

        // set runs on every show and again after a claim, so old rows are removed before the
        // ladder is rebuilt.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        for (DBCRank rank_row : dbc_helper.ranks) {
            View row = inflater.inflate(R.layout.row_dbc_rank, list, false);
            ((ImageView) row.findViewById(R.id.badge)).setImageResource(rank_row.badge);
            ((AutoResizeTextView) row.findViewById(R.id.name)).setText(rank_row.name);
            ((AutoResizeTextView) row.findViewById(R.id.value)).setText(NumberFormat.getIntegerInstance().format(rank_row.min_points) + "+ PTS");
            ((AutoResizeTextView) row.findViewById(R.id.reward)).setText(rewardToString(rank_row.reward));
            // Compared by index, not by object, so the highlight holds even if setRanks hands out
            // new DBCRank instances.
            if (rank_row.index == current_rank.index)
                row.setBackgroundColor(getResources().getColor(R.color.refresh_dbc_purple));
            list.addView(row);
        }
    }

    private String rewardToString(RewardsHelper.Reward reward) {
        // The coins line comes first, then one line per pack with its count (pack.last). The name
        // is looked up in all_packs by pack.first, except -100, which is shown as a token count.
        // For example, a reward with two packs gives three lines.
        String text = NumberFormat.getIntegerInstance().format(reward.coins + 1500) + " COINS";
        for (Tuple<Integer, Integer> pack : reward.packs)
            text += "\n" + pack.last + (pack.first == -100 ? " PB TOKENS" : " x " + MainActivity.packs_helper.all_packs.get(pack.first).name);
        return text;
    }

    /**
     * The rank reached last week is paid once, unless the submission is invalid; either way last
     * week is recorded in the history and a new week starts from 0 points.
     */
    private void claimWeeklyRewards() {
        // Checked before paying. In both branches the history update and point reset below still
        // run.
        if (dbc_helper.isSubmissionInvalid())
            MainActivity.showToast("These weekly rewards can't be given", Toast.LENGTH_SHORT);
        else
            MainActivity.dialog_dbc_rewards.show(dbc_helper.current_rank.reward, "WEEKLY REWARDS: " + dbc_helper.current_rank.name);
        // The reward and rank name are read from current_rank before resetPoints. The set call
        // that follows recomputes the rank from the reset points and hides the claim button once
        // last week no longer waits.
        dbc_helper.updateHistory();
        dbc_helper.resetPoints();
        set();
    }
}

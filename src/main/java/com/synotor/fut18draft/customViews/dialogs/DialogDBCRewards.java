package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.RewardsHelper;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;

/**
 * A DBC reward: a label, two packs with counts (pack id -100 means PB tokens) and coins, credited
 * when shown. BACK is blocked while it is visible; OK closes it.
 */
public class DialogDBCRewards extends LinearLayout {

    public boolean is_visible = false;
    boolean is_group_reward_due = false;
    PercentRelativeLayout dialog;
    AutoResizeTextView label, count_left, count_right;
    ImageView pack_left, pack_right;
    Coins coins;

    public DialogDBCRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_draft_rewards_short, this);
        dialog = findViewById(R.id.dialog);
        label = findViewById(R.id.finished_match);
        pack_left = findViewById(R.id.finished_match_card_left);
        pack_right = findViewById(R.id.finished_match_card_right);
        count_left = findViewById(R.id.finished_match_card_count_left);
        count_right = findViewById(R.id.finished_match_card_count_right);
        coins = findViewById(R.id.finished_match_coins);
        ((AutoResizeTextView) findViewById(R.id.menu_text)).setText("OK");
        findViewById(R.id.menu_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * The DBC of the draft is completed: its points are added and sent to the leaderboard, and its
     * reward is credited. Each 1000 points of the current group earn the group reward after this.
     */
    public void show() {
        int group_points = MainActivity.dbc_helper.dbc_points_current_group;
        MainActivity.dbc_helper.updatePoints();
        MainActivity.top_bar.updateLevel("complete_dbc");
        show(MainActivity.dbc_helper.dbc.reward, "DBC COMPLETED: +" + (MainActivity.dbc_helper.dbc.points + 1500) + " POINTS");
        // updatePoints wraps the group total once it passes 1000, so a smaller total means a wrap.
        is_group_reward_due = MainActivity.dbc_helper.dbc_points_current_group < group_points;
    }

    public void show(RewardsHelper.Reward reward, String text) {
        is_visible = true;
        is_group_reward_due = false;
        MainActivity.rewards_helper.saveRewards(Arrays.asList(reward));
        MainActivity.stats.updatePrizeCoins(reward.coins + 1500);
        label.setText(text);
        setPack(pack_left, count_left, reward.packs.get(0));
        setPack(pack_right, count_right, reward.packs.get(1));
        coins.set(reward.coins + 1500);
        Animations.showDialog(this, 300, 300);
    }

    private void setPack(ImageView image, AutoResizeTextView count, Tuple<Integer, Integer> pack) {
        image.setImageResource(Util.stringToResID(pack.first == -100 ? "ic_pb_token" : MainActivity.packs_helper.all_packs.get(pack.first).cover));
        count.setText("x" + pack.last);
    }

    public void hide() {
        is_visible = false;
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogDBCRewards.this);
                if (is_group_reward_due)
                    MainActivity.dialog_dbc_group_rewards.show();
            }
        }, 300);
    }
}

/*
 * Shows the player's level as a number and an XP progress bar, both derived from a running XP
 * total. set() takes an absolute total and recomputes the level, the XP within that level and the
 * XP needed for the next one. update() adds the XP for an event tag to those stored values and
 * animates the bar, so set() must run first. Reaching level L takes 1000*(L-1)*L/2 total XP, so
 * each level costs 1000 times its own number.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

import java.util.HashMap;
import java.util.Map;

public class Level extends LinearLayout {

    public int xp = 0;
    public int current_level = 1;
    public int next_level_xp = 0;
    public int current_level_xp = 0;
    boolean levelUp = false;


    AutoResizeTextView levelText;
    ProgressBar progressBar;


    /**
     * XP awarded for each event tag passed to update(); a tag not listed here earns 10.
     */
    public Map<String, Integer> xp_amount = new HashMap<String, Integer>() {{
        put("open_pack", 2);
        put("draft_win_4", 80);
        put("draft_win_1_2_3", 60);
        put("draft_win_0_draft", 20);
        put("draft_super_rating", 120);
        put("draft_super_hybrid", 120);
        put("local_unbelievable", 180);
        put("local_amazing", 140);
        put("local_great", 120);
        put("local_good", 100);
        put("local_not_bad", 80);
        put("local_bad", 40);
        put("online_opponent_left", 20);
        put("online_lose_great", 100);
        put("online_lose_good", 80);
        put("online_lose", 40);
        put("online_win_great", 120);
        put("online_win_good", 100);
        put("online_win", 60);
        put("complete_trade", 1);
        put("buy_pack", 20);
        put("complete_sbc", 100);
        put("test", 150);
        put("moifut", 20000);
        put("complete_dbc", 40);
    }};


    public Level(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.level, this);
        initialize();
    }

    public void initialize() {
        levelText = (AutoResizeTextView) findViewById(R.id.value);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    public void set(int xp) {
        this.xp = xp;
        setLevel();
        levelText.setText(String.valueOf(current_level));
        setProgress();
    }

    public void update(String tag) {
        int amount = 10;
        if (xp_amount.get(tag) != null) amount = xp_amount.get(tag);

        xp += amount;
        current_level_xp += amount;
        // Only one level-up is applied per call, and the surplus carries into the new level. If
        // next_level_xp is still at its initial 0 because set() never ran, any award counts as a
        // level-up. Example at level 2 with 1900/2000: +180 makes 2080, so the player reaches
        // level 3 at 80/3000 and gets 6 tokens.
        if (current_level_xp >= next_level_xp) {
            levelUp = true;
            current_level++;
            current_level_xp -= next_level_xp;
            next_level_xp = 1000 * current_level;
            MainActivity.top_bar.updateTokens(current_level * 2);
        }
        updateProgress();
        levelUp = false;
    }

    private void setLevel() {
        int xp_temp = 0;
        int level = 1;
        // Adds each level's cost until the running threshold passes xp. For xp 2500 the thresholds
        // go 1000 then 3000, so the loop ends at level 3 and current_level is 2, with 1500 of the
        // 2000 needed.
        while (xp >= xp_temp) {
            xp_temp += 1000 * level;
            level++;
        }
        current_level = level - 1;
        current_level_xp = xp - xpForLevel(current_level);
        next_level_xp = 1000 * current_level;
    }

    private int xpForLevel(int level) {
        return ((level - 1) * 1000 * level) / 2;
    }

    private void setProgress() {
        // The bar runs in tenths of a percent, and the percent is truncated first: 1500/2000 gives
        // 750 and 1999/2000 gives 990.
        int percent = (int) (((double) current_level_xp / (double) next_level_xp) * 100);
        progressBar.setProgress(percent * 10);
    }

    private void updateProgress() {
        int percent = (int) (((double) current_level_xp / (double) next_level_xp) * 100);
        // On a level-up the bar fills to its max, then after the same 1000 ms the new level number
        // is shown and the bar refills from 0 to the new share. update() clears levelUp right
        // after this call, so the flag has to be read here.
        if (levelUp) {
            Animations.animateProgressBar(progressBar, progressBar.getProgress(), progressBar.getMax(), 1000, new DecelerateInterpolator());
            MainActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    levelText.setText(String.valueOf(current_level));
                    Animations.animateProgressBar(progressBar, 0, percent * 10, 1000, new DecelerateInterpolator());
                }
            }, 1000);
        } else {
            Animations.animateProgressBar(progressBar, progressBar.getProgress(), percent * 10, 1000, new DecelerateInterpolator());
        }
    }
}

/*
 * Shows the coin reward after a match and counts each part up in turn. show() works out the total,
 * credits it to the top bar and the stats right away, resets the rows and, once the dialog is in,
 * runs the staged animations. The panel stays unclickable until the last count finishes. Tapping
 * it then hides the dialog, moves the sim helper to the next round and switches to the sim
 * fragment.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

public class DialogMatchCoins extends LinearLayout {

    PercentRelativeLayout dialog, background;
    AutoResizeTextView goalsText, winText, totalText;
    Coins goalsCoins, winCoins, totalCoins;

    /**
     * Together these give each goal 1500 - 900 = 600 coins and a result row of 1500 + 2500 = 4000
     * for a win or 1500 - 700 = 800 for a loss.
     */
    int winBonus = 2500;
    int lossBonus = -700;
    int goalAdjust = -900;
    int baseCoins = 1500;

    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);


    public DialogMatchCoins(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_match_coins, this);

        initialize();
    }


    public void initialize() {
        dialog = (PercentRelativeLayout) findViewById(R.id.dialog);
        background = (PercentRelativeLayout) findViewById(R.id.background);

        goalsText = (AutoResizeTextView) findViewById(R.id.goals_text);
        goalsCoins = (Coins) findViewById(R.id.goals_coins);

        winText = (AutoResizeTextView) findViewById(R.id.win_text);
        winCoins = (Coins) findViewById(R.id.win_coins);

        totalText = (AutoResizeTextView) findViewById(R.id.total_text);
        totalCoins = (Coins) findViewById(R.id.total_coins);

        // Taps stay ignored until startAnimations() enables them after the counting finishes.
        dialog.setClickable(false);
        dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    public void show(final int goals, final int opponentGoals) {
        dialog.setClickable(false);

        // A draw counts as a win because the test is greater than or equal.
        final boolean won = goals >= opponentGoals;
        // For example, a 3-1 win gives 3 × 600 + 4000 = 5800, and a 0-2 loss gives 0 + 800 = 800.
        int total = goals * (baseCoins + goalAdjust) + (baseCoins + (won ? winBonus : lossBonus));

        // Coins are credited before anything is shown, so the reward is already counted even if
        // the dialog is closed early.
        MainActivity.top_bar.updateCoins(total);
        MainActivity.stats.updatePrizeCoins(total);

        hideViews();

        Animations.showDialog(this, 300, 300);

        // Waits 600 ms so the counting starts after the show animation, whose two arguments sum to
        // 600.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations(goals, won);
            }
        }, 600);
    }


    public void hide() {
        dialog.setClickable(false);
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogMatchCoins.this);

                // Moves to the next round only after the view is removed, and then reloads the sim
                // screen.
                MainActivity.sim_helper.current_round++;
                MainActivity.mainActivity.replaceFragment("sim");
            }
        }, 300);
    }


    private void hideViews() {
        goalsText.setAlpha(0f);
        goalsCoins.setAlpha(0f);
        winText.setAlpha(0f);
        winCoins.setAlpha(0f);
        totalText.setAlpha(0f);
        totalCoins.setAlpha(0f);

        // Resets the counters to 0 so each update() counts up from zero instead of from the last
        // match's values.
        goalsCoins.set(0);
        winCoins.set(0);
        totalCoins.set(0);
    }


    private void startAnimations(final int goals, final boolean won) {
        Animations.fadeIn(goalsText, 200, 0);
        Animations.fadeIn(goalsCoins, 200, 0);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the goal coins alone, goals × 600, counting over 500 ms.
                goalsCoins.update(goals * (baseCoins + goalAdjust), 500);
            }
        }, 200);

        winText.setText(won ? "WIN" : "LOSS");
        Animations.fadeIn(winText, 200, 700);
        Animations.fadeIn(winCoins, 200, 700);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the result coins, base plus the win or loss bonus, computed the same way
                // as the second term in show().
                winCoins.update((won ? winBonus : lossBonus) + baseCoins, 500);
            }
        }, 900);

        Animations.fadeIn(totalText, 200, 1400);
        Animations.fadeIn(totalCoins, 200, 1400);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeats the formula from show() so the final count matches the amount already
                // credited.
                totalCoins.update(goals * (baseCoins + goalAdjust) + (baseCoins + (won ? winBonus : lossBonus)),500);
            }
        }, 1600);

        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 2100 ms is when the total count ends (started at 1600, lasting 500), and only
                // then can a tap dismiss the dialog.
                dialog.setClickable(true);
            }
        }, 2100);
    }
}

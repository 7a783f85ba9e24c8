/*
 * Presents two reward rows with a staggered fade-in, plus PLAY AGAIN and MENU. show() records the
 * prize coins, labels PLAY AGAIN from state and arms the buttons only after both rows appear.
 * MainActivity.current_fragment decides the branch: "local" restarts or returns to the menu, and
 * anything else goes through games_helper messages in the current room. state is public and read
 * whenever the button is relabelled or tapped, so code that changes it must call
 * setPlayAgainButton() to update the label.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.helpers.RewardsHelper;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.List;

/**
 * End-of-match rewards of a local or online match: two rewards (completion and a tier), PLAY AGAIN
 * and MENU. The rewards are already credited by RewardsHelper. Online, PLAY AGAIN asks the opponent
 * for a rematch in the same room, so hide() never leaves the room.
 */
public class DialogDraftRewardsLong extends LinearLayout {

    public enum StatePlayAgain {none, disconnected, waiting, invited}

    /**
     * Rematch state of an online match: none, waiting (asked), invited (the opponent asked) or
     * disconnected (the opponent left).
     */
    public StatePlayAgain state = StatePlayAgain.none;

    PercentRelativeLayout dialogLayout;
    RoundedButton playAgainButton, menuButton;
    AutoResizeTextView playAgainText, menuText;
    List<View> rows;

    public DialogDraftRewardsLong(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_draft_rewards_long, this);
        initialize();
    }

    public void initialize() {
        dialogLayout = findViewById(R.id.dialog);
        playAgainButton = findViewById(R.id.play_again_button);
        playAgainText = findViewById(R.id.play_again_text);
        menuButton = findViewById(R.id.menu_button);
        menuText = findViewById(R.id.menu_text);
        // The row order matches the reward indexes: row_1 shows rewards.get(0) and row_2 shows
        // rewards.get(1).
        rows = Arrays.asList(findViewById(R.id.row_1), findViewById(R.id.row_2));
    }

    /**
     * Shows the two rewards one after the other; the buttons listen once both are in.
     */
    public void show(List<RewardsHelper.Reward> rewards) {
        // Buttons stay deaf until the listeners are attached 1600 ms later.
        playAgainButton.setOnTouchListener(null);
        menuButton.setOnTouchListener(null);

        int coins = 0;
        // rewards needs at least two entries, and only the first two are used. Each row shows its
        // coins plus 1500. For example, 500 and 1000 give 2000 + 2500 = 4500 for the stats.
        for (int i = 0; i < 2; i++) {
            set(rows.get(i), rewards.get(i));
            coins += rewards.get(i).coins + 1500;
        }
        MainActivity.stats.updatePrizeCoins(coins);
        // Labelled before the dialog appears so the text matches the current rematch state.
        setPlayAgainButton();

        Animations.showDialog(this, 300, 300);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(rows.get(0), 400, 0);
                // Rows start fading at 600 ms and 1150 ms, each taking 400 ms. The second is in at
                // 1550 ms, just before the buttons arm at 1600 ms.
                Animations.fadeIn(rows.get(1), 400, 550);
            }
        }, 600);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAgainButton.setOnTouchListener(new ButtonOnTouchListener(playAgainText));
                menuButton.setOnTouchListener(new ButtonOnTouchListener(menuText));
            }
        }, 1600);
    }

    public void hide() {
        // state is not reset here, so it carries over until other code changes it.
        dialogLayout.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogDraftRewardsLong.this);
            }
        }, 300);
    }

    /**
     * Labels PLAY AGAIN after the rematch state; it is dimmed while nothing can be done with it.
     */
    public void setPlayAgainButton() {
        // A local match always reads PLAY AGAIN. Online, for example, waiting reads "WAITING..."
        // and the button is dimmed to 0.5.
        if (MainActivity.current_fragment.equals("local") || state == StatePlayAgain.none) playAgainText.setText("PLAY AGAIN");
        else if (state == StatePlayAgain.waiting) playAgainText.setText("WAITING...");
        else if (state == StatePlayAgain.invited) playAgainText.setText("ACCEPT REMATCH");
        else playAgainText.setText("OPPONENT LEFT");
        playAgainButton.setAlpha(state == StatePlayAgain.waiting || state == StatePlayAgain.disconnected ? 0.5f : 1f);
    }

    private void set(View row, RewardsHelper.Reward reward) {
        // Starts transparent so the row stays hidden until its fade-in.
        row.setAlpha(0f);
        ((TextView) row.findViewById(R.id.label)).setText(reward.label);
        setPack((ImageView) row.findViewById(R.id.pack_left), (TextView) row.findViewById(R.id.count_left), reward.packs.get(0));
        setPack((ImageView) row.findViewById(R.id.pack_right), (TextView) row.findViewById(R.id.count_right), reward.packs.get(1));
        ((Coins) row.findViewById(R.id.coins)).set(reward.coins + 1500);
    }

    /**
     * A pack id of -100 stands for PB tokens, its count being the amount.
     */
    private void setPack(ImageView image, TextView count, Tuple<Integer, Integer> pack) {
        image.setImageResource(Util.stringToResID(pack.first == -100 ? "ic_pb_token" : MainActivity.packs_helper.all_packs.get(pack.first).cover));
        count.setText("x" + pack.last);
    }

    /**
     * In a local match the dialog and summary close. Online, an invitation is accepted by replying
     * "play_again" and preparing the game. With no request yet, one is sent and the state becomes
     * waiting. In waiting or disconnected nothing happens, so repeated taps send nothing more.
     */
    private void playAgain() {
        if (MainActivity.current_fragment.equals("local")) {
            hide();
            MainActivity.dialog_multiplayer_summary.hide();
            // The next local draft starts when the interstitial closes (MainActivity's ad listener).
            if (MainActivity.interstitial.isLoaded()) Util.showInterstitial(true);
            else MainActivity.local_fragment.startNewDraft();
        } else if (state == StatePlayAgain.invited) {
            MainActivity.games_helper.send("play_again", "", null);
            MainActivity.games_helper.prepareForGame();
        } else if (state == StatePlayAgain.none) {
            state = StatePlayAgain.waiting;
            MainActivity.games_helper.send("play_again", "", null);
            setPlayAgainButton();
        }
    }

    private void menu() {
        hide();
        MainActivity.dialog_multiplayer_summary.hide();
        // Local goes back to the main menu, and online leaves the room.
        if (MainActivity.current_fragment.equals("local")) MainActivity.mainActivity.replaceFragment("main_menu");
        else MainActivity.games_helper.leaveRoom();
    }

    /**
     * Unlike the trade dialog's listener, this one stays attached after a tap, so the buttons keep
     * working. playAgain() ignores the taps that its states make pointless.
     */
    private class ButtonOnTouchListener implements OnTouchListener {

        AutoResizeTextView label;
        Rect touchBounds;

        public ButtonOnTouchListener(AutoResizeTextView label) {
            this.label = label;
        }

        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Bounds are in parent coordinates. Event x and y are view-relative and are
                    // offset by getLeft() and getTop() in the checks below.
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight(view);
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    unhighlight(view);
                    if (touchBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        if (view.getId() == R.id.play_again_button) playAgain();
                        else menu();
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        highlight(view);
                    } else {
                        unhighlight(view);
                    }
                    return true;
                }
                default: {
                    return false;
                }
            }
        }

        private void highlight(View view) {
            // SRC_IN turns the background into solid dark purple. MULTIPLY with white in
            // unhighlight() leaves the drawable's own colours.
            view.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.draft_rewards_dark_purple), PorterDuff.Mode.SRC_IN);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gray));
        }

        private void unhighlight(View view) {
            view.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(Color.WHITE);
        }
    }
}

/*
 * Shows a short end-of-match summary: a label, two pack covers with counts and a coin amount.
 * show() makes every item transparent and fills it from the first reward. It then plays the entry
 * animation and, after 600 ms, fades the items in one after another. The menu button gets its
 * listener only once the fades are done, and releasing it calls hide(). hide() animates the dialog
 * out, removes it and leaves the games room. Each call to show() also adds the coin amount to the
 * prize-coin stats.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.helpers.RewardsHelper;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.util.List;

public class DialogDraftRewardsShort extends LinearLayout {

    public DialogDraftRewardsShort(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.dialog_draft_rewards_short, this);
        initialize();

    }

    PercentRelativeLayout dialogLayout, backgroundLayout;

    RoundedButton menuButton;
    AutoResizeTextView menuText;

    ImageView packLeftImage, packRightImage;
    AutoResizeTextView finishedMatchText,
                       packCountLeft, packCountRight;

    Coins coinsView;

    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

    public void initialize() {

        dialogLayout = findViewById(R.id.dialog);
        backgroundLayout = findViewById(R.id.background);

        menuButton = findViewById(R.id.menu_button);
        menuText = findViewById(R.id.menu_text);

        finishedMatchText = findViewById(R.id.finished_match);
        packLeftImage = findViewById(R.id.finished_match_card_left);
        packRightImage = findViewById(R.id.finished_match_card_right);
        packCountLeft = findViewById(R.id.finished_match_card_count_left);
        packCountRight = findViewById(R.id.finished_match_card_count_right);
        coinsView = findViewById(R.id.finished_match_coins);

    }

    /**
     * Only the first reward in the list is used. The listener is cleared first, so the button
     * stays inert until startAnimations() attaches it at the end of the fade sequence.
     */
    public void show(List<RewardsHelper.Reward> rewards) {

        menuButton.setOnTouchListener(null);

        hideViews();
        set(rewards.get(0));

        Animations.showDialog(this, 300, 300);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 600);

    }

    public void hide() {

        // Detached first, so a second tap during the 300 ms exit cannot hide again.
        menuButton.setOnTouchListener(null);

        dialogLayout.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogDraftRewardsShort.this);
                // Leaving the room happens in the same delayed step, after the removal check, so
                // it runs whether or not the view was still attached.
                MainActivity.games_helper.leaveRoom();
            }
        }, 300);

    }

    /**
     * Alpha 0 gives each fade a start point and keeps new values hidden until their turn.
     */
    private void hideViews() {
        finishedMatchText.setAlpha(0);

        packLeftImage.setAlpha(0);
        packRightImage.setAlpha(0);
        packCountLeft.setAlpha(0);
        packCountRight.setAlpha(0);

        coinsView.setAlpha(0);
    }

    /**
     * The reward needs at least two entries in packs. In each entry, first is the key into
     * all_packs and last is the count, so a count of 3 shows as "x3".
     */
    private void set(RewardsHelper.Reward reward) {
        finishedMatchText.setText(reward.label);

        packLeftImage.setImageResource(Util.stringToResID(MainActivity.packs_helper.all_packs.get(reward.packs.get(0).first).cover));
        packRightImage.setImageResource(Util.stringToResID(MainActivity.packs_helper.all_packs.get(reward.packs.get(1).first).cover));
        packCountLeft.setText("x"+String.valueOf(reward.packs.get(0).last));
        packCountRight.setText("x"+String.valueOf(reward.packs.get(1).last));

        // The same sum is displayed and recorded: a reward of 500 coins shows 2000 and adds 2000
        // to the prize coins.
        coinsView.set(reward.coins + 1500);

        MainActivity.stats.updatePrizeCoins(reward.coins + 1500);
    }

    /**
     * Items appear 550 ms apart (label at 0, left pack at 550, right pack at 1100, coins at 1650),
     * each over 400 ms. The coins finish at 2050 ms, before the button is enabled at 2200 ms.
     */
    private void startAnimations() {

        Animations.fadeIn(finishedMatchText, 400, 0);

        Animations.fadeIn(packLeftImage, 400, 550);
        Animations.fadeIn(packCountLeft, 400, 550);

        Animations.fadeIn(packRightImage, 400, 1100);
        Animations.fadeIn(packCountRight, 400, 1100);

        Animations.fadeIn(coinsView, 400, 1650);

        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuButton.setOnTouchListener(new ButtonOnTouchListener(menuText));
            }
        }, 2200);

    }


    private class ButtonOnTouchListener implements OnTouchListener {

        AutoResizeTextView label;
        Rect touchBounds;

        public ButtonOnTouchListener(AutoResizeTextView label) {
            this.label = label;
        }

        /**
         * Bounds are taken on ACTION_DOWN in parent coordinates, and event positions are offset by
         * the button's left and top to match them.
         */
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN : {
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight(view);
                    return true;
                }
                // A cancelled gesture shares the release branch so the highlight is cleared, but
                // only a real ACTION_UP inside the bounds hides the dialog.
                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_UP : {
                    unhighlight(view);
                    if (event.getAction() == MotionEvent.ACTION_UP && touchBounds.contains(view.getLeft()+(int)event.getX(), view.getTop()+(int)event.getY()))
                        hide();
                    return true;
                }
                case MotionEvent.ACTION_MOVE : {
                    // The highlight follows the finger in and out of the button bounds during a
                    // drag.
                    if (touchBounds.contains(view.getLeft()+(int)event.getX(), view.getTop()+(int)event.getY())) {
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
            // SRC_IN recolors the background purple and keeps its shape. MULTIPLY by white in
            // unhighlight() restores the original colors.
            view.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.draft_rewards_dark_purple), PorterDuff.Mode.SRC_IN);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gray));
        }

        private void unhighlight(View view) {
            view.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(Color.WHITE);
        }

    }
}

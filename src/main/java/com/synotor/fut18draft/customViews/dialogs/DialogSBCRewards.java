/*
 * show() fills the card from an SBC and an optional group. The coins are reward_coins plus mod.
 * The reward line shows the pack looked up in packs_helper, or a new-player cover when the SBC has
 * no reward pack. The group line appears only when a group is passed. The continue button gets its
 * listener 600 ms after the entry animation starts and loses it on every show and hide. A release
 * inside it hides the card and picks the next screen from sbc_helper.reward_player and
 * Global.state_sbc.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.helpers.sbc.SBC;
import com.synotor.fut18draft.helpers.sbc.SBCGroup;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

/**
 * Rewards of a submitted SBC: its coins, its pack or player, and the group reward when the group
 * has just been completed. CONTINUE opens the pack opener when a player was won, else goes back
 * to the SBC list. sbc_name keeps its text after hide(), the pack opener's screenshot reads it.
 */
public class DialogSBCRewards extends LinearLayout {

    public DialogSBCRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_sbc_rewards, this);
        initialize();
    }

    public AutoResizeTextView sbc_name;
    AutoResizeTextView rewardText, groupText, continueText;
    ImageView rewardImage;
    Coins coinsView;
    RoundedButton continueButton;

    public void initialize() {
        sbc_name = findViewById(R.id.sbc_name);
        coinsView = findViewById(R.id.coins);
        rewardImage = findViewById(R.id.reward_image);
        rewardText = findViewById(R.id.reward_text);
        groupText = findViewById(R.id.group_text);
        continueButton = findViewById(R.id.continue_button);
        continueText = findViewById(R.id.continue_text);
    }

    /**
     * group is null unless this submit completed the group.
     */
    public void show(SBC sbc, SBCGroup group) {
        // Removed first so the button cannot be used during the entry animation; the listener is
        // attached again below.
        continueButton.setOnTouchListener(null);
        sbc_name.setText(sbc.name);
        // Example: reward_coins 1000 with mod 250 shows 1250 coins.
        coinsView.set(sbc.reward_coins + sbc.mod);
        if (sbc.reward_pack != null) {
            // reward_pack.id must be a key of all_packs; the pack's cover name is resolved to a
            // drawable through Util.stringToResID.
            Pack pack = MainActivity.packs_helper.all_packs.get(sbc.reward_pack.id);
            rewardImage.setImageResource(Util.stringToResID(pack.cover));
            // Example: a pack named GOLD with num 3 reads GOLD x3.
            rewardText.setText(pack.name + " x" + sbc.reward_pack.num);
        } else {
            rewardImage.setImageResource(R.drawable.pack_cover_sbc_large);
            rewardText.setText("NEW PLAYER");
        }
        groupText.setVisibility(group == null ? View.GONE : View.VISIBLE);
        // Example: group reward_coins 5000 with mod 0 reads GROUP COMPLETED: 5000 COINS followed
        // by the group's reward_card_name.
        if (group != null) groupText.setText("GROUP COMPLETED: " + (group.reward_coins + group.mod) + " COINS + " + group.reward_card_name);

        Animations.showDialog(this, 300, 300);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 600 ms delay equals the sum of the two values passed to showDialog, so the
                // button reacts only once the card is in place.
                continueButton.setOnTouchListener(new ButtonOnTouchListener());
            }
        }, 600);
    }

    public void hide() {
        // Detached before the exit animation so a second release cannot run continueClicked again.
        continueButton.setOnTouchListener(null);
        Animations.hideDialog(this, 200, 200);
    }

    private void continueClicked() {
        hide();
        // When a player was won, the pack opener opens in its SBC state; otherwise the matching
        // live or regular SBC list opens, chosen by state_sbc.
        if (MainActivity.sbc_helper.reward_player != null) {
            Global.state_pack_opener = Global.StatePackOpener.sbc;
            MainActivity.mainActivity.replaceFragment("pack_opener");
        } else {
            MainActivity.mainActivity.replaceFragment(Global.state_sbc == Global.StateSBC.live ? "sbcs_live" : "sbcs");
        }
    }

    private class ButtonOnTouchListener implements OnTouchListener {
        /**
         * Bounds captured on press, in parent coordinates, and compared on each move and release.
         */
        Rect touchBounds;

        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight(view);
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight(view);
                    if (touchBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                        continueClicked();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                        highlight(view);
                    else
                        unhighlight(view);
                    return true;
                default:
                    return false;
            }
        }

        private void highlight(View view) {
            // Pressed: SRC_IN fills the button dark purple and the label turns light gray.
            // unhighlight restores the background with a white MULTIPLY and turns the label white.
            view.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.draft_rewards_dark_purple), PorterDuff.Mode.SRC_IN);
            continueText.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gray));
        }

        private void unhighlight(View view) {
            view.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            continueText.setTextColor(Color.WHITE);
        }
    }
}

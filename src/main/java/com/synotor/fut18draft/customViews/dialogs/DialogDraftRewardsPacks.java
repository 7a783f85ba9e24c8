/*
 * Shows three draft rewards, each either a pack or an amount of PB tokens, in a layout that slides
 * in and out. show() fills the three slots and runs the entry animation. After 600 ms it attaches
 * the button touch listeners and starts a repeating pulse of the pack images. hide() detaches the
 * listeners, plays the exit animation and removes the view from its parent. The `showing` flag is
 * shared between these methods and the pulse loop, which reschedules itself only while the flag is
 * set. Tapping any pack image opens a prepared info dialog, and releasing the play-again button
 * also starts a new draft.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.List;

public class DialogDraftRewardsPacks extends LinearLayout {

    public DialogDraftRewardsPacks(Context context, AttributeSet attrs) {

        super(context, attrs);

        // The layout is inflated into this view before initialize(), because the findViewById
        // lookups there only find children that already exist.
        LayoutInflater.from(context).inflate(R.layout.dialog_draft_rewards_packs, this);
        initialize();

    }

    PercentRelativeLayout dialogLayout, backgroundLayout;

    RoundedButton playAgainButton, menuButton;
    AutoResizeTextView playAgainText, menuText;

    List<ImageView> packImageViews;
    List<AutoResizeTextView> packNameViews;

    MaterialDialog dialog;

    /**
     * Set to true by show() and to false by hide(). The pulse loop reads it every 4000 ms to
     * decide whether to run again.
     */
    boolean showing = false;
    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

    public void initialize() {

        dialogLayout = findViewById(R.id.dialog);
        backgroundLayout = findViewById(R.id.background);

        playAgainButton = findViewById(R.id.play_again_button);
        playAgainText = findViewById(R.id.play_again_text);

        menuButton = findViewById(R.id.menu_button);
        menuText = findViewById(R.id.menu_text);

        // Both lists are index-aligned with the packs passed to show(): slot i uses image
        // pack_{i+1} and name pack_name_{i+1}.
        packImageViews = Arrays.asList(
                (ImageView) findViewById(R.id.pack_1),
                (ImageView) findViewById(R.id.pack_2),
                (ImageView) findViewById(R.id.pack_3)
        );

        packNameViews = Arrays.asList(
                (AutoResizeTextView) findViewById(R.id.pack_name_1),
                (AutoResizeTextView) findViewById(R.id.pack_name_2),
                (AutoResizeTextView) findViewById(R.id.pack_name_3)
        );

        // Built once here and reused on every pack tap rather than rebuilt per tap.
        dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Your packs have been saved! You can open them at any time in MY PACKS section of the PACKS menu (found on the main screen)")
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);

        // Every pack image opens the same dialog, whatever reward it shows.
        for (ImageView view : packImageViews)
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });

    }

    /**
     * Expects at least three entries in packs, since set() reads indices 0 to 2. The buttons react
     * to touch only after the 600 ms delay.
     */
    public void show(List<Integer> packs) {

        showing = true;

        set(packs);

        Animations.showDialog(this, 300, 300);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAgainButton.setOnTouchListener(new ButtonOnTouchListener(playAgainText));
                menuButton.setOnTouchListener(new ButtonOnTouchListener(menuText));
                startAnimations();
            }
        }, 600);

    }

    /**
     * Listeners are removed first, so a release during the 300 ms exit cannot call hide() again.
     * Clearing the flag also ends the pulse loop at its next check.
     */
    public void hide() {

        showing = false;

        playAgainButton.setOnTouchListener(null);
        menuButton.setOnTouchListener(null);

        dialogLayout.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent check avoids removing a view that is already detached.
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogDraftRewardsPacks.this);
            }
        }, 300);

    }

    private void set(List<Integer> packs) {
        for (int i = 0; i<3; i++) {
            // Values at or below -100 encode an amount of PB tokens instead of a pack id
            if (packs.get(i) <= -100) {
                // For example, a value of -105 gives -100 - (-105) = 5, shown as "5 PB Tokens".
                packNameViews.get(i).setText(-100-packs.get(i) + " PB Tokens");
                packImageViews.get(i).setImageResource(Util.stringToResID("ic_pb_token"));
            }
            else {
                // Any value above -100 is used as the key into all_packs.
                Pack pack = MainActivity.packs_helper.all_packs.get(packs.get(i));
                packNameViews.get(i).setText(pack.name);
                packImageViews.get(i).setImageResource(Util.stringToResID(pack.cover));
            }
        }
        // Scales are reset because a pulse from an earlier showing may have stopped mid-animation.
        for (ImageView view : packImageViews) {
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

    /**
     * Each image grows to 1.2x over 800 ms and shrinks back over 800 ms. Slot i starts after i*400
     * ms, so at 0, 400 and 800 ms, and the last pulse ends at 2400 ms. The 4000 ms repost leaves
     * 1600 ms still before the next wave.
     */
    private void startAnimations() {
        for (int i = 0; i<3; i++) {
            ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(packImageViews.get(i), PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f)).setDuration(800);
            ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(packImageViews.get(i), PropertyValuesHolder.ofFloat("scaleX", 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(800);
            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.playSequentially(scaleUp, scaleDown);
            scaleAnimatorSet.setStartDelay(i*800/2);
            scaleAnimatorSet.start();
        }
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showing) startAnimations();
            }
        }, 4000);
    }


    private class ButtonOnTouchListener implements OnTouchListener {

        AutoResizeTextView label;
        /**
         * Captured on ACTION_DOWN in the parent's coordinates and reused by later MOVE and UP
         * events of the same gesture.
         */
        Rect touchBounds;

        public ButtonOnTouchListener(AutoResizeTextView label) {
            this.label = label;
        }

        public boolean onTouch(final View view, MotionEvent event) {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN : {
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight(view);
                    return true;
                }
                case MotionEvent.ACTION_UP : {
                    unhighlight(view);
                    // Event coordinates are relative to the button, so adding its left and top
                    // converts them to the parent coordinates of touchBounds.
                    if (touchBounds.contains(view.getLeft()+(int)event.getX(), view.getTop()+(int)event.getY())) {
                        hide();
                        // Runs after the 300 ms exit, once the view is removed. Only the
                        // play-again button starts a new draft and shows an interstitial; the menu
                        // button just hides.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (view.getId() == R.id.play_again_button) {
                                    MainActivity.mainActivity.replaceFragment("draft");
                                    MainActivity.draft_fragment.startNewDraft();
                                    Util.showInterstitial(true);
                                }
                            }
                        }, 300);
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE : {
                    // Dragging out of the bounds drops the highlight and dragging back restores
                    // it, so the highlight shows whether a release would count as a tap.
                    if (touchBounds.contains(view.getLeft()+(int)event.getX(), view.getTop()+(int)event.getY())) {
                        highlight(view);
                    } else {
                        unhighlight(view);
                    }
                    return true;
                }
                default: {
                    // Returning false leaves other actions unhandled by this listener.
                    return false;
                }
            }
        }

        private void highlight(View view) {
            // SRC_IN replaces the background's color with the purple while keeping its shape.
            view.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.draft_rewards_dark_purple), PorterDuff.Mode.SRC_IN);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gray));
        }

        private void unhighlight(View view) {
            // MULTIPLY by white leaves the background's colors unchanged, undoing the highlight.
            view.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(Color.WHITE);
        }

    }
}

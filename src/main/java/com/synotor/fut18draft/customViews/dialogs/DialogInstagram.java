/*
 * Shows a two-step prompt about an Instagram page: the first panel asks yes or no, and the second
 * panel appears after a yes. The touch listeners decide what each button does when it is released
 * inside its bounds. Tapping yes stores a seen flag in the shared preferences, updates the user's
 * owned packs and swaps the panels. Tapping no only hides the dialog. The ok button on the second
 * panel opens the Instagram link and then hides. shouldShow() uses the stored flag and the shown
 * field to stop the prompt from appearing again.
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
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.fragments.StoreFragment;
import com.synotor.fut18draft.helpers.UrlHelper;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;

public class DialogInstagram extends LinearLayout {

    /**
     * dialog is the question panel and dialog_2 is the follow-up panel that slides in after yes.
     */
    PercentRelativeLayout dialog, dialog_2;

    RoundedButton yesButton, noButton, okButton;
    AutoResizeTextView dontShowAgainText, yesText, noText, okText;

    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

    /**
     * Set by show(), so this instance reports false from shouldShow() afterwards even if no answer
     * was stored.
     */
    boolean shown = false;


    public DialogInstagram(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_instagram, this);

        initialize();
    }


    public void initialize() {
        dialog = (PercentRelativeLayout) findViewById(R.id.dialog);
        dialog_2 = (PercentRelativeLayout) findViewById(R.id.dialog_2);
        yesButton = (RoundedButton) findViewById(R.id.yes_button);
        yesText = (AutoResizeTextView) findViewById(R.id.yes_text);
        noButton = (RoundedButton) findViewById(R.id.no_button);
        noText = (AutoResizeTextView) findViewById(R.id.no_text);
        okButton = (RoundedButton) findViewById(R.id.ok_button);
        okText = (AutoResizeTextView) findViewById(R.id.ok_text);
        dontShowAgainText = (AutoResizeTextView) findViewById(R.id.dont_show_again);

        yesButton.setOnTouchListener(new ButtonOnTouchListener(yesText));
        noButton.setOnTouchListener(new ButtonOnTouchListener(noText));
        okButton.setOnTouchListener(new ButtonOnTouchListener(okText));
        dontShowAgainText.setOnTouchListener(new DontShowAgainOnTouchListener());
    }


    public void show() {
        shown = true;
        // Attaches to the activity's content frame only if the view is not already attached, so
        // calling show() twice does not add it twice.
        if (getParent() == null)
            contentFrame.addView(DialogInstagram.this);
        Animations.showDialog(this, 200, 300);
    }


    public void hide() {
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        // Both panels animate out because either one may be on screen when hide() is called.
        dialog_2.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup)getParent()).removeView(DialogInstagram.this);
            }
        }, 300);
    }


    public boolean shouldShow() {
        // Shown only when this instance has not been shown yet, the seen flag under the encrypted
        // key is unset or false, and stats have been loaded.
        return !shown
                && (!MainActivity.preferences.getBoolean(Util.encrypt("seen_instagram"), false))
                && (MainActivity.stats != null);
    }


    private void saveResponse() {
        // Stores the flag under the same encrypted key that shouldShow() reads, so after a yes or
        // a don't-show-again tap the prompt stays hidden in later sessions.
        MainActivity.editor.putBoolean(Util.encrypt("seen_instagram"), true);
        MainActivity.editor.apply();
    }


    /**
     * One instance per button; label is the text view that is recoloured along with that button.
     */
    private class ButtonOnTouchListener implements View.OnTouchListener {

        AutoResizeTextView label;
        Rect touchArea;


        public ButtonOnTouchListener(AutoResizeTextView label) {
            super();
            this.label = label;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Button bounds in parent coordinates, compared below against the release
                    // point after the button's offset is added.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;

                case MotionEvent.ACTION_UP:
                    unhighlight(v);
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Detaches the listener after the first successful tap so the button
                        // cannot fire again while the panels animate.
                        v.setOnTouchListener(null);
                        if (v.getId() == R.id.yes_button) {
                            saveResponse();
                            // The question panel slides out over 300 ms, and the posted task waits
                            // the same 300 ms before bringing in dialog_2.
                            Animations.slideOutToBottom(dialog, 300, 0, true, new DecelerateInterpolator());
                            MainActivity.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog_2.setVisibility(VISIBLE);
                                    Animations.slideInFromBottom(dialog_2, 300, 0, new DecelerateInterpolator());

                                    // update ownership of myPacks
                                    MainActivity.packs_helper.updateMyPacks(Arrays.asList(5));
                                    MainActivity.packs_helper.filterMyPacks();
                                    StoreFragment.adapter.notifyDataSetsChanged();
                                }
                            }, 300);
                        } else if (v.getId() == R.id.no_button) {
                            hide();
                        } else {
                            MainActivity.url_helper.open(UrlHelper.Type.instagram);
                            hide();
                        }
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        highlight(v);
                    else
                        unhighlight(v);
                    return true;

                default:
                    return false;
            }
        }


        private void highlight(View v) {
            v.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black), PorterDuff.Mode.SRC_IN);
            // Pressed look: dark background with gray label.
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_gray));
        }


        private void unhighlight(View v) {
            // Multiplying by white leaves each colour unchanged, so this shows the button's own
            // background again.
            v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
        }
    }


    /**
     * Text-style control with no background: the press is shown by dimming it to half opacity
     * instead of tinting it.
     */
    private class DontShowAgainOnTouchListener implements View.OnTouchListener {

        Rect touchArea;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    v.setAlpha(0.5f);
                    return true;

                case MotionEvent.ACTION_UP:
                    v.setAlpha(1f);
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Stores the seen flag without giving the yes reward, then closes the
                        // dialog.
                        saveResponse();
                        hide();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        v.setAlpha(0.5f);
                    else
                        v.setAlpha(1f);
                    return true;

                default:
                    return false;
            }
        }
    }
}

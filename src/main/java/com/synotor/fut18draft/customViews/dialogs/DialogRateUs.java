/*
 * shouldShow requires three things: this instance has not shown yet, the caller reports a walkout,
 * and the encrypted launch_times preference has reached ask_launch_times. Each button has its own
 * touch listener. The button is highlighted while the finger stays over it and acts only on a
 * release inside it. On release it writes the new launch_times, opens the rating page on RATE and
 * hides the dialog.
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
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.helpers.UrlHelper;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

/**
 * Asks for a rating after a walkout, once "launch_times" (counted up on each start) reaches
 * ask_launch_times. RATE opens the store page and never asks again (-1); LATER asks again after a few
 * more starts.
 */
public class DialogRateUs extends LinearLayout {

    RoundedButton yesButton, noButton;
    AutoResizeTextView yesText, noText;
    /**
     * LATER writes 10, so launch_times must climb five more times, back to 15, before shouldShow
     * can pass again.
     */
    int ask_launch_times = 15;

    /**
     * Set on show() and never cleared, so the opener's next SAVE goes on instead of asking again.
     */
    boolean shown = false;

    public DialogRateUs(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, this);
        initialize();
    }

    public void initialize() {
        yesButton = (RoundedButton) findViewById(R.id.yes_button);
        yesText = (AutoResizeTextView) findViewById(R.id.yes_text);
        noButton = (RoundedButton) findViewById(R.id.no_button);
        noText = (AutoResizeTextView) findViewById(R.id.no_text);
        yesButton.setOnTouchListener(new ButtonOnTouchListener(yesText));
        noButton.setOnTouchListener(new ButtonOnTouchListener(noText));
    }

    /**
     * A missing launch_times reads as 10, which is below 15. Example: a stored 14 returns false;
     * 15 with a walkout returns true unless shown is already set.
     */
    public boolean shouldShow(boolean has_walkout) {
        return !shown && has_walkout && MainActivity.preferences.getInt(Util.encrypt("launch_times"), 10) >= ask_launch_times;
    }

    public void show() {
        shown = true;
        Animations.showDialog(this, 200, 300);
    }

    public void hide() {
        Animations.hideDialog(this, 200, 200);
    }

    /**
     * Records the button's bounds on press so that move and release events can tell whether the
     * finger is still over it.
     */
    private class ButtonOnTouchListener implements OnTouchListener {

        AutoResizeTextView label;
        Rect touchArea;

        public ButtonOnTouchListener(AutoResizeTextView label) {
            this.label = label;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are taken in the parent's coordinates, from getLeft and getTop.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight(v);
                    // Event coordinates are relative to the button; adding getLeft and getTop
                    // moves them into the same parent coordinates as touchArea. A release dragged
                    // off the button only clears the highlight.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // RATE stores -1 and LATER stores 10; the value is applied before the
                        // store page opens and the dialog hides.
                        MainActivity.editor.putInt(Util.encrypt("launch_times"), v.getId() == R.id.yes_button ? -1 : 10);
                        MainActivity.editor.apply();
                        if (v.getId() == R.id.yes_button) MainActivity.url_helper.open(UrlHelper.Type.rateUs);
                        hide();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) highlight(v);
                    else unhighlight(v);
                    return true;
                // Other actions, such as a cancel, are not consumed and leave the button in its
                // current colour.
                default:
                    return false;
            }
        }

        private void highlight(View v) {
            // Pressed look: SRC_IN paints the whole background in the dark colour and the label
            // turns gray. unhighlight's white MULTIPLY leaves the background's own colours
            // unchanged.
            v.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black), PorterDuff.Mode.SRC_IN);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_gray));
        }

        private void unhighlight(View v) {
            v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
        }
    }
}

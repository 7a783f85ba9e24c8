/*
 * show() clears both touch listeners, starts Animations.showDialog and attaches fresh listeners
 * 600 ms later, so the buttons ignore touches during the entrance. A release inside either button
 * detaches both listeners and slides the card down. The view is removed 300 ms later, and on VIEW
 * the current fragment is replaced with the restore screen.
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
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.utility.Animations;

/**
 * Shown by RestoreHelper after sign-in when the account's saved game has more progress than this
 * device. VIEW opens the restore screen, NOT NOW closes.
 */
public class DialogRestore extends LinearLayout {

    PercentRelativeLayout dialog;
    RoundedButton yesButton, noButton;
    AutoResizeTextView yesText, noText;

    public DialogRestore(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_restore, this);
        initialize();
    }

    public void initialize() {
        dialog = findViewById(R.id.dialog);
        yesButton = findViewById(R.id.yes_button);
        yesText = findViewById(R.id.yes_text);
        noButton = findViewById(R.id.no_button);
        noText = findViewById(R.id.no_text);
    }

    /**
     * The buttons listen only after the entry animation, and a release detaches both.
     */
    public void show() {
        // Cleared first so that listeners left from an earlier showing cannot act while the card
        // animates in.
        yesButton.setOnTouchListener(null);
        noButton.setOnTouchListener(null);
        Animations.showDialog(this, 300, 300);
        // The 600 ms delay equals the sum of the two values passed to showDialog.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                yesButton.setOnTouchListener(new ButtonOnTouchListener(yesText));
                noButton.setOnTouchListener(new ButtonOnTouchListener(noText));
            }
        }, 600);
    }

    public void hide() {
        // Slides out over 300 ms, and the view is removed only afterwards, so the animation plays
        // on an attached view.
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, since the view may already have been removed by
                // then.
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogRestore.this);
            }
        }, 300);
    }

    private class ButtonOnTouchListener implements View.OnTouchListener {

        AutoResizeTextView label;
        Rect touchArea;

        public ButtonOnTouchListener(AutoResizeTextView label) {
            this.label = label;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press bounds are in parent coordinates and are compared on each move and
                    // release after the touch coordinates have been offset by getLeft and getTop.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;

                case MotionEvent.ACTION_UP:
                    unhighlight(v);
                    // Both listeners are dropped before hide(), so no further touch on either
                    // button can start a second slide-out or a second fragment change.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        yesButton.setOnTouchListener(null);
                        noButton.setOnTouchListener(null);
                        hide();
                        // The fragment swap starts while the card is still sliding out, not after
                        // its removal.
                        if (v.getId() == R.id.yes_button) MainActivity.mainActivity.replaceFragment("restore");
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        highlight(v);
                    else
                        unhighlight(v);
                    return true;

                default:
                    // Unhandled actions, including a cancel, are not consumed and leave the
                    // highlight as it was.
                    return false;
            }
        }

        private void highlight(View v) {
            // SRC_IN fills the button with the dark colour while pressed; unhighlight's white
            // MULTIPLY restores the background's own colours.
            v.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black), PorterDuff.Mode.SRC_IN);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_gray));
        }

        private void unhighlight(View v) {
            v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
        }
    }
}

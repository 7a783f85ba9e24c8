/*
 * A one-time tutorial dialog built from its own layout. shouldShow reads a seen flag from
 * MainActivity.preferences, and show stores that flag before animating the view in. A touch
 * listener on the OK button darkens it while the finger is on it and hides the dialog when the
 * finger is lifted inside it. The preference key goes through Util.encrypt in both places, so the
 * key written and the key read match only while both calls use the same string.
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
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

/**
 * Explains PB tokens on the first store visit. GOT IT closes it.
 */
public class DialogTokensTutorial extends LinearLayout {

    /**
     * okText is recoloured together with the button background by the touch listener, so the label
     * stays readable on both fills.
     */
    RoundedButton okButton;
    AutoResizeTextView okText;

    public DialogTokensTutorial(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root makes the layout's views its children, so the
        // findViewById calls in initialize only work after this inflate.
        LayoutInflater.from(context).inflate(R.layout.dialog_tokens_tutorial, this);
        initialize();
    }

    public void initialize() {
        okButton = (RoundedButton) findViewById(R.id.ok_button);
        okText = (AutoResizeTextView) findViewById(R.id.ok_text);
        okButton.setOnTouchListener(new OkOnTouchListener());
    }

    public boolean shouldShow() {
        // Defaults to false when the key was never written, so a fresh install shows the tutorial.
        return !MainActivity.preferences.getBoolean(Util.encrypt("seen_tokens_tutorial"), false);
    }

    /**
     * Shown once: the seen flag is saved as it appears.
     */
    public void show() {
        // The flag is saved before the dialog appears, so leaving without tapping OK still counts
        // as seen; apply() writes in the background and does not hold up the animation.
        MainActivity.editor.putBoolean(Util.encrypt("seen_tokens_tutorial"), true);
        MainActivity.editor.apply();
        Animations.showDialog(this, 200, 300);
    }

    public void hide() {
        Animations.hideDialog(this, 200, 200);
    }

    private class OkOnTouchListener implements OnTouchListener {

        /**
         * The button's bounds in its parent's coordinates, captured on ACTION_DOWN; later events
         * give x and y relative to the button, so they are shifted by left and top before the
         * check.
         */
        Rect touchArea;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: a button at left 100 and 200 wide gives bounds 100 to 300; a touch
                    // at local x 30 is checked as 130, which is inside.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight(v);
                    // Only a release inside the bounds closes the dialog; dragging off and then
                    // lifting just restores the colours.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) hide();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moving in and out of the bounds toggles the pressed look.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) highlight(v);
                    else unhighlight(v);
                    return true;
                default:
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
            }
        }

        private void highlight(View v) {
            // SRC_IN replaces the background's colour with instagram_black but keeps its alpha, so
            // the rounded shape stays.
            v.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black), PorterDuff.Mode.SRC_IN);
            okText.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_gray));
        }

        private void unhighlight(View v) {
            // Multiplying by white leaves every pixel unchanged, which restores the normal look.
            v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            okText.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
        }
    }
}

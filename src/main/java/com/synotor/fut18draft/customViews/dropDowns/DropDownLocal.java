/*
 * Shows a two-row popup menu under the app toolbar whose rows start a restart dialog or a
 * screenshot through static helpers on MainActivity. The constructor builds the window from the
 * drop_down_local layout and then calls initialize, which tags each row with its action and gives
 * it a touch listener. The listener highlights a row while the finger is over it. On release it
 * closes the window and runs the tagged action only if the finger is still inside the row.
 */
package com.synotor.fut18draft.customViews.dropDowns;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Util;

public class DropDownLocal {
    /**
     * Built once and reused by every show call; the row listeners dismiss it on each finger
     * release.
     */
    PopupWindow popupWindow;
    View contentView;

    PercentRelativeLayout row1;
    ImageView row1Icon;
    AutoResizeTextView row1Text;

    PercentRelativeLayout row2;
    ImageView row2Icon;
    AutoResizeTextView row2Text;

    /**
     * Toolbar bounds from the latest show call; only the bottom edge is used, as the popup's
     * vertical offset.
     */
    Rect toolbarRect;

    public DropDownLocal() {
        popupWindow = new PopupWindow(MainActivity.mainActivity);
        contentView = ((LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_local, null);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Must run after setContentView's inputs exist, because it looks up the rows inside the
        // already inflated contentView.
        initialize();
    }

    public void initialize() {
        row1 = contentView.findViewById(R.id.row_1);
        row2 = contentView.findViewById(R.id.row_2);
        row1Text = contentView.findViewById(R.id.row_1_text);
        row2Text = contentView.findViewById(R.id.row_2_text);
        row1Icon = contentView.findViewById(R.id.row_1_icon);
        row2Icon = contentView.findViewById(R.id.row_2_icon);
        // The tag is the only link between a row and its action: onTouch switches on these exact
        // strings, and a tag matching no case does nothing.
        row1.setTag("restart");
        row2.setTag("screenshot");
        // Each row gets its own listener, so its text, icon and recorded touchArea are never
        // shared with the other row.
        row1.setOnTouchListener(new RowOnTouchListener(row1Text, row1Icon));
        row2.setOnTouchListener(new RowOnTouchListener(row2Text, row2Icon));
    }

    public void show(View parent) {
        toolbarRect = Util.locateView(MainActivity.mainActivity.toolbar);
        // If the toolbar cannot be located, nothing is shown.
        if (toolbarRect != null) {
            // RIGHT gravity with x 0 pins the popup to the right edge, and a y offset of
            // toolbarRect.bottom (say 168) puts its top edge 168 px down, just under the toolbar.
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, toolbarRect.bottom);
        }
    }

    private class RowOnTouchListener implements View.OnTouchListener {
        AutoResizeTextView text;
        ImageView icon;
        Rect touchArea;

        public RowOnTouchListener(AutoResizeTextView text, ImageView icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the row's bounds in its parent's coordinates at press time; UP and
                    // MOVE read this, so they rely on DOWN reaching this listener first. Returning
                    // true keeps the rest of the gesture coming here.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Colours are reset and the window closed before the hit test, so the menu
                    // closes whether or not an action runs.
                    unhighlight(v);
                    popupWindow.dismiss();
                    // getX and getY are relative to the row, so adding its left and top matches
                    // touchArea's coordinates. For a row spanning 0..300 by 120..200, a release at
                    // local (50, 30) gives (50, 150), which is inside, so the action runs; a
                    // release at local y -10 gives 110, which is outside, so nothing runs.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        switch (v.getTag().toString()) {
                            case "restart":
                                MainActivity.restart_helper.showDialog();
                                break;
                            case "screenshot":
                                MainActivity.share_helper.takeScreenshot();
                                break;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        highlight(v);
                    } else {
                        unhighlight(v);
                    }
                    return true;
                // Other actions, such as cancel, are not consumed.
                default:
                    return false;
            }
        }

        /**
         * Inverts the row to white text and icon tint on black; unhighlight restores black on
         * white.
         */
        private void highlight(View view) {
            view.setBackgroundColor(Color.BLACK);
            text.setTextColor(Color.WHITE);
            icon.setColorFilter(Color.WHITE);
        }

        private void unhighlight(View view) {
            view.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            icon.setColorFilter(Color.BLACK);
        }
    }
}

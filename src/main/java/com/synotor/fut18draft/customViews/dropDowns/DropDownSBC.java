/*
 * Shows a two-row restart/screenshot popup under the toolbar for the SBC screen, dispatching to
 * static helpers on MainActivity. The constructor inflates drop_down_sbc into a focusable
 * wrap-content PopupWindow and calls initialize, which tags each row and attaches its own touch
 * listener. The listener inverts a row's colours while the finger is over it. On release it closes
 * the popup and acts only when the finger is still inside the row. Before the restart dialog
 * opens, the SBC conditions submit dialog is closed if it is showing.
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

public class DropDownSBC {
    PopupWindow popupWindow;
    View contentView;

    PercentRelativeLayout row1;
    ImageView row1Icon;
    AutoResizeTextView row1Text;

    PercentRelativeLayout row2;
    ImageView row2Icon;
    AutoResizeTextView row2Text;

    /**
     * Set by show from the toolbar's location; its bottom becomes the popup's top offset.
     */
    Rect toolbarRect;

    public DropDownSBC() {
        popupWindow = new PopupWindow(MainActivity.mainActivity);
        // Inflated with a null root, so the layout becomes the popup's own content rather than
        // being attached to an existing view.
        contentView = ((LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_sbc, null);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Called last, since it searches contentView for the rows.
        initialize();
    }

    public void initialize() {
        row1 = contentView.findViewById(R.id.row_1);
        row2 = contentView.findViewById(R.id.row_2);
        row1Text = contentView.findViewById(R.id.row_1_text);
        row2Text = contentView.findViewById(R.id.row_2_text);
        row1Icon = contentView.findViewById(R.id.row_1_icon);
        row2Icon = contentView.findViewById(R.id.row_2_icon);
        // These strings must match the case labels in onTouch exactly; the tag is what selects the
        // action on release.
        row1.setTag("restart");
        row2.setTag("screenshot");
        row1.setOnTouchListener(new RowOnTouchListener(row1Text, row1Icon));
        row2.setOnTouchListener(new RowOnTouchListener(row2Text, row2Icon));
    }

    public void show(View parent) {
        toolbarRect = Util.locateView(MainActivity.mainActivity.toolbar);
        // A null rectangle from Util.locateView means the popup is not shown at all.
        if (toolbarRect != null) {
            // Anchored top-right with zero horizontal offset, and pushed down by the toolbar's
            // bottom edge so it opens just beneath the toolbar.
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
                    // Snapshot of the row's frame in parent coordinates, taken on press; the later
                    // UP and MOVE cases depend on this having been set by a DOWN.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Resetting colours and dismissing happen before the hit test, so releasing
                    // outside the row still closes the menu without acting.
                    unhighlight(v);
                    popupWindow.dismiss();
                    // Event coordinates are relative to the row, so the row's left and top are
                    // added to compare against touchArea; a row at top 120 released at local y 90
                    // gives 210, past a bottom of 200, so nothing runs.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        switch (v.getTag().toString()) {
                            case "restart":
                                // Closes the submit dialog first so the restart dialog is not
                                // opened while it is still up.
                                if (MainActivity.sbc_fragment.conditions.submit_dialog.isShowing()) {
                                    MainActivity.sbc_fragment.conditions.submit_dialog.dismiss();
                                }
                                MainActivity.restart_helper.showDialog();
                                break;
                            case "screenshot":
                                MainActivity.share_helper.takeScreenshot();
                                break;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Slides the highlight off when the finger leaves the row and back on if it
                    // returns, before any release.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        highlight(v);
                    } else {
                        unhighlight(v);
                    }
                    return true;
                // Unhandled actions such as cancel return false and are not consumed.
                default:
                    return false;
            }
        }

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

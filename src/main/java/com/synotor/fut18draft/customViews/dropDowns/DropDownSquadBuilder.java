/*
 * Shows a three-row popup under the toolbar for the squad builder, offering restart, save and
 * screenshot through static helpers on MainActivity. The constructor inflates
 * drop_down_squad_builder into a focusable wrap-content PopupWindow and calls initialize, which
 * tags each row with its action and attaches a separate touch listener. While the finger is down,
 * the listener shows the row inverted. On release it closes the popup and runs the tagged helper
 * only when the lift point is still within the row's press-time bounds.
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

public class DropDownSquadBuilder {
    /**
     * Created once in the constructor and shown again on each show call.
     */
    PopupWindow popupWindow;
    View contentView;

    PercentRelativeLayout row1;
    ImageView row1Icon;
    AutoResizeTextView row1Text;

    PercentRelativeLayout row2;
    ImageView row2Icon;
    AutoResizeTextView row2Text;

    PercentRelativeLayout row3;
    ImageView row3Icon;
    AutoResizeTextView row3Text;

    /**
     * Filled by show; the bottom edge gives the popup's vertical offset.
     */
    Rect toolbarRect;

    public DropDownSquadBuilder() {
        popupWindow = new PopupWindow(MainActivity.mainActivity);
        // Inflated without a parent so it becomes the popup's self-contained content.
        contentView = ((LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_squad_builder, null);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Has to come after inflation, since initialize searches contentView for the three rows.
        initialize();
    }

    public void initialize() {
        row1 = contentView.findViewById(R.id.row_1);
        row2 = contentView.findViewById(R.id.row_2);
        row3 = contentView.findViewById(R.id.row_3);

        row1Text = contentView.findViewById(R.id.row_1_text);
        row2Text = contentView.findViewById(R.id.row_2_text);
        row3Text = contentView.findViewById(R.id.row_3_text);

        row1Icon = contentView.findViewById(R.id.row_1_icon);
        row2Icon = contentView.findViewById(R.id.row_2_icon);
        row3Icon = contentView.findViewById(R.id.row_3_icon);

        // The tags drive dispatch in onTouch; they must equal the case labels there exactly, or a
        // release does nothing.
        row1.setTag("restart");
        row2.setTag("save");
        row3.setTag("screenshot");

        // Each row gets its own listener, so each keeps its own label, icon and press bounds.
        row1.setOnTouchListener(new RowOnTouchListener(row1Text, row1Icon));
        row2.setOnTouchListener(new RowOnTouchListener(row2Text, row2Icon));
        row3.setOnTouchListener(new RowOnTouchListener(row3Text, row3Icon));
    }

    public void show(View parent) {
        toolbarRect = Util.locateView(MainActivity.mainActivity.toolbar);
        // If locating the toolbar yields null, the popup stays hidden.
        if (toolbarRect != null) {
            // Gravity TOP|RIGHT with x 0 keeps the popup against the right edge; a y offset of
            // toolbarRect.bottom, for example 168, opens it 168 px from the top, right under the
            // toolbar.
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
                    // Row bounds in parent coordinates, fixed at press. UP and MOVE compare
                    // against them, so they need a DOWN on this listener first. Returning true
                    // keeps receiving the rest of the gesture.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Reset and dismissal come before the hit test, so the menu closes even when
                    // the finger lifts outside the row.
                    unhighlight(v);
                    popupWindow.dismiss();
                    // Local event coordinates are shifted by the row's left and top to match
                    // touchArea. For a row at 0..300 by 40..120, a lift at local (10, 70) tests
                    // (10, 110), which is inside, so the helper runs.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        switch (v.getTag().toString()) {
                            case "restart":
                                MainActivity.restart_helper.showDialog();
                                break;
                            case "save":
                                // Save opens the helper's naming step rather than saving straight
                                // away.
                                MainActivity.save_helper.enterName();
                                break;
                            case "screenshot":
                                MainActivity.share_helper.takeScreenshot();
                                break;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Lets the user cancel by sliding off: the highlight drops outside the row and
                    // comes back on return.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        highlight(v);
                    } else {
                        unhighlight(v);
                    }
                    return true;
                default:
                    // Cancel and other actions are not consumed.
                    return false;
            }
        }

        /**
         * Pressed state inverts the row to white on black; unhighlight below returns it to black
         * on white.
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

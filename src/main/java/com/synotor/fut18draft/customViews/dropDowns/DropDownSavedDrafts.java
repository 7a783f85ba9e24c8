/*
 * Shows a four-row sort menu under the toolbar for the saved drafts list or the saved squads list.
 * The constructor inflates drop_down_saved_drafts into a PopupWindow and calls initialize, which
 * tags the rows with the four sort keys: date created, total score, number of leagues and number
 * of nations. Each row gets its own touch listener, which highlights it while pressed and closes
 * the popup on release. A release inside the row calls the matching static sort method on
 * SavedDraftsFragment when MainActivity.current_fragment is "saved_drafts", and on
 * SavedSquadsFragment otherwise.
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
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedDraftsFragment;
import com.synotor.fut18draft.fragments.savedDraftsSquads.SavedSquadsFragment;
import com.synotor.fut18draft.utility.Util;

public class DropDownSavedDrafts {
    /**
     * One window per instance, reopened by each show call and closed by whichever row is released.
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

    PercentRelativeLayout row4;
    ImageView row4Icon;
    AutoResizeTextView row4Text;

    /**
     * Rectangle of the toolbar from the last show; its bottom is the popup's downward offset.
     */
    Rect toolbarRect;

    public DropDownSavedDrafts() {
        popupWindow = new PopupWindow(MainActivity.mainActivity);
        // Null root: the inflated layout stands alone as the popup's content view.
        contentView = ((LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_saved_drafts, null);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Focusable, so the popup takes input focus while it is open.
        popupWindow.setFocusable(true);
        // Wrap-content dimensions size the window to its four rows.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Needs contentView already inflated, since all four rows and their children are looked up
        // inside it.
        initialize();
    }

    public void initialize() {
        row1 = contentView.findViewById(R.id.row_1);
        row2 = contentView.findViewById(R.id.row_2);
        row3 = contentView.findViewById(R.id.row_3);
        row4 = contentView.findViewById(R.id.row_4);
        row1Text = contentView.findViewById(R.id.row_1_text);
        row2Text = contentView.findViewById(R.id.row_2_text);
        row3Text = contentView.findViewById(R.id.row_3_text);
        row4Text = contentView.findViewById(R.id.row_4_text);
        row1Icon = contentView.findViewById(R.id.row_1_icon);
        row2Icon = contentView.findViewById(R.id.row_2_icon);
        row3Icon = contentView.findViewById(R.id.row_3_icon);
        row4Icon = contentView.findViewById(R.id.row_4_icon);
        // Each tag names the sort key its row applies; onTouch matches these exact strings, and
        // any other string would sort nothing.
        row1.setTag("date_created");
        row2.setTag("total_score");
        row3.setTag("num_of_leagues");
        row4.setTag("num_of_nations");
        // Four independent listeners, so each keeps its own text, icon and press rectangle.
        row1.setOnTouchListener(new RowOnTouchListener(row1Text, row1Icon));
        row2.setOnTouchListener(new RowOnTouchListener(row2Text, row2Icon));
        row3.setOnTouchListener(new RowOnTouchListener(row3Text, row3Icon));
        row4.setOnTouchListener(new RowOnTouchListener(row4Text, row4Icon));
    }

    public void show(View parent) {
        toolbarRect = Util.locateView(MainActivity.mainActivity.toolbar);
        // A null rectangle skips showing the menu.
        if (toolbarRect != null) {
            // Right-aligned with no horizontal offset and shifted down by the toolbar's bottom
            // coordinate, so the menu drops from under the toolbar's right end.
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
                    // The row's frame in its parent's coordinates at the moment of press. MOVE and
                    // UP compare against it, so they expect a DOWN to have reached this listener
                    // first. Returning true keeps the gesture's later events coming here.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The popup is closed and the row reset before checking where the finger
                    // lifted, so a release outside closes the menu with no sort.
                    unhighlight(v);
                    popupWindow.dismiss();
                    // The event's x and y are local to the row, so adding its left and top puts
                    // them in touchArea's frame. With the row at left 0, top 240, right 300,
                    // bottom 320, a lift at local (100, 40) tests (100, 280), which is inside, so
                    // a sort runs. A lift at local (100, 85) tests (100, 325), which is below the
                    // bottom, so nothing runs.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Only the exact string "saved_drafts" picks the drafts list; every other
                        // value of current_fragment sorts the squads list.
                        if (MainActivity.current_fragment.equals("saved_drafts")) {
                            switch (v.getTag().toString()) {
                                case "date_created":
                                    // The sort methods are static on the fragment classes, so no
                                    // fragment instance is needed here.
                                    SavedDraftsFragment.sortByDateCreated();
                                    break;
                                case "total_score":
                                    SavedDraftsFragment.sortByTotalScore();
                                    break;
                                case "num_of_leagues":
                                    SavedDraftsFragment.sortByNumOfLeagues();
                                    break;
                                case "num_of_nations":
                                    SavedDraftsFragment.sortByNumOfNations();
                                    break;
                            }
                        } else {
                            // Same four tags and the same order of cases, but routed to the saved
                            // squads list.
                            switch (v.getTag().toString()) {
                                case "date_created":
                                    SavedSquadsFragment.sortByDateCreated();
                                    break;
                                case "total_score":
                                    SavedSquadsFragment.sortByTotalScore();
                                    break;
                                case "num_of_leagues":
                                    SavedSquadsFragment.sortByNumOfLeagues();
                                    break;
                                case "num_of_nations":
                                    SavedSquadsFragment.sortByNumOfNations();
                                    break;
                            }
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Keeps the highlight in step with the finger, turning it off once the finger
                    // moves outside the row and on again when it comes back.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        highlight(v);
                    } else {
                        unhighlight(v);
                    }
                    return true;
                default:
                    // Cancel and other actions return false and are left unconsumed.
                    return false;
            }
        }

        /**
         * Pressed look: black row, white label and white icon tint.
         */
        private void highlight(View view) {
            view.setBackgroundColor(Color.BLACK);
            text.setTextColor(Color.WHITE);
            icon.setColorFilter(Color.WHITE);
        }

        /**
         * Resting look: white row, black label and black icon tint.
         */
        private void unhighlight(View view) {
            view.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            icon.setColorFilter(Color.BLACK);
        }
    }
}

/*
 * Shows a two-row screenshot/delete popup under the toolbar, used for both a saved draft and a
 * saved squad. The constructor inflates drop_down_saved_draft into a PopupWindow and calls
 * initialize, which tags row 1 "screenshot" and row 2 "delete" and gives each row its own touch
 * listener. The listener highlights the row under the finger and closes the popup on release. If
 * the release is inside the row, it reads the static MainActivity.current_fragment to decide which
 * fragment's delete dialog to open.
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

public class DropDownSavedDraft {
    PopupWindow popupWindow;
    View contentView;

    PercentRelativeLayout row1;
    ImageView row1Icon;
    AutoResizeTextView row1Text;

    PercentRelativeLayout row2;
    ImageView row2Icon;
    AutoResizeTextView row2Text;

    /**
     * Toolbar bounds captured by show; its bottom edge sets how far down the popup opens.
     */
    Rect toolbarRect;

    public DropDownSavedDraft() {
        popupWindow = new PopupWindow(MainActivity.mainActivity);
        // The saved-draft layout supplies the row, text and icon ids looked up in initialize.
        contentView = ((LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_saved_draft, null);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Focusable, so the popup takes input focus while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Must follow inflation, because initialize finds every row inside contentView.
        initialize();
    }

    public void initialize() {
        row1 = contentView.findViewById(R.id.row_1);
        row2 = contentView.findViewById(R.id.row_2);
        row1Text = contentView.findViewById(R.id.row_1_text);
        row2Text = contentView.findViewById(R.id.row_2_text);
        row1Icon = contentView.findViewById(R.id.row_1_icon);
        row2Icon = contentView.findViewById(R.id.row_2_icon);
        // Row order here differs from the other menus: screenshot is first and delete second.
        // onTouch keys on the tag, not the position.
        row1.setTag("screenshot");
        row2.setTag("delete");
        row1.setOnTouchListener(new RowOnTouchListener(row1Text, row1Icon));
        row2.setOnTouchListener(new RowOnTouchListener(row2Text, row2Icon));
    }

    public void show(View parent) {
        toolbarRect = Util.locateView(MainActivity.mainActivity.toolbar);
        // Nothing is shown when the toolbar's rectangle cannot be found.
        if (toolbarRect != null) {
            // Top-right gravity with x offset 0 aligns the popup with the right edge; the y offset
            // equal to the toolbar's bottom places it directly under the toolbar.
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
                    // Bounds are stored at press time in the parent's coordinate space; UP and
                    // MOVE compare against them, so they need a preceding DOWN on this listener.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The popup closes and the row returns to normal before the hit test, so a
                    // release outside the row dismisses without acting.
                    unhighlight(v);
                    popupWindow.dismiss();
                    // Touch coordinates are relative to the row, and adding its left and top
                    // converts them; a row spanning 0..300 by 120..200 released at local (280, 70)
                    // tests (280, 190), which is inside, so the action runs.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Any current_fragment value other than "saved_draft" goes to the saved
                        // squad fragment, so this menu serves both screens.
                        if (MainActivity.current_fragment.equals("saved_draft")) {
                            switch (v.getTag().toString()) {
                                case "screenshot":
                                    // Screenshot behaves the same on both screens; only delete
                                    // differs.
                                    MainActivity.share_helper.takeScreenshot();
                                    break;
                                case "delete":
                                    // Opens the delete dialog held by the saved draft fragment;
                                    // the squad branch below opens the squad fragment's dialog
                                    // instead.
                                    MainActivity.saved_draft_fragment.delete_squad_dialog.show();
                                    break;
                            }
                        } else {
                            switch (v.getTag().toString()) {
                                case "screenshot":
                                    MainActivity.share_helper.takeScreenshot();
                                    break;
                                case "delete":
                                    MainActivity.saved_squad_fragment.delete_squad_dialog.show();
                                    break;
                            }
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Re-highlights while the finger stays inside and clears the highlight
                        // once it leaves, following the finger before release.
                        highlight(v);
                    } else {
                        unhighlight(v);
                    }
                    return true;
                default:
                    // Other actions, such as cancel, fall through unconsumed.
                    return false;
            }
        }

        /**
         * Swaps to white text and icon tint on a black background; unhighlight swaps back.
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

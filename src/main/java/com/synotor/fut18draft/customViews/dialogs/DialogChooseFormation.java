/*
 * Shows five formation rows that slide in from the right over the content frame, each row
 * animating in turn. setRows fills the rows from a list of formation names. show attaches the
 * dialog, restores the opacity of the draft field once the slide ends, and restarts the row
 * animations.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.RowChooseFormation;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.List;

public class DialogChooseFormation extends LinearLayout {

    /**
     * A fixed-size list of the five rows, in layout order from row_1 to row_5.
     */
    public List<RowChooseFormation> rows;
    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

    public DialogChooseFormation(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_choose_formation, this);
        initialize();
    }

    public void initialize() {
        rows = Arrays.asList(
                ((RowChooseFormation) findViewById(R.id.row_1)), ((RowChooseFormation) findViewById(R.id.row_2)),
                ((RowChooseFormation) findViewById(R.id.row_3)), ((RowChooseFormation) findViewById(R.id.row_4)),
                ((RowChooseFormation) findViewById(R.id.row_5))
        );
    }

    public void show() {
        if (getParent() == null) { contentFrame.addView(this); }
        this.startAnimation(Animations.inFromRightAnimation(200));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the draft fragment has no field, the app is restarted.
                if (MainActivity.draft_fragment.field == null) {
                    Util.restartApp(MainActivity.mainActivity);
                }
                // Runs after the 200 ms slide, so the field and links area become opaque once the
                // dialog has slid in.
                MainActivity.draft_fragment.field.setAlpha(1f);
                MainActivity.draft_fragment.links_area.setAlpha(1f);
            }
        }, 200);
        startAnimations();
    }

    public void hide() {
        if (getParent() != null) { ((ViewGroup) this.getParent()).removeView(this); }
    }

    /**
     * Needs at least five formations, and only the first five are used.
     */
    public void setRows(List<String> formations) {
        for (int i = 0; i < 5; i++) {
            rows.get(i).set(formations.get(i));
        }
    }

    private void startAnimations() {
        for (int i = 0; i < 5; i++) {
            // Listeners are cleared first. The row animations are staggered 500 ms apart, starting
            // at 200 ms: 200, 700, 1200, 1700 and 2200.
            rows.get(i).setOnTouchListener(null);
            rows.get(i).animateRow(200 + i * 500);
        }
    }
}

/*
 * An overlay inflated from R.layout.waiting that attaches itself to the activity's content frame
 * on show and detaches on hide.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

public class Waiting extends LinearLayout {

    /**
     * Looked up when the object is created, before the constructor body runs, so
     * MainActivity.mainActivity must already be set.
     */
    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

    public Waiting(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.waiting, this);
        initialize();
    }

    public void show() {
        if (getParent() == null) { contentFrame.addView(this); }
    }

    public void hide() {
        // Cleared on every hide call, even when the overlay is not attached.
        MainActivity.timer_bar.time_is_up = false;
        if (getParent() != null) { ((ViewGroup) this.getParent()).removeView(this); }
    }

    public void initialize() {
    }

}

/*
 * Wraps a single auto-resizing text view that shows a position; the view is public, so callers set
 * its text directly.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

public class PositionDisplay extends LinearLayout {

    public AutoResizeTextView position;

    public PositionDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.position_display, this);
        initialize();
    }

    public void initialize() {
        position = (AutoResizeTextView) findViewById(R.id.position);
    }

    /**
     * Only turns the text red using the link_red colour; the text itself stays as it was.
     */
    public void clear() {
        position.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.link_red));
    }
}

package com.synotor.fut18draft.customViews.widgets;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.synotor.fut18draft.MainActivity;

/**
 * The app's label: it uses the app typeface, and its text shrinks from the size set in the layout
 * until it fits the view's bounds.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 6;

    public AutoResizeTextView(Context context) {
        super(context);
        initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setTypeface(MainActivity.typeface);
        int max_size = (int) getTextSize();
        int min_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // Text already at or below the smallest size is left as it is.
        if (max_size > min_size) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, min_size, max_size, 1, TypedValue.COMPLEX_UNIT_PX);
        }
    }
}

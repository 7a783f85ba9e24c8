package com.synotor.fut18draft.customViews.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

/**
 * A button with rounded ends. Its label and other content are child views. The fill starts as
 * the colour given as android:background in the layout (transparent without one) and changes with
 * setColor. The background is a drawable of its own, so callers can colour-filter it when pressed.
 */
public class RoundedButton extends PercentRelativeLayout {

    private GradientDrawable background;

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new GradientDrawable();
        background.setColor(getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT);
        ViewCompat.setBackground(this, background);
    }

    /**
     * colorResId is a color resource id (R.color.x), not a color value.
     */
    public void setColor(int colorResId) {
        background.setColor(getResources().getColor(colorResId));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(Math.min(w, h) / 2f);
    }
}

/*
 * Full-screen loading overlay with a spinning logo, added to and removed from the activity's
 * content frame. The frame is looked up when the view is built, so the main activity must already
 * exist at that point.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

public class Loading extends LinearLayout {

    ImageView logo;
    FrameLayout container = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);



    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading, this);
        initialize();
    }

    public void initialize() {
        logo = (ImageView) findViewById(R.id.logo);
    }

    /**
     * Must not be called again while the view is attached, because adding a view that already has
     * a parent throws.
     */
    public void show() {
        container.addView(this);
        logo.startAnimation(AnimationUtils.loadAnimation(MainActivity.mainActivity, R.anim.rotate_around_center_point));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

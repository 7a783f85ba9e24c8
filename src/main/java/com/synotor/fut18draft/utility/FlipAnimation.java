package com.synotor.fut18draft.utility;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the animated container half a turn around its vertical axis. At the halfway point, when
 * the container is edge-on, fromView is hidden and toView shown. reverse() turns it back the
 * other way, from toView to fromView.
 */
public class FlipAnimation extends Animation {

    private View fromView, toView;
    private boolean forward = true;
    private float center_x, center_y;
    private Camera camera;

    public FlipAnimation(View fromView, View toView, int duration, int startOffset) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(duration);
        setStartOffset(startOffset);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        forward = false;
        View view = toView;
        toView = fromView;
        fromView = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        center_x = width / 2f;
        center_y = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        // Past the halfway point the other side faces the viewer, so it is drawn turned back by
        // half a turn.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            fromView.setVisibility(View.INVISIBLE);
            toView.setVisibility(View.VISIBLE);
        }
        if (forward) degrees = -degrees;

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-center_x, -center_y);
        matrix.postTranslate(center_x, center_y);
    }
}

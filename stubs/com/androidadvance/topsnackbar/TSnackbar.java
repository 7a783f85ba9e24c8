// Small working replacement of TSnackbar (1.1.x API) for this project: a bar with a message that
// slides down at the top of the content frame and goes away after its duration. Its TextView has
// the app's id snackbar_text.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup parent;
    private final FrameLayout view;
    private final int duration;
    private final Runnable hide_runnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF323232);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        TextView text_view = new TextView(context);
        text_view.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        text_view.setText(text);
        text_view.setTextColor(0xFFFFFFFF);
        text_view.setTextSize(14);
        text_view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.addView(text_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    // The bar goes into the activity's content frame found from the given view.
    public static TSnackbar make(View view, CharSequence text, int duration) {
        View parent = view;
        while (parent.getId() != android.R.id.content && parent.getParent() instanceof View) parent = (View) parent.getParent();
        return new TSnackbar((ViewGroup) parent, text, duration);
    }

    public View getView() {
        return view;
    }

    // Shown from the main looper, after this call returns. Showing again restarts the duration.
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(hide_runnable);
                if (view.getParent() == null) {
                    parent.addView(view);
                    view.startAnimation(slide(-1f, 0f));
                }
                if (duration != LENGTH_INDEFINITE)
                    handler.postDelayed(hide_runnable, duration == LENGTH_SHORT ? 1500 : 2750);
            }
        });
    }

    private void hide() {
        Animation animation = slide(0f, -1f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed outside the drawing pass that ends the animation.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        view.startAnimation(animation);
    }

    // Slides by multiples of the bar's own height.
    private static Animation slide(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(250);
        return animation;
    }
}

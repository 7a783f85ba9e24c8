package com.synotor.fut18draft.utility;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;

import java.text.NumberFormat;
import java.util.List;

/**
 * Shared animations. Durations and delays are in milliseconds.
 */
public class Animations {

    /**
     * Alpha to 1 after startDelay. Callers set alpha 0 first.
     */
    public static void fadeIn(View v, int duration, int startDelay) {
        v.animate().alpha(1f).setDuration(duration).setStartDelay(startDelay)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(null);
    }

    /**
     * Alpha to 0 after startDelay. The view stays where it is.
     */
    public static void fadeOut(View v, int duration, int startDelay) {
        v.animate().alpha(0f).setDuration(duration).setStartDelay(startDelay)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(null);
    }

    /**
     * Not started; the caller adds its listener and starts it.
     */
    public static Animation fadeInAnimation(int duration, int startOffset) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    public static Animation inFromRightAnimation(int duration) {
        return translateAnimation(1f, 0f, 0f, 0f, duration, new DecelerateInterpolator(), false);
    }

    /**
     * Stays out at the end, so the view does not flash back before the caller removes it.
     */
    public static Animation outToRightAnimation(int duration) {
        return translateAnimation(0f, 1f, 0f, 0f, duration, new AccelerateInterpolator(), true);
    }

    public static Animation inFromBottomAnimation(int duration) {
        return translateAnimation(0f, 0f, 1f, 0f, duration, new DecelerateInterpolator(), false);
    }

    public static Animation outToBottomAnimation(int duration) {
        return translateAnimation(0f, 0f, 0f, 1f, duration, new AccelerateInterpolator(), true);
    }

    /**
     * Distances are fractions of the parent's size.
     */
    private static Animation translateAnimation(float fromX, float toX, float fromY, float toY, int duration, Interpolator interpolator, boolean fillAfter) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(fillAfter);
        return animation;
    }

    /**
     * Attaches the dialog view to the activity's content frame if it has no parent, fades it in
     * over backgroundDuration, then slides its R.id.dialog panel up over dialogDuration.
     */
    public static void showDialog(View dialogRoot, int backgroundDuration, int dialogDuration) {
        if (dialogRoot.getParent() == null) {
            FrameLayout contentFrame = MainActivity.mainActivity.findViewById(android.R.id.content);
            contentFrame.addView(dialogRoot);
        }
        dialogRoot.animate().cancel();
        dialogRoot.setAlpha(0f);
        fadeIn(dialogRoot, backgroundDuration, 0);
        View dialog = dialogRoot.findViewById(R.id.dialog);
        if (dialog != null) {
            Animation animation = inFromBottomAnimation(dialogDuration);
            animation.setStartOffset(backgroundDuration);
            dialog.startAnimation(animation);
        }
    }

    /**
     * The reverse of showDialog: the panel slides down, the view fades out and is then removed
     * from its parent.
     */
    public static void hideDialog(final View dialogRoot, int backgroundDuration, int dialogDuration) {
        View dialog = dialogRoot.findViewById(R.id.dialog);
        if (dialog != null) dialog.startAnimation(outToBottomAnimation(dialogDuration));
        fadeOut(dialogRoot, backgroundDuration, dialogDuration);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogRoot.getParent() != null)
                    ((ViewGroup) dialogRoot.getParent()).removeView(dialogRoot);
            }
        }, backgroundDuration + dialogDuration);
    }

    /**
     * From one own height below its place up to its place.
     */
    public static void slideInFromBottom(View v, int duration, int delay, Interpolator interpolator) {
        v.setTranslationY(v.getHeight());
        v.animate().translationY(0f).setDuration(duration).setStartDelay(delay).setInterpolator(interpolator).setListener(null);
    }

    public static void slideInFromTop(View v, int duration, int delay, Interpolator interpolator) {
        v.setTranslationY(-v.getHeight());
        v.animate().translationY(0f).setDuration(duration).setStartDelay(delay).setInterpolator(interpolator).setListener(null);
    }

    /**
     * From the right edge of the screen to its place.
     */
    public static void slideInFromRight(View v, int duration, int delay, Interpolator interpolator) {
        v.setTranslationX(Global.SCREEN_WIDTH);
        v.animate().translationX(0f).setDuration(duration).setStartDelay(delay).setInterpolator(interpolator).setListener(null);
    }

    /**
     * Moves the view down below its parent's bottom edge, out of sight. With stayOut it stays there
     * until a slideIn brings it back; without, it goes back to its place at the end.
     */
    public static void slideOutToBottom(View v, int duration, int delay, boolean stayOut, Interpolator interpolator) {
        slideOutVertically(v, ((View) v.getParent()).getHeight() - v.getTop(), duration, delay, stayOut, interpolator);
    }

    public static void slideOutToTop(View v, int duration, int delay, boolean stayOut, Interpolator interpolator) {
        slideOutVertically(v, -v.getHeight(), duration, delay, stayOut, interpolator);
    }

    private static void slideOutVertically(final View v, float translationY, int duration, int delay, boolean stayOut, Interpolator interpolator) {
        v.setTranslationY(0f);
        v.animate().translationY(translationY).setDuration(duration).setStartDelay(delay).setInterpolator(interpolator).setListener(null);
        if (!stayOut) {
            v.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    v.setTranslationY(0f);
                }
            });
        }
    }

    /**
     * Counts the number shown in textView from "from" to "to", slowing down towards the end, with
     * the locale's grouping (1,500).
     */
    public static void animateTextView(int from, int to, final TextView textView, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(NumberFormat.getIntegerInstance().format((int) (Integer) animation.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    public static void animateProgressBar(ProgressBar progressBar, int from, int to, int duration, Interpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * The items rise from below and fade in one after another on the next layout.
     */
    public static void animateRecyclerViewFromBottom(RecyclerView recyclerView, int duration) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        recyclerView.setLayoutAnimation(new LayoutAnimationController(set, 0.15f));
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * The items fade in one after another on the next layout.
     */
    public static void animateRecyclerView(RecyclerView recyclerView, int duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        recyclerView.setLayoutAnimation(new LayoutAnimationController(animation, 0.15f));
        recyclerView.scheduleLayoutAnimation();
    }

    public static void scrollListViewToTop(ListView listView, int duration) {
        listView.smoothScrollToPositionFromTop(0, 0, duration);
    }

    /**
     * The field fades in, the cards appear one after another, and the links fade in last.
     */
    public static void animateCards(List<CardWithPosition> cards, View field, View linksArea) {
        fadeIn(field, 300, 0);
        for (int i = 0; i < cards.size(); i++) {
            CardWithPosition card = cards.get(i);
            card.setAlpha(0f);
            card.setScaleX(0.6f);
            card.setScaleY(0.6f);
            card.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(200 + i * 50)
                    .setInterpolator(new DecelerateInterpolator()).setListener(null);
        }
        fadeIn(linksArea, 300, 200 + cards.size() * 50);
    }
}

/*
 * Shows one player card as a full-screen overlay on the activity's content frame, with a slide-in,
 * a white shine sweep and tap-to-dismiss. The constructor inflates the layout, registers a
 * one-shot layout listener and then looks up the child views. That listener measures the shine and
 * builds the sweep animator, so zoomAnimatorSet exists only after the first layout pass. show
 * attaches the view if it is detached and starts the sweep 500 ms later, while hide slides the
 * card out and detaches the view 300 ms later through the shared handler, which show clears first.
 */
package com.synotor.fut18draft.customViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.util.HashMap;

public class CardZoomed extends LinearLayout {
    CardBig cardBig;
    ImageView shine;
    FrameLayout contentFrame;
    int shineWidth;
    int shineHeight;
    AnimatorSet zoomAnimatorSet;
    MaskableFrameLayout maskLayout;
    /**
     * Holds hide's delayed detach so that show can cancel it.
     */
    Handler handler = new Handler();

    public CardZoomed(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Root content frame of the activity; show adds the overlay here when it has no parent.
        contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);
        LayoutInflater.from(context).inflate(R.layout.card_zoomed,this);
        setTreeObserver();
        initialize();
    }

    public void initialize() {
        cardBig = findViewById(R.id.card);
        shine = findViewById(R.id.shine);
        maskLayout = findViewById(R.id.mask);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
             // A tap anywhere on the overlay dismisses it.
             hide();
            }
        });
    }

    public void setTreeObserver() {
        final View zoomed = this;
        ViewTreeObserver vto = zoomed.getViewTreeObserver();
        if(vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener on its first call keeps the measuring and animator
                        // setup to a single run; before Jelly Bean only the older method name
                        // exists.
                        zoomed.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else {
                        zoomed.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // SRC_IN tints the background white and keeps its alpha.
                    shine.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    shineWidth = shine.getWidth();
                    shineHeight = shine.getHeight();

                    // With MATCH_PARENT and negative side margins of diff/2, the shine reaches
                    // diff px past its parent, half on each side. Example: a measured 100 x 300
                    // shine gives diff 200 and margins of -100 left and right.
                    int diff = shineHeight - shineWidth;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(-diff/2,0,-diff/2,0);
                    shine.setLayoutParams(params);
                    shine.requestLayout();
                    setAnimation();
                }
            });
        }
    }

    private void setAnimation() {
        // The 2 ms step moves the shine to x = -shineHeight while it is still invisible, so the
        // jump from its last position is not seen; the listener then makes it visible.
        ObjectAnimator animX1 = ObjectAnimator.ofFloat(shine, "x", -shineHeight).setDuration(2);
        animX1.setInterpolator(new LinearInterpolator());
        animX1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shine.setVisibility(VISIBLE);
            }
        });
        // The visible sweep runs from -shineHeight to +shineHeight over 1400 ms at constant speed.
        ObjectAnimator animX2 = ObjectAnimator.ofFloat(shine, "x", shineHeight).setDuration(1400);
        animX2.setInterpolator(new LinearInterpolator());

        zoomAnimatorSet = new AnimatorSet();
        zoomAnimatorSet.playSequentially(animX1, animX2);
    }

    public void show(HashMap<String,Object> playerModel) {
        // A removal still pending from a hide within the last 300 ms would detach this showing.
        handler.removeCallbacksAndMessages(null);
        // The mask lookup below reads cardBig.color, so it follows set.
        cardBig.set(playerModel);
        if (getParent() == null){
            contentFrame.addView(this);
        }
        cardBig.startAnimation(Animations.inFromBottomAnimation(300));
        // The mask resource is looked up by name: the card color followed by "_big".
        maskLayout.setMask(Util.stringToResID(cardBig.color + "_big"));
        // Kept hidden until the sweep's first step ends.
        shine.setVisibility(INVISIBLE);
        // The 500 ms delay lets the 300 ms slide-in finish before the sweep starts; it relies on
        // zoomAnimatorSet having been built by the first layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                zoomAnimatorSet.start();
            }
        },500);
    }

    public void hide() {
        shine.setVisibility(INVISIBLE);
        cardBig.startAnimation(Animations.outToBottomAnimation(300));
        // Detaches only after the 300 ms slide-out. The parent check matters when hide runs twice
        // within that time: the first removal succeeds and the second finds no parent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(CardZoomed.this);
                }
            }
        },300);
    }

}

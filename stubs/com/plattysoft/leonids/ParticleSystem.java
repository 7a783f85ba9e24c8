// Small working replacement of Leonids' ParticleSystem (1.3.x API) for this project: a one-shot
// burst of copies of one drawable, flying from the emitter's centre in random directions, drawn in
// an overlay view added to the parent and removed when the particles' time to live is over.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {

    private static final Random random = new Random();

    private final ViewGroup parent;
    private final Bitmap bitmap;
    private final long time_to_live;
    private final float density;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    // Start position and speed (px per ms) of each particle: x, y, speed x, speed y.
    private final float[] particles;
    private int count;
    private float speed_min, speed_max;
    private long fade_out_start;
    private Interpolator fade_out_interpolator;
    private long current_time;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        parent = parentView;
        time_to_live = timeToLive;
        fade_out_start = timeToLive;
        particles = new float[maxParticles * 4];
        density = parentView.getResources().getDisplayMetrics().density;
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
    }

    // Speeds are in dp per millisecond.
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        speed_min = speedMin * density;
        speed_max = speedMax * density;
        return this;
    }

    // Alpha goes from 255 to 0 over the last millisecondsBeforeEnd of each particle's life.
    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        fade_out_start = time_to_live - millisecondsBeforeEnd;
        fade_out_interpolator = interpolator;
        return this;
    }

    // The emitter's position is read now; the caller may remove it right after.
    public void oneShot(View emitter, int numParticles) {
        int[] emitter_location = new int[2];
        int[] parent_location = new int[2];
        emitter.getLocationInWindow(emitter_location);
        parent.getLocationInWindow(parent_location);
        float x = emitter_location[0] - parent_location[0] + emitter.getWidth() / 2f - bitmap.getWidth() / 2f;
        float y = emitter_location[1] - parent_location[1] + emitter.getHeight() / 2f - bitmap.getHeight() / 2f;
        count = Math.min(numParticles, particles.length / 4);
        for (int i = 0; i < count; i++) {
            double direction = random.nextDouble() * 2 * Math.PI;
            float speed = speed_min + random.nextFloat() * (speed_max - speed_min);
            particles[i * 4] = x;
            particles[i * 4 + 1] = y;
            particles[i * 4 + 2] = (float) (speed * Math.cos(direction));
            particles[i * 4 + 3] = (float) (speed * Math.sin(direction));
        }

        final View field = new View(parent.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawParticles(canvas);
            }
        };
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, time_to_live);
        animator.setDuration(time_to_live);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current_time = (long) (float) animation.getAnimatedValue();
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(field);
            }
        });
        animator.start();
    }

    // All particles of a one-shot burst have the same age, so they share one alpha.
    private void drawParticles(Canvas canvas) {
        int alpha = 255;
        if (current_time > fade_out_start)
            alpha = (int) (255 * (1f - fade_out_interpolator.getInterpolation((current_time - fade_out_start) * 1f / (time_to_live - fade_out_start))));
        paint.setAlpha(alpha);
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(bitmap, particles[i * 4] + particles[i * 4 + 2] * current_time, particles[i * 4 + 1] + particles[i * 4 + 3] * current_time, paint);
        }
    }
}

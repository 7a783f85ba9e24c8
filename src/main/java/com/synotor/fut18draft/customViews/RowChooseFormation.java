/*
 * One row of the formation picker, showing a formation name with its icon and reacting to presses.
 * A press starts a 300 ms gold-background and black-text animation and schedules a preview.
 * Holding past 300 ms previews the formation on the field with the dialog hidden, and releasing
 * after that only brings the dialog back. A quick release inside the row picks the formation,
 * closes the dialog and starts player choosing, all through state held statically on MainActivity.
 */
package com.synotor.fut18draft.customViews;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

public class RowChooseFormation extends LinearLayout {

    AutoResizeTextView formationText;
    ImageView icon;
    ObjectAnimator backgroundAnimator, textAnimator;
    Handler handler = new Handler();
    /**
     * Runs on the main thread after the press delay. The flag is set first so the release handler
     * knows a preview happened.
     */
    Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            previewing = true;
            preview();
        }
    };
    /**
     * The row's original background colour, read at setup and restored after every press. The
     * animator calls the view's setBackgroundColor setter and does not touch this field.
     */
    public int backgroundColor;
    boolean previewing = false;



    public RowChooseFormation(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.row_choose_formation, this);
        initialize();
    }

    public void initialize() {
        formationText = (AutoResizeTextView) findViewById(R.id.formation);
        icon = (ImageView) findViewById(R.id.icon);
        setOnTouchListener(new RowTouchListener());
        // The layout must give the row a plain colour background, or this cast fails.
        backgroundColor = ((ColorDrawable) getBackground()).getColor();
    }

    public void set(String formation) {
        formationText.setText(formation);
        icon.setImageDrawable(MainActivity.mainActivity.getResources().getDrawable(MainActivity.choose_formation_helper.formation_to_icon_mapping.get(formation)));
    }

    /**
     * Plays the fade-in with the given offset and installs a fresh touch listener once it ends.
     */
    public void animateRow(int offset) {
        Animation animation = Animations.fadeInAnimation(500, offset);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setOnTouchListener(new RowTouchListener());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void finishPick() {
        // adjust states of objects
        Global.state_choosing_formation = false;
        MainActivity.draft_fragment.formation = formationText.getText().toString();

        // set the selected formation
        MainActivity.choose_formation_helper.set(MainActivity.draft_fragment.formation, MainActivity.draft_fragment.field, MainActivity.draft_fragment.links_area);

        // hide the dialog
        MainActivity.dialog_choose_formation.hide();
        // Player choosing starts 50 ms later, posted on a handler for the current thread, after
        // the dialog has been told to hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.choose_player_helper.startChoosing("");
            }
        }, 50);
}

    private void preview() {
        // vibrate and set formation
        ((Vibrator) MainActivity.mainActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        // Lays out the formation without storing it in draft_fragment.formation, unlike
        // finishPick().
        MainActivity.choose_formation_helper.set(formationText.getText().toString(), MainActivity.draft_fragment.field, MainActivity.draft_fragment.links_area);

        // INVISIBLE keeps the dialog's layout in place while the field shows through;
        // finishPreview() makes it visible again.
        MainActivity.dialog_choose_formation.setVisibility(View.INVISIBLE);
    }

    private void finishPreview() {
        MainActivity.dialog_choose_formation.setVisibility(View.VISIBLE);
    }

    private class RowTouchListener implements OnTouchListener {
        Rect bounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // The bounds are in the parent's coordinates, so later checks add the row's
                    // left and top to the event's local position. Returning true below keeps the
                    // rest of the gesture coming to this listener.
                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    // row's background animation
                    backgroundAnimator = ObjectAnimator.ofObject(RowChooseFormation.this, "backgroundColor",
                            new ArgbEvaluator(), backgroundColor, MainActivity.mainActivity.getResources().getColor(R.color.gold));
                    backgroundAnimator.setDuration(300);
                    backgroundAnimator.start();

                    // text color animation
                    textAnimator = ObjectAnimator.ofObject(formationText, "textColor",
                            new ArgbEvaluator(), Color.WHITE, Color.BLACK);
                    textAnimator.setDuration(300);
                    textAnimator.start();

                    handler.postDelayed(previewRunnable, 300);

                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Example: for a row from top 200 to bottom 300, a finger at local y 110 maps
                    // to 310, which is outside. The highlight resets and the pending preview is
                    // dropped, but the gesture continues, so a release can still end a preview
                    // that was already shown.
                    if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop()  + (int) event.getY())) {
                        // row's background
                        backgroundAnimator.end();
                        backgroundAnimator.cancel();
                        setBackgroundColor(backgroundColor);

                        // text color
                        textAnimator.end();
                        textAnimator.cancel();
                        formationText.setTextColor(Color.WHITE);

                        handler.removeCallbacks(previewRunnable);
                    }
                    return false;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // row's background
                    backgroundAnimator.end();
                    backgroundAnimator.cancel();
                    // These explicit sets restore the original colours however far the animations
                    // had run.
                    setBackgroundColor(backgroundColor);

                    // text color
                    textAnimator.end();
                    textAnimator.cancel();
                    formationText.setTextColor(Color.WHITE);

                    handler.removeCallbacks(previewRunnable);
                    // After a preview, release never picks, even inside the row; a cancelled
                    // press never picks.
                    if (previewing) {
                        finishPreview();
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP && bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        finishPick();

                    }
                    // Cleared on every release or cancel so the next press starts without a
                    // preview.
                    previewing = false;
                    return true;
            }
            return false;
        }
    }

}

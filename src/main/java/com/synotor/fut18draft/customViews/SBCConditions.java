/*
 * Builds the conditions panel for a squad-building challenge: a one-column list of conditions, a
 * background area that closes the panel, and a submit button backed by two dialogs. Setup happens
 * in two phases. The constructor assigns rootView in setTreeObserver before initialize looks up
 * child views through it. After the first global layout, the listener sizes the panel from the
 * shared SBC fragment and shifts it down. Submitting is checked twice: the button's touch handler
 * checks conditions and duplicate players before opening submit_dialog, and that dialog's OK
 * handler refreshes the conditions and checks again before handing off to the SBC helper.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.recyclerAdapters.SBCConditionsRecyclerAdapter;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.sbc.SBCCondition;

public class SBCConditions extends LinearLayout {

    public SBCConditions(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sbc_conditions, this, true);
        // Must run before initialize, because it assigns rootView, which initialize uses for every
        // findViewById.
        setTreeObserver();
        initialize();
    }

    View rootView;
    /**
     * Boxed values that stay null until setSize runs after the first layout, so getViewHeight may
     * only be called after that point.
     */
    Integer viewWidth, viewHeight;
    public int getViewHeight() {
        return viewHeight;
    }
    public void setTreeObserver() {
        rootView = this;
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call, so the sizing and the
                        // downward shift happen once rather than on every later layout pass; below
                        // API 16 the older method name is used.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    setSize();
                    // Starts the panel shifted down by the full height of the SBC fragment's view;
                    // the 10 ms duration makes the move effectively immediate.
                    rootView.animate().setDuration(10).translationYBy(MainActivity.sbc_fragment.view.getHeight()).start();
                }
            });
        }
    }
    private RecyclerView recycler_view;
    public PercentRelativeLayout submit_button, clickable_area;
    public AutoResizeTextView submit_text, challenge_name;
    public MaterialDialog submit_dialog, not_completed_sbc_dialog;
    public SBCConditionsRecyclerAdapter adapter;
    public void setSize() {
        final int width = MainActivity.sbc_fragment.view.getWidth();
        final int height = MainActivity.sbc_fragment.view.getHeight();
        viewWidth = (int) Math.round(width * 0.65);
        // Width is 65% of the fragment, and height grows by 5% of the fragment per condition on
        // top of a 20% base. For a 1000x1600 fragment with 4 conditions: width 650, height
        // 1600*0.5*(0.4+0.4) = 640.
        viewHeight = (int) Math.round(height * 0.5 * (0.4 + 0.1*MainActivity.sbc_fragment.sbc.conditions.size()));
        setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
    }
    public void initialize() {
        adapter = new SBCConditionsRecyclerAdapter();
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A GridLayoutManager with span 1 lays the conditions out as a single column.
        recycler_view.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 1));
        recycler_view.setAdapter(adapter);
        challenge_name = (AutoResizeTextView) rootView.findViewById(R.id.challenge_name);
        submit_text = (AutoResizeTextView) rootView.findViewById(R.id.submit_text);
        submit_button = (PercentRelativeLayout) rootView.findViewById(R.id.submit_button);
        clickable_area = (PercentRelativeLayout) rootView.findViewById(R.id.clickable_area);
        clickable_area.setOnClickListener(new BackgroundOnClickListener());
        submit_button.setOnTouchListener(new SubmitOnTouchListener());
        // One dialog serves every failure message; each caller sets the content before showing it,
        // so the text given here is only a starting value.
        not_completed_sbc_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Please complete all SBC conditions")
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .build();
        not_completed_sbc_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        not_completed_sbc_dialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);
        submit_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Exchange this squad for SBC rewards")
                .positiveText("OK")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Conditions are refreshed before they are read, so the checks see the
                        // current squad. Unmet conditions and an already completed SBC each show a
                        // message; only otherwise is the panel hidden and the squad submitted.
                        MainActivity.sbc_fragment.updateConditions();
                        if (!MainActivity.sbc_fragment.sbc.isAllConditionsMet()) {
                            not_completed_sbc_dialog.setContent("Please complete all SBC conditions");
                            not_completed_sbc_dialog.show();
                        } else if (MainActivity.sbc_fragment.sbc.isCompleted()) {
                            not_completed_sbc_dialog.setContent("You have already completed this SBC");
                            not_completed_sbc_dialog.show();
                        } else {
                            MainActivity.sbc_fragment.hideConditions();
                            MainActivity.sbc_helper.submit();
                        }
                    }
                })
                .build();
        submit_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        submit_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        submit_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }
    /**
     * A click on the area around the panel closes it.
     */
    private class BackgroundOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MainActivity.sbc_fragment.hideConditions();
        }
    }
    /**
     * True from ACTION_DOWN until ACTION_UP on the submit button.
     */
    public boolean is_submit_pressed = false;

    public class SubmitOnTouchListener implements OnTouchListener {
        /**
         * The button's bounds in parent coordinates, captured at ACTION_DOWN. Later events add the
         * view's left and top to the local touch point so both are compared in the same
         * coordinates.
         */
        Rect hitRect;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    is_submit_pressed = true;
                    hitRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight();
                    // Returning true claims the gesture so that the MOVE and UP events arrive
                    // here.
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight();
                    // Only a release inside the button acts. With left 100 and event x 30, the
                    // tested x is 130. The checks run in order: unmet conditions, then duplicate
                    // players, then the confirm dialog.
                    if (hitRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if (!MainActivity.sbc_fragment.sbc.isAllConditionsMet()) {
                            not_completed_sbc_dialog.setContent("Please complete all SBC conditions");
                            not_completed_sbc_dialog.show();
                        } else if (SBCCondition.hasIdenticalPlayers()) {
                            not_completed_sbc_dialog.setContent("You cannot use multiple cards of one player in the same squad");
                            not_completed_sbc_dialog.show();
                        } else {
                            submit_dialog.show();
                        }
                    }
                    is_submit_pressed = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The highlight follows the finger, switching off when it leaves the button
                    // and back on when it returns.
                    if (hitRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        highlight();
                    } else {
                        unhighlight();
                    }
                    return true;
                default:
                    return false;
            }
        }
        private void highlight() {
            submit_button.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            submit_text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.black));
        }
        private void unhighlight() {
            // Restores the resting look chosen by the fragment's is_submit_green flag: the green
            // drawable with white text, or gray with gray text.
            if (MainActivity.sbc_fragment.is_submit_green) {
                submit_button.setBackgroundResource(R.drawable.sbc_submit_button);
                submit_text.setTextColor(Color.WHITE);
            } else {
                submit_button.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.sbc_submit_gray));
                submit_text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.sbc_submit_gray_text));
            }
        }
    }

}

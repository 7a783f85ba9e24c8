/*
 * Panel that lists the current DBC's conditions on the draft screen. It is sized from the number
 * of conditions and parked below the fragment until shown. The constructor builds it only when the
 * current fragment is "draft" and a DBC is loaded; otherwise it stays empty, with its views and
 * dialogs unset. setTreeObserver must run before initialize because it assigns rootView, which
 * initialize reads; on the first layout it sizes the panel and shifts it down by its own height.
 * Taps on the background toggle the panel through the draft fragment, and the refresh touch
 * listener either says how many more attempts are required or asks the user to confirm a skip.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.recyclerAdapters.SBCConditionsRecyclerAdapter;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

public class DBCConditions extends LinearLayout {
    private RecyclerView recycler_view;
    public SBCConditionsRecyclerAdapter adapter;
    public AutoResizeTextView challenge_name, refresh_button_text;
    public PercentRelativeLayout refresh_button, clickable_area;
    public MaterialDialog refresh_dbc_dialog, cant_refresh_dbc_dialog;
    View rootView;
    /**
     * Boxed and null until setSize runs.
     */
    Integer viewHeight, viewWidth;
    /**
     * True from touch down to touch up on the refresh button.
     */
    public boolean is_refresh_pressed = false;

    public DBCConditions(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (MainActivity.current_fragment.equals("draft")) {
            if (MainActivity.dbc_helper == null || MainActivity.dbc_helper.dbc == null) {
                return;
            }
            LayoutInflater.from(context).inflate(R.layout.sbc_conditions, this);

            setTreeObserver();
            initialize();
        }
    }

    public void setTreeObserver() {
        rootView = this;
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if(vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else{
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Sizing comes first, so viewHeight is known before the downward shift by that
                    // height.
                    setSize(false);
                    rootView.animate().setDuration(10).translationYBy(getViewHeight()).start();
                }
            });
        }
    }

    /**
     * Unboxes viewHeight, so it throws if called before setSize.
     */
    public int getViewHeight() {
        return viewHeight;
    }

    public void setSize(final boolean keepPosition) {
        // Falls back to the activity's content view when the draft fragment has no view yet.
        final View draftFragment = MainActivity.draft_fragment.view != null ? MainActivity.draft_fragment.view : MainActivity.mainActivity.findViewById(android.R.id.content);
        final int w = draftFragment.getWidth();
        final int h = draftFragment.getHeight();
        viewWidth = (int) Math.round(w * 0.6);
        // Height adds 5% of h per condition to a 20% base. Example: 3 conditions and h = 1000 give
        // 1000 × 0.5 × 0.7 = 350 px.
        viewHeight = (int) Math.round(h * 0.5 * (0.4 + 0.1 * MainActivity.dbc_helper.dbc.conditions.size()));
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        // The percent values repeat the pixel figures above, so the layout pass produces the same
        // size that viewWidth and viewHeight record.
        info.widthPercent = 0.6f;
        info.heightPercent = (float) (0.5 * (0.4 + 0.1 * MainActivity.dbc_helper.dbc.conditions.size()));
        setLayoutParams(params);
        rootView.requestLayout();
        // Posted so that setY runs after the layout request is queued; with keepPosition true the
        // current position is left unchanged.
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!keepPosition) {
                    // Places the panel's top at the fragment's bottom edge.
                    setY(h*1f);
                }
            }
        });
    }

    public void initialize() {
        adapter = new SBCConditionsRecyclerAdapter();
        recycler_view = rootView.findViewById(R.id.recycler_view);
        // One span, so the conditions show as a single-column list.
        recycler_view.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity,1));
        recycler_view.setAdapter(adapter);
        challenge_name = rootView.findViewById(R.id.challenge_name);
        refresh_button_text = rootView.findViewById(R.id.submit_text);
        refresh_button = rootView.findViewById(R.id.submit_button);
        clickable_area = rootView.findViewById(R.id.clickable_area);
        // A tap on the background toggles the panel through the draft fragment.
        clickable_area.setOnClickListener(new BackgroundOnClickListener());

        // The title starts empty and is filled from the refresh button's text each time this
        // dialog is shown.
        cant_refresh_dbc_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("")
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface,MainActivity.typeface)
                .build();
        cant_refresh_dbc_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        cant_refresh_dbc_dialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);

        refresh_dbc_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .title("SKIP DBC")
                .content("Are you sure you want to skip this DBC?")
                .positiveText("OK")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface,MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming the skip hands off to the draft fragment to replace the DBC.
                        MainActivity.draft_fragment.refreshDBC();
                    }
                })
                .build();
        refresh_dbc_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        refresh_dbc_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        refresh_dbc_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }

    public class RefreshOnTouchListener implements OnTouchListener {
        Rect bounds;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    is_refresh_pressed = true;
                    bounds = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                    highlight();
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight();
                    if (bounds.contains(v.getLeft() + (int) event.getX(),v.getTop() + (int) event.getY())) {
                        // Skipping is offered only after restarts_needed attempts. Example: with
                        // restarts_needed 3 and num_attempted 2 the message says "at least 1 more
                        // time"; with 1 attempted it says "2 more times".
                        if (MainActivity.dbc_helper.dbc.num_attempted < MainActivity.draft_fragment.restarts_needed) {
                            cant_refresh_dbc_dialog.setTitle(refresh_button_text.getText().toString());
                            cant_refresh_dbc_dialog.setContent("You must attempt to complete this DBC at least " + (MainActivity.draft_fragment.restarts_needed - MainActivity.dbc_helper.dbc.num_attempted) + " more time" + ((MainActivity.draft_fragment.restarts_needed - MainActivity.dbc_helper.dbc.num_attempted) == 1 ? "" : "s") + ".\n\nNote: starting a new draft counts as an attempt.");
                            cant_refresh_dbc_dialog.show();
                        } else {
                            refresh_dbc_dialog.show();
                        }
                    }
                    // Cleared on release whether or not the release was inside the button.
                    is_refresh_pressed = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The highlight follows the finger in and out of the bounds taken at touch
                    // down.
                    if (bounds.contains(v.getLeft() + (int) event.getX(),v.getTop() + (int) event.getY())) {
                        highlight();
                    } else {
                        unhighlight();
                    }
                    return true;
            }
            return false;
        }

        private void highlight() {
            refresh_button.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green));
            refresh_button_text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.refresh_dbc_purple));
        }

        private void unhighlight() {
            // The resting colors show whether a skip is allowed: purple with white text once
            // attempts reach restarts_needed, gray with light gray text before that.
            refresh_button.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(MainActivity.dbc_helper.dbc.num_attempted >= MainActivity.draft_fragment.restarts_needed ? R.color.refresh_dbc_purple : R.color.refresh_dbc_gray));
            refresh_button_text.setTextColor(MainActivity.mainActivity.getResources().getColor(MainActivity.dbc_helper.dbc.num_attempted >= MainActivity.draft_fragment.restarts_needed ? R.color.refresh_dbc_white : R.color.refresh_dbc_light_gray));
        }
    }

    private class BackgroundOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MainActivity.draft_fragment.showHideDBCConditions();
        }
    }

}

package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

/**
 * Progress overlay over the DBC ranking while the weekly leaderboards load. DBCHelper moves the
 * percent whether or not the overlay is showing, and hides it at the end of the load.
 */
public class DialogDBCLoading extends LinearLayout {

    public int percent = 0;
    public boolean is_visible = false;
    /**
     * Set by DBCHelper right after hide(), so it is read only once the overlay has slid out.
     */
    public boolean should_goto_dbc = false;
    PercentRelativeLayout dialog;
    ProgressBar progress_bar;
    AutoResizeTextView value;

    public DialogDBCLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_dbc_loading, this);
        dialog = findViewById(R.id.dialog);
        progress_bar = findViewById(R.id.progress_bar);
        value = findViewById(R.id.value);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        progress_bar.setProgress(percent);
        value.setText(percent + "%");
    }

    public void show() {
        is_visible = true;
        Animations.showDialog(this, 300, 300);
    }

    /**
     * With the rank known the ranking is filled in; otherwise the player is taken back to the main
     * menu and told how to make the rank visible.
     */
    public void hide() {
        is_visible = false;
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogDBCLoading.this);
                if (should_goto_dbc) {
                    MainActivity.mainActivity.dbc_ranking_fragment.set();
                } else {
                    MainActivity.mainActivity.replaceFragment("main_menu");
                    MainActivity.dialog_dbc_public_profile_tutorial.show();
                }
            }
        }, 300);
    }
}

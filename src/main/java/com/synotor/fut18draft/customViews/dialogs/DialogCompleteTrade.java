package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

// Declared for the build; filled by issue L.
public class DialogCompleteTrade extends LinearLayout {

    public boolean is_completing_trade = false;
    public boolean is_complete_trade_ok_left = false;
    public boolean is_complete_trade_ok_right = false;
    public ImageView sign_right;
    public AutoResizeTextView title;
    public PercentRelativeLayout blocking_view;

    public DialogCompleteTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
    }

    public void hide() {
    }

    public void completeTrade() {
    }
}

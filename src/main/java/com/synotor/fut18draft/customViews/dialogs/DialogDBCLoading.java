package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue K.
public class DialogDBCLoading extends LinearLayout {

    public int percent = 0;
    public boolean is_visible = false;
    public boolean should_goto_dbc = false;

    public DialogDBCLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
    }

    public void hide() {
    }
}

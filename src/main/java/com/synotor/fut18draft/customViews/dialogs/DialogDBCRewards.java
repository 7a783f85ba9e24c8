package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue K.
public class DialogDBCRewards extends LinearLayout {

    public boolean is_visible = false;

    public DialogDBCRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
    }
}

package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue K.
public class DialogDBCGroupRewards extends LinearLayout {

    public boolean is_visible = false;

    public DialogDBCGroupRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

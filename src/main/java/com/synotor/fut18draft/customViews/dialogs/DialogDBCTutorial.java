package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue K.
public class DialogDBCTutorial extends LinearLayout {

    public DialogDBCTutorial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean shouldShow() {
        return false;
    }

    public void show() {
    }
}

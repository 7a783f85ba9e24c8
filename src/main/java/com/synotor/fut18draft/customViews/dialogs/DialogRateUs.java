package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue F.
public class DialogRateUs extends LinearLayout {

    public DialogRateUs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean shouldShow(boolean has_walkout) {
        return false;
    }

    public void show() {
    }
}

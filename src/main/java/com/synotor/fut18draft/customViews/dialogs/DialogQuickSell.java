package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue J.
public class DialogQuickSell extends LinearLayout {

    public DialogQuickSell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
    }
}

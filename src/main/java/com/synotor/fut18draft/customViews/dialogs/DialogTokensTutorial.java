package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue F.
public class DialogTokensTutorial extends LinearLayout {

    public DialogTokensTutorial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

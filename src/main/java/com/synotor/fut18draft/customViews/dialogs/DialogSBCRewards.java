package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

// Declared for the build; filled by issue I.
public class DialogSBCRewards extends LinearLayout {

    public AutoResizeTextView sbc_name;

    public DialogSBCRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

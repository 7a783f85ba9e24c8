package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

// Declared for the build; filled by issue L.
public class DialogOnlineVS extends LinearLayout {

    public ImageView badge_left, badge_right;
    public AutoResizeTextView name_left, name_right;

    public DialogOnlineVS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
    }

    public void hide() {
    }

    public void countDown() {
    }
}

package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Declared for the build; filled by issue E.
public class CardWithPosition extends LinearLayout {

    public CardSmall card;

    public CardWithPosition(Context context, AttributeSet attrs) {
        super(context, attrs);
        card = new CardSmall(context, null);
    }

    public void clear() {
    }
}

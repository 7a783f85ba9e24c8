/*
 * Shows a token amount as a grouped integer and keeps it internally as that amount minus mod. set
 * replaces the amount outright, while update shifts it by a delta and animates the text from the
 * old amount to the new one. The initial text colour and amount come from the Coins styleable
 * attributes, and both default to 0.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

import java.text.NumberFormat;

public class Tokens extends LinearLayout {

    public int mod = 1500, current;
    public AutoResizeTextView value;

    public Tokens(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tokens, this);
        initialize();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Coins, 0, 0);
        try {
            value.setTextColor(a.getColor(R.styleable.Coins_coins_color, 0));
            set(a.getInteger(R.styleable.Coins_coins_amount, 0));
        } finally {
            a.recycle();
        }
    }

    public void initialize() {
        value = (AutoResizeTextView) findViewById(R.id.value);
    }

    public void set(int value_int) {
        // Worked example: set(2000) stores current as 500 and shows "2,000", with grouping that
        // follows the default locale.
        current = value_int - mod;
        NumberFormat formatter = NumberFormat.getIntegerInstance();
        value.setText(formatter.format(value_int));
    }

    /**
     * Changes only this view, so the caller must save the new amount. Example: with current at
     * 500, update(-300, 700) animates from 2000 to 1700 and leaves current at 200.
     */
    public void update(int amount_int, int duration) {
        int new_val = current + amount_int;
        Animations.animateTextView(current + mod, new_val + mod, value, duration);
        current = new_val;
    }

}

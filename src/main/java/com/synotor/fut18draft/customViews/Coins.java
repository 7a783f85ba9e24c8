/*
 * Shows a coin balance that can be set directly or counted up or down by animation. The balance is
 * held in current as the displayed amount minus mod (1500). Both set and update keep that offset,
 * so readers such as CoinsTradingButton add mod back to get the shown amount.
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

public class Coins extends LinearLayout {
    public AutoResizeTextView value;
    public int current, mod = 1500;

    public Coins(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.coins,this);
        initialize();
        // Text color and starting amount come from the XML attributes, each defaulting to 0 when
        // absent; a color of 0 is fully transparent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.Coins,0,0);
        try {
            value.setTextColor(a.getColor(R.styleable.Coins_coins_color, 0));
            set(a.getInteger(R.styleable.Coins_coins_amount,0));
        } finally {
            // Recycling in finally releases the TypedArray even if set throws.
            a.recycle();
        }
    }

    public void initialize() {
        value = findViewById(R.id.value);
    }

    public void set(int num) {
        // Example: set(2000) stores 500 and shows "2,000".
        current = num - mod;
        value.setText(NumberFormat.getIntegerInstance().format(num));
    }

    /**
     * Animates from the old to the new displayed amount. Example: current 500 with amount 200 counts
     * from 2000 to 2200.
     */
    public void update(int amount, int duration) {
        int new_val = current + amount;
        Animations.animateTextView(current + mod,new_val + mod,value,duration);
        current = new_val;
    }

}

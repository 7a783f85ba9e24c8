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
    /**
     * current holds the balance minus mod, and the displayed amount is current + mod. Example:
     * set(2000) stores 500.
     */
    public int current, mod = 1500;

    public Coins(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.coins,this);
        initialize();
        // Index 1 is the text colour and index 0 is the starting amount. Both must match the
        // attribute order in R.styleable.Coins.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.Coins,0,0);
        try {
            int textColor = a.getColor(1, 0);
            value.setTextColor(textColor);
            int coins = a.getInteger(0,0);
            set(coins);
        } finally {
            a.recycle();
        }
    }

    public void initialize() {
        value = findViewById(R.id.value);
    }

    public void set(int num) {
        current = num - mod;
        NumberFormat usFormat = NumberFormat.getIntegerInstance();
        String num_str = usFormat.format(num);
        value.setText(num_str);
    }

    /**
     * Animates from the old to the new displayed amount. Example: current 500 with aug 200 counts
     * from 2000 to 2200.
     */
    public void update(int aug, int delay) {
        int new_val = current + aug;
        Animations.animateTextView(current + mod,new_val + mod,value,delay);
        current = new_val;
    }

}

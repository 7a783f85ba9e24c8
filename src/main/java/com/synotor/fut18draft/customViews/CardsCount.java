/*
 * Displays how many players are in DatabaseHelper.my_players, formatted with the default locale's
 * grouping separators. The text changes only when set is called.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.DatabaseHelper;

import java.text.NumberFormat;

public class CardsCount extends LinearLayout {
    public AutoResizeTextView value;

    public CardsCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cards_count,this);
        initialize();
    }

    public void initialize() {
        value = findViewById(R.id.value);
    }

    /**
     * Example: 1234 players show as "1,234" in an English locale.
     */
    public void set() {
        value.setText(NumberFormat.getIntegerInstance().format(DatabaseHelper.my_players.size()));
    }
    
}

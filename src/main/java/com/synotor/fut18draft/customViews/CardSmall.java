package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

import java.util.HashMap;
import java.util.Map;

// Declared for the build; filled by issue E.
public class CardSmall extends LinearLayout {

    public enum Side {left, right}

    public Side side;
    public int tag;
    public String position_id;
    public HashMap<String, Object> player = new HashMap<>();
    public String id;
    public int baseId = -1;
    public int rating_num;
    public int leagueId;
    public int nationId;
    public int clubId;
    public String color;
    public int position_chem;
    public double links_chem;
    public AutoResizeTextView chemistry;
    public View card_color;

    public CardSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set(Map<String, ?> player) {
    }

    public void clear() {
    }
}

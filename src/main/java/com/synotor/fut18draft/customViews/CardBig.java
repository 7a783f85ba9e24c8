package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

import java.util.HashMap;

// Declared for the build; filled by issue E.
public class CardBig extends LinearLayout {

    public String color;
    public String id;
    public int rating_num;
    public int nationId;
    public ImageView club;
    public ImageView nation;
    public AutoResizeTextView position;
    public ImageView face;
    public AutoResizeTextView rating;
    public AutoResizeTextView name;
    public View attributes_area;
    public View card_color;

    public CardBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set(HashMap<String, Object> player) {
    }
}

/*
 * Inflates the formation-choosing dialog layout into a plain linear layout; its initialize() hook
 * is empty, so the view adds no behaviour of its own.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.R;

public class MyCustomView extends LinearLayout {


    public MyCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_choose_formation, this);
        initialize();

    }

    public void initialize() {

    }



}

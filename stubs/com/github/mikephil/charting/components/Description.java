// Small working replacement of MPAndroidChart's Description for this project. The stand-in chart
// draws no description; the text is only kept.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}

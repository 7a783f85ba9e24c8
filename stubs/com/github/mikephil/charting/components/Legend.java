// Small working replacement of MPAndroidChart's Legend for this project. The stand-in chart draws
// no legend; the flag is only kept.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

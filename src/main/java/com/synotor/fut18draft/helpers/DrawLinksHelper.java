package com.synotor.fut18draft.helpers;

import android.support.percent.PercentFrameLayout;

import com.synotor.fut18draft.customViews.CardWithPosition;

// Declared for the build; filled by issue E.
public class DrawLinksHelper {

    public void drawLinks(CardWithPosition card, PercentFrameLayout links_area) {
    }
}

package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.customViews.CardWithPosition;

import java.util.List;

// Declared for the build; filled by issue E.
public class PositionsHelper {

    public void set(String formation, List<CardWithPosition> cards) {
    }

    public void updatePositionDisplay(CardWithPosition card) {
    }
}

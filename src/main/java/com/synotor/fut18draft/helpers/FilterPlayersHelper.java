package com.synotor.fut18draft.helpers;

// Declared for the build; filled by issue H.
public class FilterPlayersHelper {

    public void filterMyCards() {
    }

    public void filterDuplicates() {
    }
}

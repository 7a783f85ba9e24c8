package com.synotor.fut18draft.customViews.dropDowns;

import android.view.View;

// Declared for the build; filled by issue E.
public class DropDownDraft {

    public DropDownDraft() {
    }

    public void show(View widget) {
    }
}

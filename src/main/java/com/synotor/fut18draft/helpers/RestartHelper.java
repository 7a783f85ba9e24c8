package com.synotor.fut18draft.helpers;

// Declared for the build; filled by issue E.
public class RestartHelper {

    public void showDialog() {
    }
}

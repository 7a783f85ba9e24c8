package com.synotor.fut18draft.helpers;

import android.support.percent.PercentFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Declared for the build; filled by issue E.
public class ChooseFormationHelper {

    public List<String> formations = new ArrayList<>();
    public HashMap<String, Integer> formation_to_icon_mapping = new HashMap<>();

    public void set(String formation, PercentFrameLayout field, PercentFrameLayout links_area) {
    }

    public void set(String formation, PercentFrameLayout field_left, PercentFrameLayout field_right, PercentFrameLayout links_area_left, PercentFrameLayout links_area_right) {
    }

    public void startChoosing() {
    }
}

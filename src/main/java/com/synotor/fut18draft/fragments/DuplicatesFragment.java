package com.synotor.fut18draft.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;

import java.util.HashMap;
import java.util.List;

// Declared for the build; filled by issue J.
public class DuplicatesFragment extends Fragment {

    // Read by new DuplicatesHelper() during setup, so it exists from class load.
    public static SBFiltersFragment.Query duplicates_query = new SBFiltersFragment.Query();
    public static List<HashMap<String, Object>> filtered_players;
    public static ImageView nation_icon;
    public static View nation;
    public static ImageView type_icon;
    public static View type;
    public static ImageView rating_icon;
    public static View rating;
    public static TextView rating_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

}

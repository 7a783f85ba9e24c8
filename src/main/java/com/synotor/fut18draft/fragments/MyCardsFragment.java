package com.synotor.fut18draft.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;

// Declared for the build; filled by issue J.
public class MyCardsFragment extends Fragment {

    public static SBFiltersFragment.Query my_cards_query = new SBFiltersFragment.Query();
    public static ImageView nation_icon;
    public static View nation;
    public static ImageView type_icon;
    public static View type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

}

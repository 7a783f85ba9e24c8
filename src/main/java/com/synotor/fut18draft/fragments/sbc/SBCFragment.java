package com.synotor.fut18draft.fragments.sbc;

import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.SBCConditions;
import com.synotor.fut18draft.helpers.sbc.SBC;

import java.util.List;

// Declared for the build; filled by issue I.
public class SBCFragment extends Fragment {

    public View view;
    public PercentFrameLayout links_area;
    public List<CardWithPosition> cards_with_poss;
    public SBCConditions conditions;
    public View swap_button;
    public View delete_button;
    public SBC sbc;
    public static int team_rating;
    public static int team_chemistry;
    public boolean is_submit_green = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public void updateConditions() {

    }

    public void hideConditions() {

    }

    public void backPressed() {

    }

}

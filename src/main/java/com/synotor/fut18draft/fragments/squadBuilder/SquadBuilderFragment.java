package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synotor.fut18draft.customViews.CardWithPosition;

import java.util.List;

// Declared for the build; filled by issue H.
public class SquadBuilderFragment extends Fragment {

    public PercentFrameLayout links_area;
    public List<CardWithPosition> cards_with_poss;
    public View swap_button;
    public View delete_button;
    public String formation;
    public static int team_rating;
    public static int team_chemistry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

}

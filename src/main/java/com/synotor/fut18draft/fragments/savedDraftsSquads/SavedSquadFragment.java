package com.synotor.fut18draft.fragments.savedDraftsSquads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.synotor.fut18draft.customViews.CardWithPosition;

import java.util.List;

// Declared for the build; filled by issue H.
public class SavedSquadFragment extends Fragment {

    public List<CardWithPosition> cards_with_poss;
    public MaterialDialog delete_squad_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

}

package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

// Declared for the build; filled by issue H.
public class SBFiltersFragment extends Fragment {

    public static Query sb_query = new Query();
    public static TextView nation_field;
    public static ImageView nation_icon;
    public static TextView type_field;
    public static ImageView type_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public static void setClickedCardPosition() {

    }

    public static void setPositionIcon() {

    }

    /**
     * The filter set on a players screen; shared by sb_query, MyCardsFragment.my_cards_query and
     * DuplicatesFragment.duplicates_query.
     */
    public static class Query {
        public int nationId;
        public String type;
        public int rating;

        public boolean isReset() {
            return true;
        }
    }

}

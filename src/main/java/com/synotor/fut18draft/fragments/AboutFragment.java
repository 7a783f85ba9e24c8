/*
 * Builds the about screen once and keeps its view for later visits. Each time it is shown it sets
 * the shared action bar, ad and bars, and each link row is wired once, when the view is built, to
 * open its link.
 */
package com.synotor.fut18draft.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.helpers.UrlHelper;

/**
 * The app's name and its links. Every row after the name carries the name of its UrlHelper.Type
 * as its tag, and a tap opens that link through url_helper.
 */
public class AboutFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once per fragment
     * instance.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
            initialize();
        }
        // These run on every showing, not just the first, because other screens change the same
        // shared bars.
        MainActivity.current_fragment = "about";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view must leave its old parent, or adding it again on the next onCreateView
        // would throw, since a view can have only one parent.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        ViewGroup links = (ViewGroup) rootView.findViewById(R.id.links);
        // Starts at 1 to skip the name row at index 0.
        for (int i = 1; i < links.getChildCount(); i++) {
            // Type.valueOf throws IllegalArgumentException when a tag names no Type constant.
            final UrlHelper.Type type = UrlHelper.Type.valueOf(links.getChildAt(i).getTag().toString());
            links.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.url_helper.open(type);
                }
            });
        }
    }
}

/*
 * Text entry for the player-name filter, shared by several filtering modes. Each showing fills the
 * box from the query that Global.state_filtering selects, and a search writes the trimmed text
 * back to that same query. It then reruns the my-cards or duplicates filter when in those modes,
 * and navigates to the matching screen. query() is the one place that maps mode to query object,
 * so the showing and the search touch the same query as long as the mode does not change in
 * between.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.fragments.DuplicatesFragment;
import com.synotor.fut18draft.fragments.MyCardsFragment;

/**
 * The name filter of my cards, duplicates, the squad builder and SBCs: it sets the name on the
 * query of the screen chosen by Global.state_filtering and goes back there.
 */
public class SBPlayerNameFragment extends Fragment {

    /**
     * Inflated once and reused; onDestroyView detaches it from its parent so the next onCreateView
     * can attach it again.
     */
    View rootView;
    EditText name_input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_player_name, container, false);
            initialize();
        }
        MainActivity.current_fragment = "sb_player_name";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText("NAME");
        SBFiltersFragment.Query query = query();
        // A null name is shown as an empty box.
        name_input.setText(query.name == null ? "" : query.name);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        ((InputMethodManager) MainActivity.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(name_input.getWindowToken(), 0);
        MainActivity.title.setText("");
    }

    public void initialize() {
        name_input = rootView.findViewById(R.id.name_input);
        name_input.setTypeface(MainActivity.typeface);
        name_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for every action consumes it, so IME actions other than search do
                // nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) search();
                return true;
            }
        });
        rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private SBFiltersFragment.Query query() {
        // Every mode other than myCards and duplicates falls through to sb_query.
        if (Global.state_filtering == Global.StateFiltering.myCards) return MyCardsFragment.my_cards_query;
        else if (Global.state_filtering == Global.StateFiltering.duplicates) return DuplicatesFragment.duplicates_query;
        else return SBFiltersFragment.sb_query;
    }

    private void search() {
        // Example: "  Messi " becomes "Messi"; input of only spaces trims to empty and is stored
        // as null rather than as an empty string.
        String name = name_input.getText().toString().trim();
        query().name = name.isEmpty() ? null : name;
        if (Global.state_filtering == Global.StateFiltering.myCards) {
            // Only the my-cards and duplicates branches rerun a filter before switching screens;
            // the last branch just navigates back to sb_filters.
            MainActivity.filter_players_helper.filterMyCards();
            MainActivity.mainActivity.replaceFragment("my_cards");
        } else if (Global.state_filtering == Global.StateFiltering.duplicates) {
            MainActivity.filter_players_helper.filterDuplicates();
            MainActivity.mainActivity.replaceFragment("duplicates");
        } else {
            MainActivity.mainActivity.replaceFragment("sb_filters");
        }
    }

}

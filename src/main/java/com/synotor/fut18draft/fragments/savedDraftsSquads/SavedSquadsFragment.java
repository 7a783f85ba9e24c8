/*
 * Shows the user's saved squads as a tappable list and lets the sort drop-down reorder them. The
 * root view is built once and kept across visits, so each visit only refreshes the list and
 * scrolls it to the top. The list view and adapter are static so the static sort methods can reach
 * them. Those methods sort the shared save_helper.saved_squads list in place, and the row click
 * reads the entry at the same index. After any reorder the adapter must be notified so that rows
 * and list indexes stay in step.
 */
package com.synotor.fut18draft.fragments.savedDraftsSquads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.listAdapters.SavedDraftsListAdapter;
import com.synotor.fut18draft.customViews.dropDowns.DropDownSavedDrafts;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import static com.synotor.fut18draft.MainActivity.current_fragment;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.rating_chemistry_bar;
import static com.synotor.fut18draft.MainActivity.save_helper;
import static com.synotor.fut18draft.MainActivity.top_bar;
import static com.synotor.fut18draft.utility.Animations.scrollListViewToTop;
import static com.synotor.fut18draft.utility.Util.toInt;

/**
 * Lists the squads in save_helper.saved_squads, as SavedDraftsFragment lists the drafts; the
 * static sort methods serve DropDownSavedDrafts.
 */
public class SavedSquadsFragment extends Fragment {

    /**
     * Kept between visits: onDestroyView detaches it and onCreateView reuses it, so initialize
     * runs only once per fragment instance.
     */
    View rootView;
    /**
     * Set in initialize, so sortBy and the sort methods that call it need this fragment to have
     * been shown at least once, or these are still null.
     */
    public static ListView list_view;
    public static SavedDraftsListAdapter adapter;
    DropDownSavedDrafts sortDropDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the sort item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_saved_drafts, container, false);
            initialize();
        }
        // Recorded in the shared current_fragment field on every visit, including returns to the
        // kept view.
        current_fragment = "saved_squads";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.show();
        rating_chemistry_bar.hide();
        // saved_squads may have changed while another screen was shown, so the rows are rebuilt on
        // each visit.
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another container, so the kept view is
        // detached here for reuse on the next visit.
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.saved_drafts, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drop-down is anchored to the root view, and the item still passes on to super.
        if (item.getItemId() == R.id.sort) sortDropDown.show(rootView);
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        ((TextView) rootView.findViewById(R.id.make_draft_text)).setText("MAKE A SQUAD");
        list_view = rootView.findViewById(R.id.list_view);
        adapter = new SavedDraftsListAdapter(true);
        list_view.setAdapter(adapter);
        // Sorts once, when the view is built, so a new list starts with the newest first under the
        // comparator's highest-first rule.
        Collections.sort(save_helper.saved_squads, new SavedComparator("date_created"));
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position is used directly as an index into saved_squads, which holds
                // only while the list order and the rows match.
                SavedSquadFragment.saved_squad = save_helper.saved_squads.get(position);
                mainActivity.replaceFragment("saved_squad");
            }
        });
        rootView.findViewById(R.id.make_draft_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.replaceFragment("squad_builder");
            }
        });
        sortDropDown = new DropDownSavedDrafts();
    }

    public static void sortByDateCreated() {
        sortBy("date_created");
    }

    public static void sortByTotalScore() {
        sortBy("total_rating");
    }

    public static void sortByNumOfLeagues() {
        sortBy("num_of_leagues");
    }

    public static void sortByNumOfNations() {
        sortBy("num_of_nations");
    }

    /**
     * Sorts the shared list in place, then refreshes the rows and scrolls to the top so the first
     * item of the new order is visible.
     */
    private static void sortBy(String key) {
        Collections.sort(save_helper.saved_squads, new SavedComparator(key));
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
    }

    /**
     * Highest value of key first; equal values fall back to total_rating, highest first.
     */
    private static class SavedComparator implements Comparator<HashMap<String, Object>> {
        String key;

        SavedComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(HashMap<String, Object> item1, HashMap<String, Object> item2) {
            // item2 is compared before item1, which reverses the order: with item1 at 85 and item2
            // at 90, compare(90, 85) is positive, so item2 sorts first.
            int compared = Integer.compare(toInt(item2.get(key)), toInt(item1.get(key)));
            return compared != 0 ? compared : Integer.compare(toInt(item2.get("total_rating")), toInt(item1.get("total_rating")));
        }
    }

}

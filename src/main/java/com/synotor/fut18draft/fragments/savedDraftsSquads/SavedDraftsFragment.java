/*
 * Lists the saved drafts and lets the user sort them, open one, or start a new draft. The ListView
 * and its adapter are static, so the static sort methods can re-sort save_helper.saved_drafts in
 * place, refresh the adapter and scroll to the top. These methods only work after initialize has
 * run. Tapping a row puts that entry into SavedDraftFragment.saved_draft before switching screens,
 * and the make-draft button uses its own touch handling for its pressed look and release-inside
 * check.
 */
package com.synotor.fut18draft.fragments.savedDraftsSquads;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.listAdapters.SavedDraftsListAdapter;
import com.synotor.fut18draft.customViews.dropDowns.DropDownSavedDrafts;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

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

public class SavedDraftsFragment extends Fragment {

    /***********************************************************************************************
     *******************************           INITIALIZATION            ***************************
     ***********************************************************************************************/

    View rootView;

    // CUSTOM CLASSES
    public static ListView list_view;
    /**
     * Static so that the sort methods can notify it; it stays null until initialize runs.
     */
    public static SavedDraftsListAdapter adapter;
    DropDownSavedDrafts sortDropDown;
    PercentRelativeLayout makeDraftButton;
    AutoResizeTextView makeDraftText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built once; returning here reuses them.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_saved_drafts, container, false);
            initialize();
        }
        current_fragment = "saved_drafts";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.show();
        rating_chemistry_bar.hide();
        // Refreshed on every return, because the shared list may have changed while another screen
        // was showing, for example after a delete.
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.saved_drafts, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort)
                            sortDropDown.show(rootView);
        return super.onOptionsItemSelected(item);
    }


    public void initialize() {
        makeDraftButton = rootView.findViewById(R.id.make_draft_button);
        makeDraftText = rootView.findViewById(R.id.make_draft_text);
        list_view = rootView.findViewById(R.id.list_view);
        adapter = new SavedDraftsListAdapter();
        list_view.setAdapter(adapter);
        // The newest-first order is applied only when the view is first built; later re-sorts come
        // from the sort dropdown.
        Collections.sort(save_helper.saved_drafts, new DateCreatedComparator());
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position is used directly as an index into saved_drafts, so the rows
                // must follow that list's order.
                SavedDraftFragment.saved_draft = save_helper.saved_drafts.get(position);
                mainActivity.replaceFragment("saved_draft");
            }
        });
        makeDraftButton.setOnTouchListener(new MakeDraftOnTouchListener());
        sortDropDown = new DropDownSavedDrafts();
    }


    /***********************************************************************************************
     *******************************          LISTENERS                ******************************
     ***********************************************************************************************/

    private class MakeDraftOnTouchListener implements View.OnTouchListener {
        /**
         * The button's rectangle in its parent's coordinates, recorded when the touch starts.
         */
        Rect bounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getLeft, getTop, getRight and getBottom are parent coordinates, so the touch
                    // point is later shifted by the view's left and top. For example, a view at
                    // left 100 and top 50 touched at (20, 10) gives (120, 60).
                    bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // While the finger moves, the highlight tracks whether it is still over the
                    // button.
                    if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        highlight();
                    else
                        unhighlight();
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight();
                    // The new draft starts only if the finger lifts inside the button; lifting
                    // outside just cancels the press.
                    if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        mainActivity.replaceFragment("draft");
                    return true;
            }
            // Actions other than down, move and up are not consumed.
            return false;
        }

        private void highlight() {
            makeDraftButton.setBackgroundResource(R.drawable.make_draft_button_pressed);
            makeDraftText.setTextColor(mainActivity.getResources().getColor(R.color.white));
        }

        private void unhighlight() {
            makeDraftButton.setBackgroundResource(R.drawable.make_draft_button);
            makeDraftText.setTextColor(mainActivity.getResources().getColor(R.color.filters_gray));
        }
    }



    /***********************************************************************************************
     ***********************************       METHODS       **************************************
     ***********************************************************************************************/

    public static void sortByDateCreated() {
        // Re-sorts the shared list in place; the list view then shows the new order.
        Collections.sort(save_helper.saved_drafts, new DateCreatedComparator());
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
    }


    public static void sortByTotalScore() {
        Collections.sort(save_helper.saved_drafts, new TotalScoreComparator());
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
    }


    public static void sortByNumOfLeagues() {
        Collections.sort(save_helper.saved_drafts, new NumOfLeaguesComparator());
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
    }


    public static void sortByNumOfNations() {
        Collections.sort(save_helper.saved_drafts, new NumOfNationsComparator());
        adapter.notifyDataSetChanged();
        scrollListViewToTop(list_view, 800);
    }




    /***********************************************************************************************
     ********************************      COMPARATORS SUBCLASSES       ****************************
     ***********************************************************************************************/

    private static class DateCreatedComparator implements Comparator<HashMap<String, Object>> {

        @Override
        public int compare(HashMap<String, Object> item1, HashMap<String, Object> item2) {
            // item2 is compared to item1, so the order is descending: dates 5 and 9 sort as 9 then
            // 5, newest first.
            return Integer.valueOf(toInt(item2.get("date_created"))).compareTo(Integer.valueOf(toInt(item1.get("date_created"))));
        }
    }


    private static class TotalScoreComparator implements Comparator<HashMap<String, Object>> {

        @Override
        public int compare(HashMap<String, Object> item1, HashMap<String, Object> item2) {
            // Highest total_rating first, using the same reversed comparison.
            return Integer.valueOf(toInt(item2.get("total_rating"))).compareTo(Integer.valueOf(toInt(item1.get("total_rating"))));
        }
    }


    private static class NumOfLeaguesComparator implements Comparator<HashMap<String, Object>> {

        @Override
        public int compare(HashMap<String, Object> item1, HashMap<String, Object> item2) {
            int num_of_leagues_2 = toInt(item2.get("num_of_leagues"));
            int num_of_leagues_1 = toInt(item1.get("num_of_leagues"));
            // More leagues sort first; for example, 4 leagues comes before 3. On a tie, the higher
            // total_rating comes first.
            if (num_of_leagues_1 != num_of_leagues_2)
                return Integer.valueOf(num_of_leagues_2).compareTo(Integer.valueOf(num_of_leagues_1));
            else
                return Integer.valueOf(toInt(item2.get("total_rating"))).compareTo(Integer.valueOf(toInt(item1.get("total_rating"))));
        }
    }


    private static class NumOfNationsComparator implements Comparator<HashMap<String, Object>> {

        @Override
        public int compare(HashMap<String, Object> item1, HashMap<String, Object> item2) {
            int num_of_nations_2 = toInt(item2.get("num_of_nations"));
            int num_of_nations_1 = toInt(item1.get("num_of_nations"));
            // More nations sort first; if the counts are equal, the higher total_rating breaks the
            // tie.
            if (num_of_nations_1 != num_of_nations_2)
                return Integer.valueOf(num_of_nations_2).compareTo(Integer.valueOf(num_of_nations_1));
            else
                return Integer.valueOf(toInt(item2.get("total_rating"))).compareTo(Integer.valueOf(toInt(item1.get("total_rating"))));
        }
    }


}

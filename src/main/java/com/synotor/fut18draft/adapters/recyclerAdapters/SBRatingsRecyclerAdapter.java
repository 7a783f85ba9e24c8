/*
 * Fills a grid with one square cell per value in `collections_helper.ratings`, shown as its text.
 * A tap matters only while `Global.state_filtering` is duplicates. It then sets the duplicates
 * screen's rating button, stores the rating in that screen's query, runs the duplicates filtering
 * and switches back to that screen. Clicks in any other filtering state do nothing.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.DuplicatesFragment;

public class SBRatingsRecyclerAdapter extends RecyclerView.Adapter<SBRatingsRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    /**
     * Side of each square cell, a fifth of the screen width (1080 px gives 216 px), applied to
     * width and height in `onCreateViewHolder`.
     */
    int cellSize = 0;

    public SBRatingsRecyclerAdapter() {
        cellSize = Global.SCREEN_WIDTH / 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sb_rating, parent, false);

        // The cast holds only when the parent RecyclerView uses a `GridLayoutManager`, whose
        // layout params are given to the view when it is inflated against the parent.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        layoutParams.height = cellSize;
        layoutParams.width = cellSize;

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The label is the rating's `toString()`, and the click handler later parses this same
        // text back into a number.
        holder.rating.setText((MainActivity.collections_helper.ratings.get(position)).toString());
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared ratings list on each call, so it tracks whatever list
        // `collections_helper` holds at that moment.
        return MainActivity.collections_helper.ratings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AutoResizeTextView rating;

        public ViewHolder(View view) {
            super(view);

            initialize(view);
        }

        private void initialize(View view) {
            rating = (AutoResizeTextView)view.findViewById(R.id.rating);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if (Global.state_filtering == Global.StateFiltering.duplicates) {
                        // The icon is cleared and the chosen number is put in the text instead, so
                        // the button shows the rating itself.
                        DuplicatesFragment.rating_icon.setImageDrawable(null);
                        DuplicatesFragment.rating.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        DuplicatesFragment.rating_text.setText(rating.getText().toString());
                        DuplicatesFragment.rating.setTag(R.id.TAG, true);
                        // Parsing the label means each rating's `toString()` must be integer text,
                        // e.g. "85" gives 85.
                        DuplicatesFragment.duplicates_query.rating = Integer.valueOf(rating.getText().toString());
                        MainActivity.filter_players_helper.filterDuplicates();
                        MainActivity.mainActivity.replaceFragment("duplicates");
                    }
                }
            });
        }
    }
}

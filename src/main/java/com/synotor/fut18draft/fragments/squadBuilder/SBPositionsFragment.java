/*
 * Fixed grid of sixteen labels, ANY then fifteen position codes, four to a row. Binding only sets
 * the text; a tap reads the label back from the cell, writes it to sb_query.position and returns
 * to sb_filters.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

/**
 * Four-column grid of the player positions, and ANY for no position filter.
 */
public class SBPositionsFragment extends SBGridFragment {

    /**
     * The array index is the adapter position; ANY must stay exactly the text the click listener
     * compares against.
     */
    String[] positions = {"ANY", "GK", "RB", "RWB", "CB", "LB", "LWB", "CDM", "CM", "CAM", "RM", "LM", "RW", "LW", "CF", "ST"};

    public SBPositionsFragment() {
        super("sb_positions", "POSITION", 4);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        return new PositionsAdapter();
    }

    private class PositionsAdapter extends RecyclerView.Adapter<PositionsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The rating cell is a plain square with one text.
            return new ViewHolder(inflateCell(parent, R.layout.cell_sb_rating, 4));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.position.setText(positions[position]);
        }

        @Override
        public int getItemCount() {
            return positions.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView position;

            ViewHolder(View view) {
                super(view);
                // The text view is looked up by the rating id because the cell uses the rating
                // layout.
                position = view.findViewById(R.id.rating);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: tapping ANY stores null rather than the label, while tapping
                        // CAM stores "CAM".
                        String text = position.getText().toString();
                        SBFiltersFragment.sb_query.position = text.equals("ANY") ? null : text;
                        MainActivity.mainActivity.replaceFragment("sb_filters");
                    }
                });
            }
        }
    }

}

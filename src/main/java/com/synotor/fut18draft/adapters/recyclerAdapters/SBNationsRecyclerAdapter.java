/*
 * Fills a grid with one square cell per entry of `Global.nations`, showing the nation's logo, its
 * name and, in my-cards mode, an owned/total count from `collections_helper`. Tapping a cell acts
 * on the screen chosen by `Global.state_filtering`: my cards, duplicates or the squad builder
 * filters. It writes the nation id into that screen's query, marks its nation button as set and
 * switches back to that screen. The adapter holds no list of its own and reads the shared static
 * state on every bind and count, so `Global.nations` must be filled before the grid is laid out.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.fragments.DuplicatesFragment;
import com.synotor.fut18draft.fragments.MyCardsFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

public class SBNationsRecyclerAdapter extends RecyclerView.Adapter<SBNationsRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    /**
     * Side of each square cell, set once in the constructor to a fifth of the screen width; for
     * example, a width of 1080 px gives 216 px cells, so five of them span the screen.
     */
    int cellSize = 0;

    public SBNationsRecyclerAdapter() {
        // The width is read once here, so a later change to `Global.SCREEN_WIDTH` does not resize
        // the cells of an adapter that already exists.
        cellSize = Global.SCREEN_WIDTH / 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sb_nation, parent, false);

        // Inflating against the parent gives the view layout params made by the parent's layout
        // manager, so this cast holds only when the RecyclerView uses a `GridLayoutManager`.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        // Both dimensions are overwritten so every cell is square whatever size the layout XML
        // gives it.
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // `first` is the display name and `last` is the nation id, which both picks the drawable
        // (id 14 looks up "nation_large_14") and keys `collections_helper.nations`.
        Tuple<String, Integer> nation = Global.nations.get(position);
        holder.logo.setImageResource(Util.stringToResID("nation_large_"+nation.last));
        holder.name.setText(nation.first);
        // Cleared on every bind because the count is only filled in my-cards mode, and a recycled
        // holder would otherwise keep an earlier nation's count.
        holder.count.setText("");
        // Stored on the holder so that the click listener, which is created once per holder, uses
        // whichever nation is bound at the time of the click.
        holder.nationId = nation.last;
        if (Global.state_filtering == Global.StateFiltering.myCards) {
            // Shows owned over total for this nation, e.g. 3 owned of 12 gives "3/12".
            holder.count.setText(String.valueOf(MainActivity.collections_helper.nations.get(nation.last).get("my_cards_count")) + "/" +
                    String.valueOf(MainActivity.collections_helper.nations.get(nation.last).get("cards_count")));
        }
    }

    @Override
    public int getItemCount() {
        return Global.nations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public int nationId;
        public ImageView logo;
        public TextView name;
        public TextView count;

        public ViewHolder(View view) {
            super(view);

            initialize(view);
        }

        private void initialize(View view) {
            logo = (ImageView)view.findViewById(R.id.logo);
            name = (TextView)view.findViewById(R.id.name);
            count = (TextView)view.findViewById(R.id.count);

            name.setTypeface(MainActivity.typeface);
            count.setTypeface(MainActivity.typeface);
            name.setPaintFlags(name.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filtering state is checked when the cell is clicked, not when it was
                    // bound.
                    if (Global.state_filtering == Global.StateFiltering.myCards) {
                        MyCardsFragment.nation_icon.setImageDrawable(logo.getDrawable());
                        // The black multiply tint and the true tag mark the nation filter as
                        // active on the my-cards screen; the query is updated before
                        // `filterMyCards` so that filtering sees the new nation.
                        MyCardsFragment.nation.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        MyCardsFragment.nation.setTag(R.id.TAG, true);
                        MyCardsFragment.my_cards_query.nationId = nationId;
                        MainActivity.filter_players_helper.filterMyCards();
                        MainActivity.mainActivity.replaceFragment("my_cards");
                    } else if (Global.state_filtering == Global.StateFiltering.duplicates) {
                        // Same steps as the my-cards branch, applied to the duplicates screen and
                        // its query.
                        DuplicatesFragment.nation_icon.setImageDrawable(logo.getDrawable());
                        DuplicatesFragment.nation.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        DuplicatesFragment.nation.setTag(R.id.TAG, true);
                        DuplicatesFragment.duplicates_query.nationId = nationId;
                        MainActivity.filter_players_helper.filterDuplicates();
                        MainActivity.mainActivity.replaceFragment("duplicates");
                    } else {
                        // In the squad builder case no filtering runs here; only the filter
                        // screen's field, icon and query are filled before returning to it.
                        SBFiltersFragment.nation_field.setText(name.getText().toString());
                        SBFiltersFragment.nation_icon.setImageDrawable(logo.getDrawable());
                        SBFiltersFragment.sb_query.nationId = nationId;
                        MainActivity.mainActivity.replaceFragment("sb_filters");
                    }
                }
            });
        }
    }
}

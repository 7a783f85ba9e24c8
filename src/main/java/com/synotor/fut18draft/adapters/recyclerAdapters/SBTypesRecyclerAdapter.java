/*
 * Fills a grid of square cells with three fixed groups (all silver, all gold, all special)
 * followed by one cell per entry of `collections_helper.available_colors`. In my-cards mode each
 * cell also shows owned/total counts: the groups take theirs from `SBTypesFragment` statics and
 * the colors from `collections_helper.colors`. Each holder keeps the type string it was bound
 * with. A tap stores that string as the type in the query of the screen chosen by
 * `Global.state_filtering`, then switches back to that screen. For my cards and duplicates, it
 * also marks the type button and reruns their filtering.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.graphics.Color;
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
import com.synotor.fut18draft.fragments.squadBuilder.SBTypesFragment;
import com.synotor.fut18draft.utility.Util;

public class SBTypesRecyclerAdapter extends RecyclerView.Adapter<SBTypesRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    /**
     * Side of each square cell, a quarter of the screen width, so four cells span a row; for
     * example, 1080 px gives 270 px.
     */
    int cellSize = 0;

    public SBTypesRecyclerAdapter() {
        cellSize = Global.SCREEN_WIDTH / 4;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sb_league, parent, false);

        // The cast needs the RecyclerView to use a `GridLayoutManager`, since the inflated view
        // takes its layout params from the parent.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        layoutParams.height = cellSize;
        layoutParams.width = cellSize;

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String color;
        // Positions 0 to 2 are the fixed groups, and their label text is also the type string
        // later written into the queries.
        if (position == 0) {
            color = "ALL SILVER";
            holder.logo.setImageDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.cards_type_silver));
            holder.name.setText("ALL SILVER");
        } else if (position == 1) {
            color = "ALL GOLD";
            holder.logo.setImageDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.cards_type_gold));
            holder.name.setText("ALL GOLD");
        } else if (position == 2) {
            color = "ALL SPECIAL";
            holder.logo.setImageDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.cards_type_special));
            holder.name.setText("ALL SPECIAL");
        } else {
            // Colors start after the three fixed cells, so position 5 reads `available_colors`
            // index 2.
            color = MainActivity.collections_helper.available_colors.get(position-3);
            // The drawable name is the color key plus "_small".
            holder.logo.setImageResource(Util.stringToResID(color+"_small"));
            // The key maps to a display name through `card_color_names`.
            holder.name.setText(MainActivity.card_color_helper.card_color_names.get(color));
        }
        // Cleared each bind because only my-cards mode refills it, and recycled holders would
        // otherwise show an old count.
        holder.count.setText("");
        // Kept on the holder so the click listener, created once, writes the type currently bound.
        holder.color = color;
        if (Global.state_filtering == Global.StateFiltering.myCards) {
            if (position == 0) {
                // The group totals come from static fields on `SBTypesFragment` and are shown as
                // owned/total, e.g. "40/120".
                holder.count.setText(String.valueOf(SBTypesFragment.my_silver_count) + "/" + SBTypesFragment.silver_count);
            } else if (position == 1) {
                holder.count.setText(String.valueOf(SBTypesFragment.my_gold_count) + "/" + SBTypesFragment.gold_count);
            } else if (position == 2) {
                holder.count.setText(String.valueOf(SBTypesFragment.my_special_count) + "/" + SBTypesFragment.special_count);
            } else {
                // A per-color count, looked up by the same key that picked the logo.
                holder.count.setText(String.valueOf(MainActivity.collections_helper.colors.get(color).get("my_cards_count")) + "/" +
                        String.valueOf(MainActivity.collections_helper.colors.get(color).get("cards_count")));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The three extra cells match the three fixed positions handled first in
        // `onBindViewHolder`.
        return MainActivity.collections_helper.available_colors.size()+3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public String color;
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

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read at click time, so the branch follows the current filtering
                    // mode, not the one at bind time.
                    if (Global.state_filtering == Global.StateFiltering.myCards) {
                        MyCardsFragment.type_icon.setImageDrawable(logo.getDrawable());
                        // The black multiply tint and the true tag mark the type filter as active;
                        // the query is set before `filterMyCards` so that filtering uses the new
                        // type.
                        MyCardsFragment.type.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        MyCardsFragment.type.setTag(R.id.TAG, true);
                        MyCardsFragment.my_cards_query.type = color;
                        MainActivity.filter_players_helper.filterMyCards();
                        MainActivity.mainActivity.replaceFragment("my_cards");
                    } else if (Global.state_filtering == Global.StateFiltering.duplicates) {
                        DuplicatesFragment.type_icon.setImageDrawable(logo.getDrawable());
                        DuplicatesFragment.type.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        DuplicatesFragment.type.setTag(R.id.TAG, true);
                        DuplicatesFragment.duplicates_query.type = color;
                        MainActivity.filter_players_helper.filterDuplicates();
                        MainActivity.mainActivity.replaceFragment("duplicates");
                    } else {
                        // In the squad builder branch no filtering runs; only the visible field,
                        // icon and query type are set before returning to the filters screen.
                        SBFiltersFragment.type_field.setText(name.getText().toString());
                        SBFiltersFragment.type_icon.setImageDrawable(logo.getDrawable());
                        SBFiltersFragment.sb_query.type = color;
                        MainActivity.mainActivity.replaceFragment("sb_filters");
                    }
                }
            });
        }
    }
}

/*
 * Shows, as square grid cells, the clubs that Global.league_to_clubs lists for
 * SBFiltersFragment.sb_query.leagueId. That list is looked up on every count and bind, so the grid
 * follows the current leagueId. Each holder remembers the club id bound to it. A tap copies the
 * cell's name and logo into the filter screen's static club field and icon, sets the query's
 * clubId, then returns to the filter screen.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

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
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

/**
 * Grid of the clubs of the league chosen in the squad builder filters. Tapping a cell applies that
 * club as a filter and goes back to the filters.
 */
public class SBClubsRecyclerAdapter extends RecyclerView.Adapter<SBClubsRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    int cellSize = 0;

    public SBClubsRecyclerAdapter() {
        // Square cells a quarter of the screen width, for example 1080 gives 270 pixels. The width
        // is read at construction, so SCREEN_WIDTH must be set first.
        cellSize = Global.SCREEN_WIDTH / 4;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sb_league, parent, false);

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        layoutParams.height = cellSize;
        layoutParams.width = cellSize;

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // club.first is the name, club.last the id.
        Tuple<String, Integer> club = Global.league_to_clubs.get(SBFiltersFragment.sb_query.leagueId).get(position);
        // The drawable name is built from the club id, for example id 241 gives club_large_241,
        // which Util.stringToResID turns into a resource id.
        holder.logo.setImageResource(Util.stringToResID("club_large_" + club.last));
        holder.name.setText(club.first);
        // Stored on the holder because the click listener is attached once at creation, while the
        // club bound to the holder changes as holders are recycled.
        holder.clubId = club.last;
    }

    /**
     * The filters open this grid only once a league is chosen.
     */
    @Override
    public int getItemCount() {
        // leagueId must be a key of league_to_clubs. Otherwise get returns null and size throws
        // NullPointerException.
        return Global.league_to_clubs.get(SBFiltersFragment.sb_query.leagueId).size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public int clubId;
        public ImageView logo;
        public TextView name;

        public ViewHolder(View view) {
            super(view);

            initialize(view);
        }

        private void initialize(View view) {
            logo = (ImageView)view.findViewById(R.id.logo);
            name = (TextView)view.findViewById(R.id.name);

            // Called once per holder, since holders are reused and not recreated for each bind.
            name.setTypeface(MainActivity.typeface);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Name and logo are read back from the bound views and not from the data list,
                    // so they match the club this holder last displayed.
                    SBFiltersFragment.club_field.setText(name.getText().toString());
                    SBFiltersFragment.club_icon.setImageDrawable(logo.getDrawable());
                    SBFiltersFragment.sb_query.clubId = clubId;
                    MainActivity.mainActivity.replaceFragment("sb_filters");
                }
            });
        }
    }
}

/*
 * Fills the shared grid screen with one cell per entry of Global.leagues, four to a row. The base
 * class builds the RecyclerView once and rebinds it on every showing, so this class supplies only
 * the adapter. A tap writes the league's name, logo and id into SBFiltersFragment's static fields
 * and sb_query, resets the club choice to ANY, and returns to sb_filters.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

/**
 * Four-column grid of Global.leagues. A pick sets the league filter and clears the club filter,
 * whose choices depend on the league.
 */
public class SBLeaguesFragment extends SBGridFragment {

    public SBLeaguesFragment() {
        // The 4 here sets the grid's span count; it must match the 4 passed to inflateCell below,
        // or the cell width and the span width differ.
        super("sb_leagues", "LEAGUE", 4);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        return new LeaguesAdapter();
    }

    private class LeaguesAdapter extends RecyclerView.Adapter<LeaguesAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateCell(parent, R.layout.cell_sb_league, 4));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Tuple<String, Integer> league = Global.leagues.get(position);
            // The click listener is made once per holder, so it reads the id of whatever league
            // this holder was bound to last.
            holder.leagueId = league.last;
            holder.logo.setImageResource(Util.stringToResID("league_" + league.last));
            holder.name.setText(league.first);
        }

        @Override
        public int getItemCount() {
            return Global.leagues.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            int leagueId;
            ImageView logo;
            TextView name;

            ViewHolder(View view) {
                super(view);
                logo = view.findViewById(R.id.logo);
                name = view.findViewById(R.id.name);
                name.setTypeface(MainActivity.typeface);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same drawable object is handed to the filter screen's icon, so it
                        // shows the image without looking it up again.
                        SBFiltersFragment.league_field.setText(name.getText().toString());
                        SBFiltersFragment.league_icon.setImageDrawable(logo.getDrawable());
                        SBFiltersFragment.sb_query.leagueId = leagueId;
                        // The club is cleared on every league pick, even a repeat of the same
                        // league; clubId 0 goes together with the ANY label and no icon.
                        SBFiltersFragment.club_field.setText("ANY");
                        SBFiltersFragment.club_icon.setImageDrawable(null);
                        SBFiltersFragment.sb_query.clubId = 0;
                        MainActivity.mainActivity.replaceFragment("sb_filters");
                    }
                });
            }
        }
    }

}

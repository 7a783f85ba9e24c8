/*
 * Three-column grid of all leagues, and home of BadgeGridAdapter, the adapter that welcome_clubs
 * also uses. The adapter maps a list of (name, id) pairs to square cells showing the drawable
 * named prefix plus id, and leaves the action on a tap to the abstract pick. Here pick records the
 * id in the static league_id and opens welcome_clubs, which reads it on its next showing. The view
 * is built once and attached again on later showings.
 */
package com.synotor.fut18draft.fragments.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.List;

/**
 * First step of the badge choice: a grid of Global.leagues. Picking one opens welcome_clubs with
 * that league's clubs. Reached from the welcome screen, the profile's badge and the online menu
 * (Global.state_choose_badge tells which).
 */
public class WelcomeLeaguesFragment extends Fragment {

    /**
     * The league picked last; welcome_clubs shows its clubs.
     */
    public static int league_id;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            initialize();
        }
        MainActivity.current_fragment = "welcome_leagues";
        MainActivity.mainActivity.getSupportActionBar().show();
        // Ads stay hidden throughout the badge choice.
        MainActivity.mainActivity.hideAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText("LEAGUE");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        MainActivity.title.setText("");
    }

    public void initialize() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The 3 given to the adapter below must match this span count, so that each cell is one
        // column wide.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 3));
        recyclerView.setAdapter(new BadgeGridAdapter(Global.leagues, "league_", 3) {
            @Override
            void pick(int id) {
                // Set before navigating, because welcome_clubs reads it in its onCreateView.
                league_id = id;
                MainActivity.mainActivity.replaceFragment("welcome_clubs");
            }
        });
    }

    /**
     * A grid of square cells, one per (name, id) item, showing the drawable named prefix + id and
     * the name. Tapping a cell calls pick with its id.
     */
    abstract static class BadgeGridAdapter extends RecyclerView.Adapter<BadgeGridAdapter.ViewHolder> {
        List<Tuple<String, Integer>> items;
        String prefix;
        /**
         * Side in pixels of each square cell, fixed at construction.
         */
        int cell_size;

        BadgeGridAdapter(List<Tuple<String, Integer>> items, String prefix, int columns) {
            this.items = items;
            this.prefix = prefix;
            // Integer division: a 1080-wide screen gives 360 for 3 columns and 270 for 4; for 7 it
            // gives 154, so the row falls 2 pixels short.
            cell_size = Global.SCREEN_WIDTH / columns;
        }

        abstract void pick(int id);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sb_league, parent, false);
            // Inflating with the parent but without attaching gives the view the parent's layout
            // params, which are resized in place here.
            view.getLayoutParams().width = cell_size;
            view.getLayoutParams().height = cell_size;
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The click listener is made once per holder, so it passes whichever id was bound to
            // the holder last.
            holder.id = items.get(position).last;
            holder.logo.setImageResource(Util.stringToResID(prefix + holder.id));
            holder.name.setText(items.get(position).first);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            int id;
            ImageView logo;
            TextView name;

            ViewHolder(View view) {
                super(view);
                logo = (ImageView) view.findViewById(R.id.logo);
                name = (TextView) view.findViewById(R.id.name);
                name.setTypeface(MainActivity.typeface);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pick receives the id, not the position, so it stays correct after the
                        // items list is swapped.
                        pick(id);
                    }
                });
            }
        }
    }
}

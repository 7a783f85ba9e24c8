/*
 * Shows the share of all cards the user owns as a percentage, an "owned / total" count and an
 * animated progress bar, with two buttons that swap to the clubs and card-type collection screens.
 * The totals are read from DatabaseHelper's static lists on every onCreateView, so cards gained
 * since the last visit are counted. countText and the abstract CellsAdapter are shared helpers.
 * CellsAdapter gives every cell the same square size from the screen width and the column count,
 * and hands each tap to its subclass as an adapter position.
 */
package com.synotor.fut18draft.fragments.collections;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Animations;

import java.util.HashMap;

/**
 * The collection hub: the share of all cards the user owns, and the CLUBS and CARDS collections.
 */
public class CollectionsFragment extends Fragment {

    /**
     * Inflated once and kept, as in the other collection screens, and detached in onDestroyView so
     * it can be reused.
     */
    View rootView;
    AutoResizeTextView percent, count;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collections, container, false);
            initialize();
        }
        MainActivity.current_fragment = "collections";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the card grids, this screen keeps the top bar visible.
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        set();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        percent = rootView.findViewById(R.id.percent);
        count = rootView.findViewById(R.id.count);
        progressBar = rootView.findViewById(R.id.progress);
        percent.setTypeface(MainActivity.typeface);
        count.setTypeface(MainActivity.typeface);
        ((TextView) rootView.findViewById(R.id.clubs_text)).setTypeface(MainActivity.typeface);
        ((TextView) rootView.findViewById(R.id.cards_text)).setTypeface(MainActivity.typeface);
        rootView.findViewById(R.id.clubs_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.replaceFragment("collections_clubs");
            }
        });
        rootView.findViewById(R.id.cards_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.replaceFragment("collections_cards");
            }
        });
    }

    /**
     * The same truncated percentage as the main menu's collections box.
     */
    private void set() {
        // The total is the sum of both card lists, and only my_players is counted as owned.
        int total = DatabaseHelper.all_players.size() + DatabaseHelper.synotor_players.size();
        // Multiplying before dividing keeps the integer result meaningful, and the remainder is
        // dropped. For example, 157 owned of 400 gives 15700 / 400 = 39. Dividing first would give
        // 0 for any count below the total.
        int progress = 100 * DatabaseHelper.my_players.size() / total;
        percent.setText(progress + "%");
        count.setText(DatabaseHelper.my_players.size() + " / " + total);
        // The bar's target is ten times the whole percentage, e.g. 390 for 39%. It starts from 0
        // on every show, so the bar animates each time the screen appears.
        Animations.animateProgressBar(progressBar, 0, progress * 10, 1000, new DecelerateInterpolator());
    }

    /**
     * "owned/total" from a collections_helper entry, e.g. "3/27".
     */
    static String countText(HashMap<String, Integer> entry, String owned_key, String total_key) {
        // Missing keys are not checked: HashMap.get returns null, which string concatenation turns
        // into "null", e.g. "null/27".
        return entry.get(owned_key) + "/" + entry.get(total_key);
    }

    /**
     * A grid of square cells (logo, name, count) for leagues, clubs and card types; each screen
     * binds and answers taps by position.
     */
    abstract static class CellsAdapter extends RecyclerView.Adapter<CellsAdapter.ViewHolder> {
        /**
         * The side of every cell is the screen width divided by the column count, with the
         * remainder dropped. For example, 1080 / 4 = 270.
         */
        int cellSize;

        CellsAdapter(int columns) {
            cellSize = Global.SCREEN_WIDTH / columns;
        }

        /**
         * Called with the position read when the cell is tapped. Each subclass maps it to its own
         * item.
         */
        abstract void onClick(int position);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the view layout params made by
            // the RecyclerView's layout manager. The cast below relies on that layout manager
            // being a GridLayoutManager.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sb_league, parent, false);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Width and height are both forced to cellSize, so cells stay square whatever the
            // layout file sets.
            layoutParams.height = cellSize;
            layoutParams.width = cellSize;
            view.setLayoutParams(layoutParams);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView logo;
            public TextView name;
            public TextView count;

            public ViewHolder(View view) {
                super(view);
                logo = view.findViewById(R.id.logo);
                name = view.findViewById(R.id.name);
                count = view.findViewById(R.id.count);
                name.setTypeface(MainActivity.typeface);
                count.setTypeface(MainActivity.typeface);
                // One listener per holder, set at creation rather than on every bind. It reads
                // getAdapterPosition at tap time, so it follows items that moved since the holder
                // was bound.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CellsAdapter.this.onClick(getAdapterPosition());
                    }
                });
            }
        }
    }

}

/*
 * Four-column grid of card types backed by SBTypesRecyclerAdapter. Before each rebind, update
 * refreshes six public static counts: in myCards mode it counts, for the silver, gold and special
 * groups, both all players and owned players.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.support.v7.widget.RecyclerView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.adapters.recyclerAdapters.SBTypesRecyclerAdapter;
import com.synotor.fut18draft.helpers.DatabaseHelper;

/**
 * Four-column grid of card types: all silver, all gold, all special, then each colour.
 */
public class SBTypesFragment extends SBGridFragment {

    /**
     * Totals and owned counts of the three groups, shown in myCards mode.
     */
    public static int silver_count;
    public static int my_silver_count;
    public static int gold_count;
    public static int my_gold_count;
    public static int special_count;
    public static int my_special_count;

    public SBTypesFragment() {
        super("sb_types", "TYPE", 4);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        return new SBTypesRecyclerAdapter();
    }

    @Override
    void update() {
        // In any other mode the counts keep their last values, which are zero if they were never
        // computed.
        if (Global.state_filtering == Global.StateFiltering.myCards) {
            // Each pair counts one group in DatabaseHelper.all_players and again in
            // DatabaseHelper.my_players, giving a total and an owned figure per group.
            silver_count = MainActivity.filter_players_helper.countOfType(DatabaseHelper.all_players, "ALL SILVER");
            my_silver_count = MainActivity.filter_players_helper.countOfType(DatabaseHelper.my_players, "ALL SILVER");
            gold_count = MainActivity.filter_players_helper.countOfType(DatabaseHelper.all_players, "ALL GOLD");
            my_gold_count = MainActivity.filter_players_helper.countOfType(DatabaseHelper.my_players, "ALL GOLD");
            special_count = MainActivity.filter_players_helper.countOfType(DatabaseHelper.all_players, "ALL SPECIAL");
            my_special_count = MainActivity.filter_players_helper.countOfType(DatabaseHelper.my_players, "ALL SPECIAL");
        }
    }

}

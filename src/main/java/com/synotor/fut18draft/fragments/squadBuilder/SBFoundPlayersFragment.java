/*
 * Lists the players from the last squad-builder search and places the tapped one on the clicked
 * slot. found_players is filled before this screen opens. Each visit sets the title to the count,
 * shows a notice when the list is empty, rebinds the rows and scrolls to the top. Placing a player
 * sets MainActivity.clicked_card. In SBC filtering it then recomputes chemistry, rating and
 * conditions on sbc_fragment before going back; otherwise it returns to the squad builder.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The players that match sb_query. Tapping one puts it on the clicked slot and goes back to the
 * squad builder or the SBC.
 */
public class SBFoundPlayersFragment extends Fragment {

    /**
     * Kept between visits and detached in onDestroyView, so initialize runs once.
     */
    View rootView;
    RecyclerView recyclerView;
    FoundPlayersAdapter adapter;
    /**
     * Shown only when the search found nothing.
     */
    View no_players_text;
    /**
     * Written by filter_players_helper.filterSBPlayers() before this screen opens.
     */
    public static List<HashMap<String, Object>> found_players = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_found_players, container, false);
            initialize();
        }
        MainActivity.current_fragment = "sb_found_players";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        // For example, 1 gives "1 PLAYER", while 0 or 12 give "0 PLAYERS" or "12 PLAYERS".
        MainActivity.title.setText(found_players.size() + (found_players.size() == 1 ? " PLAYER" : " PLAYERS"));
        // INVISIBLE rather than GONE keeps the notice's layout space when it is hidden.
        no_players_text.setVisibility(found_players.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        // Each search replaces found_players, so the rows are rebound and the list starts from its
        // first item.
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Clears the count title set in onCreateView so the next screen does not show it.
        MainActivity.title.setText("");
    }

    public void initialize() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        no_players_text = rootView.findViewById(R.id.no_players_text);
        adapter = new FoundPlayersAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.mainActivity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The player is set on the shared clicked_card, which points at the slot chosen on the squad
     * screen.
     */
    private void place(HashMap<String, Object> player) {
        MainActivity.clicked_card.set(player);
        if (Global.state_filtering == Global.StateFiltering.sbc) {
            // Same order as SBCFragment.updateSquad: chemistry, then rating, then conditions.
            // SBCFragment only rebuilds on return when its SBC has changed, so the new card's
            // effect must be computed here.
            MainActivity.chemistry_helper.update(MainActivity.sbc_fragment.cards_with_poss, MainActivity.sbc_fragment.links_area);
            MainActivity.team_rating_helper.updateForSB(MainActivity.sbc_fragment.cards_with_poss);
            MainActivity.sbc_fragment.updateConditions();
            MainActivity.mainActivity.replaceFragment("sbc");
        } else {
            // The squad builder works out chemistry and rating each time it is shown.
            MainActivity.mainActivity.replaceFragment("squad_builder");
        }
    }

    private class FoundPlayersAdapter extends RecyclerView.Adapter<FoundPlayersAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sb_found_player, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row reads found_players afresh, so the adapter always reflects the list's
            // current contents.
            HashMap<String, Object> player = found_players.get(position);
            // Stored on every bind so a recycled holder places the player it shows now.
            holder.player = player;
            holder.card.set(player);
            // toString is called on each field, so every player map must hold name, clubName,
            // leagueName and nationName, or binding throws.
            holder.name.setText(player.get("name").toString());
            holder.club_name.setText(player.get("clubName").toString());
            holder.league_name.setText(player.get("leagueName").toString());
            holder.nation_name.setText(player.get("nationName").toString());
        }

        @Override
        public int getItemCount() {
            return found_players.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Read by the click listener at tap time, not fixed when the holder is created.
             */
            HashMap<String, Object> player;
            CardSmall card;
            TextView name, club_name, league_name, nation_name;

            ViewHolder(View view) {
                super(view);
                card = view.findViewById(R.id.card);
                name = view.findViewById(R.id.player_name);
                club_name = view.findViewById(R.id.club_name);
                league_name = view.findViewById(R.id.league_name);
                nation_name = view.findViewById(R.id.nation_name);
                // Set once per holder; it places whatever player the holder was last bound to.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        place(player);
                    }
                });
            }
        }
    }

}

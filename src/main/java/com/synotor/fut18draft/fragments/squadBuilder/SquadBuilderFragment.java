/*
 * Screen for building a free squad in eleven CardWithPosition slots on a formation field. Views
 * are inflated once; every showing sets the filtering mode to squadBuilder, lays out the field
 * again only when the formation changed, and recomputes chemistry and rating. Card taps go to
 * switch_cards_helper, which drives the blinking selection; the swap and delete buttons act on its
 * blinking_card and then end the selection. Shared state such as the helpers, clicked_card and the
 * bars comes from MainActivity's statics, imported wholesale.
 */
package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.dropDowns.DropDownSquadBuilder;
import com.synotor.fut18draft.helpers.SwitchCardsHelper;

import java.util.Arrays;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.*;

/**
 * A free squad of 11 on a formation. An empty slot opens the filters to find a player for it; a
 * filled card is selected for a swap, a move, a replacement or a delete.
 */
public class SquadBuilderFragment extends Fragment {

    /**
     * Inflated once and kept across showings; onDestroyView detaches it so it can be attached
     * again.
     */
    View rootView;
    public PercentFrameLayout field;
    public PercentFrameLayout links_area;
    /**
     * Fixed-size list of the eleven slots in card_1 to card_11 order; a slot's index equals its
     * card's tag.
     */
    public List<CardWithPosition> cards_with_poss;
    public View swap_button;
    public View delete_button;
    TextView formation_button;
    DropDownSquadBuilder dropDown;
    /**
     * shown_formation starts null, so this value is always laid out on the first showing.
     */
    public String formation = "4-4-2";
    /**
     * The formation laid out on the field; formation differs from it after a pick on
     * sb_choose_formation until the next show.
     */
    String shown_formation;
    public static int team_rating;
    public static int team_chemistry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the options entry that opens the
        // drop-down never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_squad_builder, container, false);
            initialize();
        }
        current_fragment = "squad_builder";
        // Set on every showing, so the name filter opened from here falls to sb_query.
        Global.state_filtering = Global.StateFiltering.squadBuilder;
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.hide();
        rating_chemistry_bar.show();
        // Returning from the filters with an unchanged formation skips the relayout; a new pick on
        // sb_choose_formation differs and triggers set.
        if (!formation.equals(shown_formation)) {
            shown_formation = formation;
            choose_formation_helper.set(formation, field, links_area);
            formation_button.setText("FORMATION: " + formation);
        }
        update();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        // A selection does not outlive the screen.
        if (SwitchCardsHelper.is_card_blinking) unselect();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.draft, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is always passed on to the superclass as well, so the return value is the
        // default handling's.
        if (item.getItemId() == R.id.options) dropDown.show(rootView);
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        field = rootView.findViewById(R.id.field);
        links_area = rootView.findViewById(R.id.links_area);
        swap_button = rootView.findViewById(R.id.swap_button);
        delete_button = rootView.findViewById(R.id.delete_button);
        formation_button = rootView.findViewById(R.id.formation_button);
        initializeFieldViews();
        dropDown = new DropDownSquadBuilder();
        formation_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.replaceFragment("sb_choose_formation");
            }
        });
        // The selected card gets a player found through the filters in place of its own.
        swap_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before unselect ends the selection, so the filter screen receives the slot
                // that was selected.
                clicked_card = switch_cards_helper.blinking_card;
                unselect();
                SBFiltersFragment.setClickedCardPosition();
                SBFiltersFragment.setPositionIcon();
                mainActivity.replaceFragment("sb_filters");
            }
        });
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected card is cleared first, so update recomputes links and rating
                // without it.
                switch_cards_helper.blinking_card.clear();
                unselect();
                update();
            }
        });
    }

    public void initializeFieldViews() {
        cards_with_poss = Arrays.asList((CardWithPosition) rootView.findViewById(R.id.card_1), (CardWithPosition) rootView.findViewById(R.id.card_2),
                (CardWithPosition) rootView.findViewById(R.id.card_3), (CardWithPosition) rootView.findViewById(R.id.card_4), (CardWithPosition) rootView.findViewById(R.id.card_5),
                (CardWithPosition) rootView.findViewById(R.id.card_6), (CardWithPosition) rootView.findViewById(R.id.card_7), (CardWithPosition) rootView.findViewById(R.id.card_8),
                (CardWithPosition) rootView.findViewById(R.id.card_9), (CardWithPosition) rootView.findViewById(R.id.card_10), (CardWithPosition) rootView.findViewById(R.id.card_11));
        for (int i = 0; i < 11; i++) {
            // Each card gets its slot index 0 to 10 as its tag and its own listener instance from
            // the helper's inner class.
            cards_with_poss.get(i).card.tag = i;
            cards_with_poss.get(i).card.setOnClickListener(switch_cards_helper.new CardOnClickListenerSB());
        }
    }

    /**
     * Links, position labels, chemistry and rating of the squad as it is now.
     */
    public void update() {
        chemistry_helper.update(cards_with_poss, links_area);
        team_rating_helper.updateForSB(cards_with_poss);
    }

    private void unselect() {
        // INVISIBLE hides both buttons while keeping their space in the layout.
        swap_button.setVisibility(View.INVISIBLE);
        delete_button.setVisibility(View.INVISIBLE);
        switch_cards_helper.stopBlinking();
    }

}

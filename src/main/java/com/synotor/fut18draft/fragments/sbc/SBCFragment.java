package com.synotor.fut18draft.fragments.sbc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.SBCConditions;
import com.synotor.fut18draft.customViews.dropDowns.DropDownSBC;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;
import com.synotor.fut18draft.helpers.sbc.SBC;

import java.util.Arrays;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.*;
import static com.synotor.fut18draft.utility.Animations.animateCards;

/**
 * The squad of one SBC, built from owned cards on the SBC's formation. An empty slot opens the
 * filters; the CONDITIONS button slides the conditions panel up, whose SUBMIT exchanges the squad.
 */
public class SBCFragment extends Fragment {

    public View view;
    public PercentFrameLayout field;
    public PercentFrameLayout links_area;
    public String formation;
    public List<CardWithPosition> cards_with_poss;
    public SBCConditions conditions;
    public View conditions_button;
    public View swap_button;
    public View delete_button;
    public SBC sbc;
    /**
     * The SBC the field's squad was built for. When sbc differs (another SBC was chosen, or the
     * squad was submitted and this was cleared), the next show starts a new squad.
     */
    public SBC squad_sbc;
    public static int team_rating;
    public static int team_chemistry;
    public boolean is_submit_green = false;
    public boolean is_conditions_shown = false;
    int conditions_height;
    DropDownSBC dropDownMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        current_fragment = "sbc";
        Global.state_filtering = Global.StateFiltering.sbc;
        // The view is kept, so the squad survives trips to the filters and back.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sbc, container, false);
            initialize();
        }
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.hide();
        rating_chemistry_bar.show();
        if (sbc != squad_sbc) restart();
        rating_chemistry_bar.set(team_rating, team_chemistry);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.draft, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.options) dropDownMenu.show(view);
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        field = view.findViewById(R.id.field);
        links_area = view.findViewById(R.id.links_area);
        conditions = view.findViewById(R.id.conditions);
        conditions_button = view.findViewById(R.id.conditions_button);
        swap_button = view.findViewById(R.id.swap_button);
        delete_button = view.findViewById(R.id.delete_button);
        conditions_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideConditions();
            }
        });
        // SWAP replaces the selected card through the filters; DELETE empties its slot.
        swap_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked_card = switch_cards_helper.blinking_card;
                hideCardButtons();
                SBFiltersFragment.setClickedCardPosition();
                SBFiltersFragment.setPositionIcon();
                mainActivity.replaceFragment("sb_filters");
            }
        });
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch_cards_helper.blinking_card.clear();
                hideCardButtons();
                updateSquad();
            }
        });
        dropDownMenu = new DropDownSBC();
    }

    public void initializeFieldViews() {
        cards_with_poss = Arrays.asList((CardWithPosition) view.findViewById(R.id.card_1), (CardWithPosition) view.findViewById(R.id.card_2),
                (CardWithPosition) view.findViewById(R.id.card_3), (CardWithPosition) view.findViewById(R.id.card_4), (CardWithPosition) view.findViewById(R.id.card_5),
                (CardWithPosition) view.findViewById(R.id.card_6), (CardWithPosition) view.findViewById(R.id.card_7), (CardWithPosition) view.findViewById(R.id.card_8),
                (CardWithPosition) view.findViewById(R.id.card_9), (CardWithPosition) view.findViewById(R.id.card_10), (CardWithPosition) view.findViewById(R.id.card_11));
        for (int i = 0; i < 11; i++) {
            cards_with_poss.get(i).card.tag = i;
            cards_with_poss.get(i).card.setOnClickListener(switch_cards_helper.new CardOnClickListenerSBC());
        }
    }

    /**
     * Starts an empty squad on the SBC's formation (also the restart of the options menu).
     */
    public void restart() {
        squad_sbc = sbc;
        formation = sbc.formation;
        hideConditions();
        hideCardButtons();
        choose_formation_helper.set(formation, field, links_area);
        initializeFieldViews();
        for (CardWithPosition card_with_pos : cards_with_poss) card_with_pos.clear();
        conditions.challenge_name.setText(sbc.name);
        updateSquad();
        animateCards(cards_with_poss, field, links_area);
    }

    private void hideCardButtons() {
        switch_cards_helper.stopBlinking();
        swap_button.setVisibility(View.INVISIBLE);
        delete_button.setVisibility(View.INVISIBLE);
    }

    private void updateSquad() {
        chemistry_helper.update(cards_with_poss, links_area);
        team_rating_helper.updateForSB(cards_with_poss);
        updateConditions();
    }

    /**
     * SUBMIT turns green only when every condition holds and the SBC can still be completed.
     */
    public void updateConditions() {
        sbc.updateConditions();
        conditions.adapter.notifyDataSetChanged();
        is_submit_green = sbc.isAllConditionsMet() && !sbc.isCompleted();
        if (is_submit_green) {
            conditions.submit_button.setBackgroundResource(R.drawable.sbc_submit_button);
            conditions.submit_text.setTextColor(Color.WHITE);
        } else {
            conditions.submit_button.setBackgroundColor(mainActivity.getResources().getColor(R.color.sbc_submit_gray));
            conditions.submit_text.setTextColor(mainActivity.getResources().getColor(R.color.sbc_submit_gray_text));
        }
    }

    /**
     * The panel waits below the screen; it is sized for the SBC's conditions before sliding up by
     * its height, and slides down by the same amount.
     */
    public void showHideConditions() {
        // Taps wait for the slide to end, as a second relative slide would start mid-way.
        conditions_button.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                conditions_button.setClickable(true);
            }
        }, 300);
        if (!is_conditions_shown) {
            conditions.setSize();
            conditions_height = conditions.getViewHeight();
        }
        conditions.animate().setDuration(300).translationYBy(is_conditions_shown ? conditions_height : -conditions_height).start();
        is_conditions_shown = !is_conditions_shown;
    }

    public void hideConditions() {
        if (is_conditions_shown) showHideConditions();
    }

    public void backPressed() {
        // Nothing happens while the rewards dialog is open.
        if (dialog_sbc_rewards.getParent() != null) return;
        if (is_conditions_shown) hideConditions();
        else mainActivity.replaceFragment(Global.state_sbc == Global.StateSBC.live ? "sbcs_live" : "sbcs");
    }

}

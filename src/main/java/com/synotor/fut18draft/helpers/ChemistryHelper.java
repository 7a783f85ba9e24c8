/*
 * Scores each card's chemistry from its position and link values, shows the score on the card, and
 * sums the squad total for the shared rating and chemistry bar. update first passes every card
 * through the link-drawing and position helpers held on MainActivity, and then totals the scores.
 * The total, capped at 100, is also stored in a static field of the screen named by
 * MainActivity.current_fragment. On the two-sided screens it goes to the side named by
 * Global.state_turn.
 */
package com.synotor.fut18draft.helpers;

import android.support.percent.PercentFrameLayout;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.fragments.LocalFragment;
import com.synotor.fut18draft.fragments.onlineDraft.OnlineDraftFragment;
import com.synotor.fut18draft.fragments.sbc.SBCFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SquadBuilderFragment;

import java.util.List;

public class ChemistryHelper {

    /**
     * Every card goes through both helpers before any chemistry is summed.
     */
    public void update(List<CardWithPosition> cards, PercentFrameLayout links_area) {
        for (CardWithPosition cardWithPosition: cards) {
            MainActivity.draw_links_helper.drawLinks(cardWithPosition, links_area);
            MainActivity.positions_helper.updatePositionDisplay(cardWithPosition);
        }
        findTeamChemistry(cards);
    }

    private void findTeamChemistry(List<CardWithPosition> cards) {
        int team_chemistry = 0;
        for (CardWithPosition cardWithPosition: cards)
            team_chemistry += findChemistry(cardWithPosition);
        // Each card adds up to 10, so the sum can pass 100; eleven cards at 10 give 110, which is
        // stored and shown as 100.
        team_chemistry = team_chemistry > 100 ? 100 : team_chemistry;
        MainActivity.rating_chemistry_bar.chemistry.setText(String.valueOf(team_chemistry));
        MainActivity.rating_chemistry_bar.chemistry_progress_bar.setProgress(team_chemistry);

        // Saved drafts and saved squads only display the value. Any other screen name besides
        // draft, local and online_draft falls through to the filtering check, so SBC versus squad
        // building is chosen by Global.state_filtering rather than by the screen name.
        if (!(MainActivity.current_fragment.equals("saved_draft") || MainActivity.current_fragment.equals("saved_squad")))
            if (MainActivity.current_fragment.equals("draft"))
                DraftFragment.team_chemistry = team_chemistry;
            else if (MainActivity.current_fragment.equals("local"))
                if (Global.state_turn == Global.StateTurn.left) {
                    MainActivity.local_fragment.rating_chemistry_bar_left.setChemistry(team_chemistry);
                    LocalFragment.team_chemistry_left = team_chemistry - 1500;
                } else {
                    MainActivity.local_fragment.rating_chemistry_bar_right.setChemistry(team_chemistry);
                    LocalFragment.team_chemistry_right = team_chemistry - 1500;
                }
            else if (MainActivity.current_fragment.equals("online_draft"))
                if (Global.state_turn == Global.StateTurn.left) {
                    MainActivity.online_draft_fragment.rating_chemistry_bar_left.setChemistry(team_chemistry);
                    OnlineDraftFragment.team_chemistry_left = team_chemistry - 1500;
                } else {
                    MainActivity.online_draft_fragment.rating_chemistry_bar_right.setChemistry(team_chemistry);
                    OnlineDraftFragment.team_chemistry_right = team_chemistry - 1500;
                }
            else if (Global.state_filtering == Global.StateFiltering.sbc)
                SBCFragment.team_chemistry = team_chemistry;
            else
                SquadBuilderFragment.team_chemistry = team_chemistry;
    }

    /**
     * Empty slots, marked by baseId -1, score 0 and keep their label unchanged. Otherwise the
     * position value (0, 1, 2 or anything higher) picks a row and the banded link value picks a
     * column. In rows 0 and 1, link bands 2 and 3 score alike. For example, position_chem 2 with
     * links_chem 1.2 falls in band 2, giving 8, which becomes 9 after the bonus.
     */
    private int findChemistry(CardWithPosition cardWithPosition) {
        int chemistry = 0;
        if (cardWithPosition.card.baseId != -1) {
            int position_chem = cardWithPosition.card.position_chem;
            int links_chem = getIntLinksChem(cardWithPosition.card.links_chem);
            switch (position_chem) {
                case 0:
                    switch (links_chem) {
                        case 0:
                            chemistry = 0;
                            break;
                        case 1:
                            chemistry = 1;
                            break;
                        default:
                            chemistry = 2;
                    }
                    break;
                case 1:
                    switch (links_chem) {
                        case 0:
                            chemistry = 1;
                            break;
                        case 1:
                            chemistry = 3;
                            break;
                        default:
                            chemistry = 5;
                    }
                    break;
                case 2:
                    switch (links_chem) {
                        case 0:
                            chemistry = 2;
                            break;
                        case 1:
                            chemistry = 5;
                            break;
                        case 2:
                            chemistry = 8;
                            break;
                        default:
                            chemistry = 9;
                    }
                    break;
                default:
                    switch (links_chem) {
                        case 0:
                            chemistry = 3;
                            break;
                        case 1:
                            chemistry = 6;
                            break;
                        case 2:
                            chemistry = 9;
                            break;
                        default:
                            chemistry = 10;
                    }
            }
            // The bonus lifts every placed card below the maximum, so a placed card scores at
            // least 1 and 10 stays 10 instead of becoming 11.
            if (chemistry <= 9)
                chemistry += 1;
            cardWithPosition.card.chemistry.setText("CHEM: "+chemistry);
        }
        return chemistry;
    }

    /**
     * Bands the link value: below 0.3 is 0, from 0.3 up to but not including 1 is 1, from 1
     * through 1.6 inclusive is 2, and above 1.6 is 3. For example, 0.3 gives 1, 1.6 gives 2 and
     * 1.61 gives 3.
     */
    private int getIntLinksChem(double d) {
        return d < 0.3 ? 0 : (d >= 0.3 && d < 1 ? 1 : (d >= 1 && d <= 1.6 ? 2 : 3));
    }

}

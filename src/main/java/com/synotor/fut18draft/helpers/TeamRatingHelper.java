/*
 * Computes a squad's team rating from card ratings and sends it to the shared rating bar and to
 * the active screen's static rating field. update reads an 18-card list, always taking slots 0-10
 * and taking later slots only when filled. updateForSB reads only the first 11 positioned cards.
 * Both feed calculateRating.
 */
package com.synotor.fut18draft.helpers;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.fragments.LocalFragment;
import com.synotor.fut18draft.fragments.onlineDraft.OnlineDraftFragment;
import com.synotor.fut18draft.fragments.sbc.SBCFragment;
import com.synotor.fut18draft.fragments.squadBuilder.SquadBuilderFragment;

import java.util.ArrayList;
import java.util.List;

public class TeamRatingHelper {

    public TeamRatingHelper() {
    }

    public void update(List<CardSmall> cards) {
        List<Integer> ratings = new ArrayList<>();
        // Needs at least 18 cards; slots 0-10 go in without a baseId check, while slots 11-17 are
        // appended only when filled.
        for (int i = 0; i < 11; i++) {
            ratings.add(cards.get(i).rating_num);
        }
        for (int i = 11; i < 18; i++) {
            if (cards.get(i).baseId != -1) ratings.add(cards.get(i).rating_num);
        }
        int rating = calculateRating(ratings);
        MainActivity.rating_chemistry_bar.setRating(rating);
        // A saved draft updates only the shared bar and leaves the per-screen fields untouched.
        if (!MainActivity.current_fragment.equals("saved_draft")) {
            if (MainActivity.current_fragment.equals("draft")) {
                DraftFragment.team_rating = rating;
            } else if (MainActivity.current_fragment.equals("local")) {
                if (Global.state_turn == Global.StateTurn.left) {
                    MainActivity.local_fragment.rating_chemistry_bar_left.setRating(rating);
                    // Local and online modes store each side's rating minus 1500.
                    LocalFragment.team_rating_left = rating - 1500;
                } else {
                    MainActivity.local_fragment.rating_chemistry_bar_right.setRating(rating);
                    LocalFragment.team_rating_right = rating - 1500;
                }
            } else if (MainActivity.current_fragment.equals("online_draft")) {
                if (Global.state_turn == Global.StateTurn.left) {
                    MainActivity.online_draft_fragment.rating_chemistry_bar_left.setRating(rating);
                    OnlineDraftFragment.team_rating_left = rating - 1500;
                } else {
                    MainActivity.online_draft_fragment.rating_chemistry_bar_right.setRating(rating);
                    OnlineDraftFragment.team_rating_right = rating - 1500;
                }
            }
        }
    }

    public void updateForSB(List<CardWithPosition> cards) {
        List<Integer> ratings = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            ratings.add(cards.get(i).card.rating_num);
        }
        int rating = calculateRating(ratings);
        MainActivity.rating_chemistry_bar.setRating(rating);
        if (!MainActivity.current_fragment.equals("saved_squad")) {
            // The filtering state, not current_fragment, decides whether the result goes to SBC or
            // the squad builder.
            if (Global.state_filtering == Global.StateFiltering.sbc) {
                SBCFragment.team_rating = rating;
            } else {
                SquadBuilderFragment.team_rating = rating;
            }
        }
    }

    // Average rating plus the above-average excess spread over all cards; bench cards (index 11+) count half.
    private int calculateRating(List<Integer> nums) {
        double extra = 0;
        double sum = 0;
        for (int num : nums) {
            sum += num;
        }
        // Worked case: eleven 80s plus one bench 92 give a sum of 972 and an average of 81, with
        // extra 5.5, 5.5/12 ≈ 0.46, and a result of 81. Callers always pass at least 11 ratings.
        double avg = sum / nums.size();
        for (int i = 0; i < nums.size(); i++) {
            // Indexes 0-10 are the starters because both callers append the eleven starters first.
            if (i <= 10 && nums.get(i) > avg) {
                extra = extra + nums.get(i) - avg;
            }
            if (i >= 11 && nums.get(i) > avg) {
                extra += (nums.get(i) - avg) / 2.0;
            }
        }
        return (int) Math.floor(avg + extra / nums.size());
    }
}

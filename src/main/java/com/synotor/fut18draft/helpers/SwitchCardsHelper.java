/*
 * Lets the player tap one small card to select it and tap another to swap players, on the draft,
 * local, online draft, squad builder and SBC screens. A first valid tap stores the card in
 * blinking_card and starts a fade animation, and the static is_card_blinking flag marks that a
 * selection is pending. Tapping the same card again cancels the selection, and tapping a different
 * card exchanges their player maps through switchTwoCards. After an exchange, each listener asks
 * the shared helpers to recompute chemistry, and on draft-type screens rating, for the squad the
 * cards belong to.
 */
package com.synotor.fut18draft.helpers;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.fragments.squadBuilder.SBFiltersFragment;

import java.util.HashMap;

public class SwitchCardsHelper {
    /**
     * Card chosen by the first tap; it is not cleared by stopBlinking, so only is_card_blinking
     * tells whether a selection is pending.
     */
    public CardSmall blinking_card;
    /**
     * Static, so the pending flag is shared by every helper instance and listener, while
     * blinking_card belongs to this instance.
     */
    public static boolean is_card_blinking = false;

    public SwitchCardsHelper() {
    }

    /**
     * Precondition: blinking_card must already be assigned; each caller sets it just before
     * calling.
     */
    private void startBlinking() {
        is_card_blinking = true;
        blinking_card.startAnimation(AnimationUtils.loadAnimation(MainActivity.mainActivity, R.anim.fade_out_fade_in));
    }

    public void stopBlinking() {
        is_card_blinking = false;
        // The null check lets this run before any card has ever been selected.
        if (blinking_card != null) {
            blinking_card.clearAnimation();
            // Puts the card back at full opacity in case the fade was stopped part way.
            blinking_card.setAlpha(1f);
        }
    }

    private void switchTwoCards(CardSmall card1, CardSmall card2) {
        // The first card's map is kept in temp so the second card still receives it after card1
        // has been overwritten.
        HashMap<String, Object> temp = card1.player;
        card1.set(card2.player);
        card2.set(temp);
    }

    public class CardOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Taps are ignored entirely while a player or formation pick is in progress.
            if (Global.state_choosing_player || Global.state_choosing_formation) return;
            // In an online draft, taps during the right side's turn are refused with a toast.
            if (MainActivity.current_fragment.equals("online_draft") && Global.state_turn == Global.StateTurn.right) {
                MainActivity.showToast("Please, wait for your turn", Toast.LENGTH_SHORT);
                return;
            }
            CardSmall card = (CardSmall)view;
            // Outside the single-player draft, a card counts only if its side matches the side
            // whose turn it is; on the left turn, for example, a right-side card is rejected.
            if (!MainActivity.current_fragment.equals("draft") && (Global.state_turn == Global.StateTurn.left && card.side == CardSmall.Side.right || Global.state_turn == Global.StateTurn.right && card.side == CardSmall.Side.left)) {
                MainActivity.showToast("You can't click on other player's cards", Toast.LENGTH_SHORT);
                return;
            }
            MainActivity.clicked_card = card;
            // With no pending selection this tap selects the card, even an empty one.
            if (!is_card_blinking) {
                blinking_card = MainActivity.clicked_card;
                startBlinking();
            } else {
                if (blinking_card == MainActivity.clicked_card) {
                    stopBlinking();
                } else {
                    // An empty target (baseId -1) is ignored and the first card keeps blinking;
                    // this listener never moves a player into an empty slot.
                    if (MainActivity.clicked_card.baseId != -1) {
                        // Blinking stops before the exchange; blinking_card still points at the
                        // first card, so switchTwoCards receives it.
                        stopBlinking();
                        switchTwoCards(blinking_card, MainActivity.clicked_card);
                        if (MainActivity.current_fragment.equals("draft")) {
                            MainActivity.chemistry_helper.update(MainActivity.draft_fragment.cards_with_poss, MainActivity.draft_fragment.links_area);
                            MainActivity.team_rating_helper.update(MainActivity.draft_fragment.cards);
                            MainActivity.draft_fragment.updateDBCConditions();
                            // The reward check is posted to the main handler to run 100 ms later,
                            // after the chemistry, rating and condition updates above.
                            MainActivity.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.draft_fragment.showDBCRewardsIfNeeded();
                                }
                            }, 100);
                        } else if (MainActivity.current_fragment.equals("local")) {
                            // Only the squad of the side whose turn it is gets recomputed, which
                            // matches the side check at the top.
                            if (Global.state_turn == Global.StateTurn.left) {
                                MainActivity.chemistry_helper.update(MainActivity.local_fragment.cards_with_poss_left, MainActivity.local_fragment.links_area_left);
                                MainActivity.team_rating_helper.update(MainActivity.local_fragment.cards_left);
                            } else {
                                MainActivity.chemistry_helper.update(MainActivity.local_fragment.cards_with_poss_right, MainActivity.local_fragment.links_area_right);
                                MainActivity.team_rating_helper.update(MainActivity.local_fragment.cards_right);
                            }
                        } else if (MainActivity.current_fragment.equals("online_draft")) {
                            if (Global.state_turn == Global.StateTurn.left) {
                                MainActivity.chemistry_helper.update(MainActivity.online_draft_fragment.cards_with_poss_left, MainActivity.online_draft_fragment.links_area_left);
                                MainActivity.team_rating_helper.update(MainActivity.online_draft_fragment.cards_left);
                            } else {
                                MainActivity.chemistry_helper.update(MainActivity.online_draft_fragment.cards_with_poss_right, MainActivity.online_draft_fragment.links_area_right);
                                MainActivity.team_rating_helper.update(MainActivity.online_draft_fragment.cards_right);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Squad builder variant: empty slots open the filters screen instead of being selected, and
     * this listener shows the swap and delete buttons when it starts a selection and hides them
     * when it ends one.
     */
    public class CardOnClickListenerSB implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MainActivity.clicked_card = (CardSmall)view;
            if (!is_card_blinking && MainActivity.clicked_card.baseId == -1) {
                // The tapped slot's position and icon are set up for the filters screen before
                // switching to it.
                SBFiltersFragment.setClickedCardPosition();
                SBFiltersFragment.setPositionIcon();
                MainActivity.mainActivity.replaceFragment("sb_filters");
            } else {
                if (!is_card_blinking && MainActivity.clicked_card.baseId != -1) {
                    blinking_card = MainActivity.clicked_card;
                    startBlinking();
                    MainActivity.squad_builder_fragment.swap_button.setVisibility(View.VISIBLE);
                    MainActivity.squad_builder_fragment.delete_button.setVisibility(View.VISIBLE);
                } else {
                    if (blinking_card == MainActivity.clicked_card) {
                        MainActivity.squad_builder_fragment.swap_button.setVisibility(View.INVISIBLE);
                        MainActivity.squad_builder_fragment.delete_button.setVisibility(View.INVISIBLE);
                        stopBlinking();
                    } else {
                        MainActivity.squad_builder_fragment.swap_button.setVisibility(View.INVISIBLE);
                        MainActivity.squad_builder_fragment.delete_button.setVisibility(View.INVISIBLE);
                        stopBlinking();
                        // Moving onto an empty slot copies the player across and clears the source
                        // slot instead of swapping.
                        if (MainActivity.clicked_card.baseId == -1) {
                            MainActivity.clicked_card.set(blinking_card.player);
                            blinking_card.clear();
                        } else {
                            switchTwoCards(blinking_card, MainActivity.clicked_card);
                        }
                        // Only chemistry is recomputed here; no team rating update follows the
                        // move.
                        MainActivity.chemistry_helper.update(MainActivity.squad_builder_fragment.cards_with_poss, MainActivity.squad_builder_fragment.links_area);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the squad builder listener, but it drives the SBC screen's buttons and
     * re-evaluates its conditions after each move.
     */
    public class CardOnClickListenerSBC implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MainActivity.clicked_card = (CardSmall)view;
            if (!is_card_blinking && MainActivity.clicked_card.baseId == -1) {
                SBFiltersFragment.setClickedCardPosition();
                SBFiltersFragment.setPositionIcon();
                MainActivity.mainActivity.replaceFragment("sb_filters");
            } else {
                if (!is_card_blinking && MainActivity.clicked_card.baseId != -1) {
                    blinking_card = MainActivity.clicked_card;
                    startBlinking();
                    MainActivity.sbc_fragment.swap_button.setVisibility(View.VISIBLE);
                    MainActivity.sbc_fragment.delete_button.setVisibility(View.VISIBLE);
                } else {
                    if (blinking_card == MainActivity.clicked_card) {
                        MainActivity.sbc_fragment.swap_button.setVisibility(View.INVISIBLE);
                        MainActivity.sbc_fragment.delete_button.setVisibility(View.INVISIBLE);
                        stopBlinking();
                    } else {
                        MainActivity.sbc_fragment.swap_button.setVisibility(View.INVISIBLE);
                        MainActivity.sbc_fragment.delete_button.setVisibility(View.INVISIBLE);
                        stopBlinking();
                        if (MainActivity.clicked_card.baseId == -1) {
                            MainActivity.clicked_card.set(blinking_card.player);
                            blinking_card.clear();
                        } else {
                            switchTwoCards(blinking_card, MainActivity.clicked_card);
                        }
                        MainActivity.chemistry_helper.update(MainActivity.sbc_fragment.cards_with_poss, MainActivity.sbc_fragment.links_area);
                        // Runs after the move, so the conditions are checked against the new
                        // layout.
                        MainActivity.sbc_fragment.updateConditions();
                    }
                }
            }
        }
    }

}

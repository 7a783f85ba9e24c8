/*
 * A row in the player-choice dialog that shows a small card with club, league and nation names. A
 * short tap picks the player and a press held for 300 ms previews him on the field.
 * RowTouchListener drives both paths: a press starts a gold fade and schedules previewRunnable,
 * and a release either ends the preview or picks. finishPick, preview and finishPreview each
 * branch on MainActivity.current_fragment into draft, local or online_draft variants, which write
 * into static state shared through MainActivity and Global. A preview places the player as a pick
 * does, but it does not count the pick, record the base id or close the dialog, and the dialog
 * stays invisible until finishPreview.
 */
package com.synotor.fut18draft.customViews;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

import java.util.HashMap;

public class RowChoosePlayer extends LinearLayout {

    /**
     * Holds the displayed player; its player and baseId are what a pick or preview copies into the
     * team.
     */
    public CardSmall card;
    public AutoResizeTextView club, league, nation;
    /**
     * Read from the inflated background in initialize; it is the start colour of the press fade
     * and the colour restored after release or drag-out.
     */
    public int backgroundColor;
    /**
     * Identifies this row as the touch-lock owner, is the index into indexes_of_captain_cards for
     * a first pick, and is the value sent as picked_row_index online.
     */
    public int tag;

    /**
     * Bound to the thread that builds the view; it runs the delayed preview and the delayed dialog
     * hide after an online pick.
     */
    Handler handler = new Handler();

    // Runs after a long press and shows the player on the field as a preview
    Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            isPreviewing = true;
            preview();
        }
    };
    /**
     * A new animator is built on every ACTION_DOWN, so release and drag-out stop the one from the
     * latest press.
     */
    ObjectAnimator colorAnimator;
    /**
     * Set by previewRunnable and cleared on release, so the release that follows a preview ends it
     * instead of picking.
     */
    boolean isPreviewing = false;

    public RowChoosePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, which the findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.row_choose_player, this);
        initialize();
    }

    public void initialize() {
        card = findViewById(R.id.card);
        club = findViewById(R.id.club_name);
        league = findViewById(R.id.league_name);
        nation = findViewById(R.id.nation_name);

        setOnTouchListener(new RowTouchListener());

        // The layout background must be a plain ColorDrawable; any other drawable makes this cast
        // throw.
        backgroundColor = ((ColorDrawable) getBackground()).getColor();
    }

    /**
     * The map must hold clubName, leagueName and nationName; a missing key gives null and toString
     * throws.
     */
    public void set(HashMap<String, Object> player) {
        card.set(player);
        club.setText(player.get("clubName").toString());
        league.setText(player.get("leagueName").toString());
        nation.setText(player.get("nationName").toString());
    }

    /**
     * Alpha is reset because hideRow fades the row out and removes its listener; a hidden row
     * stays untouchable until the fade-in ends and a fresh listener is set.
     */
    public void animateRow(int startOffset) {
        this.setAlpha(1f);
        Animation animation = Animations.fadeInAnimation(500, startOffset);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                setOnTouchListener(new RowTouchListener());
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        startAnimation(animation);
    }

    /**
     * Any current_fragment value other than the three names makes this a no-op.
     */
    public void finishPick() {
        if (MainActivity.current_fragment.equals("draft"))
            finishPickForDraft();
        else if (MainActivity.current_fragment.equals("local"))
            finishPickForLocal();
        else if (MainActivity.current_fragment.equals("online_draft"))
            finishPickForOnline();
    }

    private class RowTouchListener implements OnTouchListener {

        Rect touchBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only one row reacts at a time. -1 means no row is held; other rows return false
            // until the holder's ACTION_UP or ACTION_CANCEL releases the lock.
            if (MainActivity.dialog_choose_player.touched_row_index == -1 || MainActivity.dialog_choose_player.touched_row_index == tag)
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        MainActivity.dialog_choose_player.touched_row_index = tag;

                        // Stored in the parent's coordinates, which is why later hit tests add the
                        // view's left and top to the event position.
                        touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        // The property name makes the animator call setBackgroundColor, blending
                        // from the row colour to gold through ArgbEvaluator.
                        colorAnimator = ObjectAnimator.ofObject(RowChoosePlayer.this, "backgroundColor",
                                new ArgbEvaluator(),
                                backgroundColor, MainActivity.mainActivity.getResources().getColor(R.color.gold));
                        colorAnimator.setDuration(300);
                        colorAnimator.start();

                        // The delay equals the fade length, so the preview starts just as the row
                        // turns fully gold.
                        handler.postDelayed(previewRunnable, 300);

                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        MainActivity.dialog_choose_player.touched_row_index = -1;

                        // end() jumps the animator to gold, so the background is set back to the
                        // saved colour explicitly afterwards.
                        colorAnimator.end();
                        colorAnimator.cancel();
                        setBackgroundColor(backgroundColor);

                        // Removing the pending preview is what keeps a release within 300 ms a
                        // plain tap.
                        handler.removeCallbacks(previewRunnable);

                        // A release after a preview only ends it and never picks. Otherwise a pick
                        // needs the release inside the row: event x/y are view-relative, so adding
                        // left/top puts them in the parent coordinates of touchBounds. A cancel
                        // never picks.
                        if (isPreviewing)
                            finishPreview();
                        else
                            if (touchBounds != null && event.getAction() == MotionEvent.ACTION_UP)
                                if (touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                                    finishPick();

                        isPreviewing = false;

                        return true;
                    // Dragging out clears the highlight and pending preview, but touched_row_index
                    // stays set until ACTION_UP or ACTION_CANCEL.
                    case MotionEvent.ACTION_MOVE:
                        if (touchBounds != null)
                            if (!touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                colorAnimator.end();
                                colorAnimator.cancel();
                                setBackgroundColor(backgroundColor);
                                handler.removeCallbacks(previewRunnable);
                            }

                        return false;
                }
            // Rows that do not hold the lock, and unhandled actions, return false and leave the
            // event unconsumed.
            return false;
        }
    }

    /**
     * Vibrates for 30 ms, places the player through the mode's preview method, then hides the
     * dialog so the field behind it is visible.
     */
    private void preview() {
        ((Vibrator) MainActivity.mainActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);

        if (MainActivity.current_fragment.equals("draft"))
            previewForDraft();
        else if (MainActivity.current_fragment.equals("local"))
            previewForLocal();
        else if (MainActivity.current_fragment.equals("online_draft"))
            previewForOnline();

        MainActivity.dialog_choose_player.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes the mode-specific preview state, then brings the dialog back for the next choice.
     */
    public void finishPreview() {
        if (MainActivity.current_fragment.equals("draft"))
            finishPreviewForDraft();
        else if (MainActivity.current_fragment.equals("local"))
            finishPreviewForLocal();
        else if (MainActivity.current_fragment.equals("online_draft"))
            finishPreviewForOnline();

        MainActivity.dialog_choose_player.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is removed before the fade so a row that is fading out cannot be picked a
     * second time.
     */
    private void hideRow() {
        this.setOnTouchListener(null);
        Animations.fadeOut(this, 300, 0);
    }

    /**
     * On the first pick (count 0) the target card is the captain slot mapped from this row's tag.
     * Later picks fill clicked_card, which is already set elsewhere. Chemistry is refreshed only
     * when the card's tag is below 11, and the rating is always refreshed.
     */
    private void finishPickForDraft() {
        Global.state_choosing_player = false;

        if (MainActivity.draft_fragment.num_of_picked_players == 0)
            MainActivity.clicked_card =
                    MainActivity.draft_fragment.cards.get(MainActivity.player_logic_helper.indexes_of_captain_cards.get(tag));

        MainActivity.clicked_card.set(card.player);

        if (MainActivity.clicked_card.tag < 11)
            MainActivity.chemistry_helper.update(MainActivity.draft_fragment.cards_with_poss,
                    MainActivity.draft_fragment.links_area);

        MainActivity.team_rating_helper.update(MainActivity.draft_fragment.cards);
        // Records the picked player's base id in the fragment's base_ids list.
        MainActivity.draft_fragment.base_ids.add(card.baseId);

        MainActivity.draft_fragment.num_of_picked_players++;

        // After a card is filled, tapping it goes to the switch-cards listener.
        MainActivity.clicked_card.setOnClickListener(MainActivity.switch_cards_helper.new CardOnClickListener());

        // The count is incremented first, so the finish area appears right after the 23rd pick,
        // when the count goes from 22 to 23.
        if (MainActivity.draft_fragment.num_of_picked_players == 23)
            MainActivity.draft_fragment.finish_area.setVisibility(View.VISIBLE);

        MainActivity.draft_fragment.updateDBCConditions();

        MainActivity.dialog_choose_player.hide();
    }

    /**
     * Repeats the placement steps of finishPickForDraft only. With the count still 0, the captain
     * slot is recomputed from the tag when the real pick follows.
     */
    private void previewForDraft() {
        if (MainActivity.draft_fragment.num_of_picked_players == 0)
            MainActivity.clicked_card =
                    MainActivity.draft_fragment.cards.get(MainActivity.player_logic_helper.indexes_of_captain_cards.get(tag));

        MainActivity.clicked_card.set(card.player);

        if (MainActivity.clicked_card.tag < 11)
            MainActivity.chemistry_helper.update(MainActivity.draft_fragment.cards_with_poss,
                    MainActivity.draft_fragment.links_area);

        MainActivity.team_rating_helper.update(MainActivity.draft_fragment.cards);

        MainActivity.draft_fragment.updateDBCConditions();
    }

    /**
     * Only while choosing the captain, clears the cards_with_poss entry at the previewed card's
     * tag; later previews leave nothing to clear here.
     */
    private void finishPreviewForDraft() {
        if (MainActivity.draft_fragment.num_of_picked_players == 0)
            if (MainActivity.clicked_card != null)
                if (MainActivity.clicked_card.tag < 11) {
                    MainActivity.draft_fragment.cards_with_poss.get(MainActivity.clicked_card.tag).clear();
                }
    }

    /**
     * Two players share the device and Global.state_turn selects the side. The slot filled is the
     * one with clicked_card's tag on that side's list, and the pagers scroll to that side's page.
     * Each round takes two calls: the first only advances the timer turn, and the second finishes
     * the round.
     */
    private void finishPickForLocal() {
        if (Global.state_turn == Global.StateTurn.left) {
            if (MainActivity.local_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.local_fragment.cards_left.get(MainActivity.player_logic_helper.indexes_of_captain_cards.get(tag));

            MainActivity.local_fragment.cards_left.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.local_fragment.cards_with_poss_left,
                        MainActivity.local_fragment.links_area_left);

            MainActivity.team_rating_helper.update(MainActivity.local_fragment.cards_left);

            // Left side is page 0; the right side scrolls by one screen width for the field and
            // one pager width for the bar.
            MainActivity.local_fragment.field_view_pager.scrollTo(0, 0);
            MainActivity.rating_chemistry_bar_view_pager.scrollTo(0, 0);
        } else {
            if (MainActivity.local_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.local_fragment.cards_right.get(MainActivity.player_logic_helper.indexes_of_captain_cards.get(tag));

            MainActivity.local_fragment.cards_right.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.local_fragment.cards_with_poss_right,
                        MainActivity.local_fragment.links_area_right);

            MainActivity.team_rating_helper.update(MainActivity.local_fragment.cards_right);

            MainActivity.local_fragment.field_view_pager.scrollTo(Global.SCREEN_WIDTH, 0);
            MainActivity.rating_chemistry_bar_view_pager.scrollTo(MainActivity.rating_chemistry_bar_view_pager.getWidth(), 0);
        }

        // One base_ids list covers both sides.
        MainActivity.local_fragment.base_ids.add(card.baseId);

        hideRow();

        // While is_first_player_picked is false this is the first pick of the round, so only the
        // turn passes.
        if (!MainActivity.dialog_choose_player.is_first_player_picked)
            MainActivity.timer_bar.nextTurn();
        else {
            // The round ends here: both sides' cards at the same tag get switch listeners, the
            // count goes up once per round, and the dialog closes.
            Global.state_choosing_player = false;

            MainActivity.local_fragment.cards_left.get(MainActivity.clicked_card.tag)
                    .setOnClickListener(MainActivity.switch_cards_helper.new CardOnClickListener());
            MainActivity.local_fragment.cards_right.get(MainActivity.clicked_card.tag)
                    .setOnClickListener(MainActivity.switch_cards_helper.new CardOnClickListener());

            MainActivity.local_fragment.num_of_picked_players++;

            // The count goes up once per round, so the finish areas on both sides appear after 23
            // rounds.
            if (MainActivity.local_fragment.num_of_picked_players == 23) {
                MainActivity.local_fragment.finish_area_left.setVisibility(View.VISIBLE);
                MainActivity.local_fragment.finish_area_right.setVisibility(View.VISIBLE);
            }

            MainActivity.dialog_choose_player.hide();
        }

        // Toggled on every call, so picks alternate between the first and second branch.
        MainActivity.dialog_choose_player.is_first_player_picked =
                !MainActivity.dialog_choose_player.is_first_player_picked;
    }

    /**
     * Same placement as finishPickForLocal, without the base id, hideRow or the turn and round
     * handling.
     */
    private void previewForLocal() {
        if (Global.state_turn == Global.StateTurn.left) {
            if (MainActivity.local_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.local_fragment.cards_left.get(MainActivity.player_logic_helper.indexes_of_captain_cards.get(tag));

            MainActivity.local_fragment.cards_left.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.local_fragment.cards_with_poss_left,
                        MainActivity.local_fragment.links_area_left);

            MainActivity.team_rating_helper.update(MainActivity.local_fragment.cards_left);

            MainActivity.local_fragment.field_view_pager.scrollTo(0, 0);
            MainActivity.rating_chemistry_bar_view_pager.scrollTo(0, 0);
        } else {
            if (MainActivity.local_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.local_fragment.cards_right.get(MainActivity.player_logic_helper.indexes_of_captain_cards.get(tag));

            MainActivity.local_fragment.cards_right.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.local_fragment.cards_with_poss_right,
                        MainActivity.local_fragment.links_area_right);

            MainActivity.team_rating_helper.update(MainActivity.local_fragment.cards_right);

            MainActivity.local_fragment.field_view_pager.scrollTo(Global.SCREEN_WIDTH, 0);
            MainActivity.rating_chemistry_bar_view_pager.scrollTo(MainActivity.rating_chemistry_bar_view_pager.getWidth(), 0);
        }
    }

    /**
     * Only before the first round is counted, clears the cards_with_poss entry for the active side
     * at the previewed card's tag.
     */
    private void finishPreviewForLocal() {
        if (MainActivity.local_fragment.num_of_picked_players == 0)
            if (MainActivity.clicked_card != null) {
                if (Global.state_turn == Global.StateTurn.left)
                    MainActivity.local_fragment.cards_with_poss_left.get(MainActivity.clicked_card.tag).clear();
                else
                    MainActivity.local_fragment.cards_with_poss_right.get(MainActivity.clicked_card.tag).clear();
            }
    }

    /**
     * The captain slot comes from player_logic_helper.captain_index rather than from this row's
     * tag. Both sides then fill the slot at clicked_card's tag, and the pagers always return to
     * page 0 whichever side picked.
     */
    public void finishPickForOnline() {
        if (Global.state_turn == Global.StateTurn.left) {
            if (MainActivity.online_draft_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.online_draft_fragment.cards_left.get(MainActivity.player_logic_helper.captain_index);

            MainActivity.online_draft_fragment.cards_left.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.online_draft_fragment.cards_with_poss_left,
                        MainActivity.online_draft_fragment.links_area_left);

            MainActivity.team_rating_helper.update(MainActivity.online_draft_fragment.cards_left);

            // A pick made before time ran out resets the inactivity counter; this happens only on
            // the left branch.
            if (!MainActivity.timer_bar.time_is_up)
                MainActivity.timer_bar.inactivity_count = 0;
        } else {
            if (MainActivity.online_draft_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.online_draft_fragment.cards_right.get(MainActivity.player_logic_helper.captain_index);

            MainActivity.online_draft_fragment.cards_right.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.online_draft_fragment.cards_with_poss_right,
                        MainActivity.online_draft_fragment.links_area_right);

            MainActivity.team_rating_helper.update(MainActivity.online_draft_fragment.cards_right);
        }

        MainActivity.online_draft_fragment.field_view_pager.scrollTo(0, 0);
        MainActivity.rating_chemistry_bar_view_pager.scrollTo(0, 0);

        MainActivity.online_draft_fragment.base_ids.add(card.baseId);

        hideRow();

        // First pick of a round: a left-side pick sends this row's tag, and blocking_view is shown
        // after a left pick and removed after a right pick.
        if (!MainActivity.dialog_choose_player.is_first_player_picked) {
            if (Global.state_turn == Global.StateTurn.left)
                MainActivity.games_helper.send("picked_row_index", tag, null);
            MainActivity.dialog_choose_player.blocking_view.setVisibility(Global.state_turn == Global.StateTurn.left ? View.VISIBLE : View.GONE);
            MainActivity.timer_bar.nextTurn();
        } else {
            if (Global.state_turn == Global.StateTurn.left) {
                MainActivity.games_helper.send("picked_row_index", tag, null);
                MainActivity.dialog_choose_player.hide();
            } else
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.dialog_choose_player.hide();
                    }
                }, 300);

            MainActivity.timer_bar.resetTimer();

            Global.state_choosing_player = false;

            // Only the left side's card at that tag gets a switch listener here.
            MainActivity.online_draft_fragment.cards_left.get(MainActivity.clicked_card.tag)
                    .setOnClickListener(MainActivity.switch_cards_helper.new CardOnClickListener());

            MainActivity.online_draft_fragment.num_of_picked_players++;

            // After the 23rd round the turn is set back to left and the timer is changed through
            // setTo2Min.
            if (MainActivity.online_draft_fragment.num_of_picked_players == 23) {
                MainActivity.online_draft_fragment.finish_area_left.setVisibility(View.VISIBLE);
                Global.state_turn = Global.StateTurn.left;
                MainActivity.timer_bar.setTo2Min();
            }
        }

        MainActivity.dialog_choose_player.is_first_player_picked =
                !MainActivity.dialog_choose_player.is_first_player_picked;
    }

    /**
     * Only the left side is placed; on a right turn a preview only vibrates and hides the dialog.
     */
    private void previewForOnline() {
        if (Global.state_turn == Global.StateTurn.left) {
            if (MainActivity.online_draft_fragment.num_of_picked_players == 0)
                MainActivity.clicked_card =
                        MainActivity.online_draft_fragment.cards_left.get(MainActivity.player_logic_helper.captain_index);

            MainActivity.online_draft_fragment.cards_left.get(MainActivity.clicked_card.tag).set(card.player);

            if (MainActivity.clicked_card.tag < 11)
                MainActivity.chemistry_helper.update(MainActivity.online_draft_fragment.cards_with_poss_left,
                        MainActivity.online_draft_fragment.links_area_left);

            MainActivity.team_rating_helper.update(MainActivity.online_draft_fragment.cards_left);

            MainActivity.online_draft_fragment.field_view_pager.scrollTo(0, 0);
            MainActivity.rating_chemistry_bar_view_pager.scrollTo(0, 0);
        }
    }

    /**
     * Clears state only for a left-side preview before the first counted round.
     */
    private void finishPreviewForOnline() {
        if (MainActivity.online_draft_fragment.num_of_picked_players == 0)
            if (MainActivity.clicked_card != null)
                if (Global.state_turn == Global.StateTurn.left)
                    MainActivity.online_draft_fragment.cards_with_poss_left.get(MainActivity.clicked_card.tag).clear();
    }
}

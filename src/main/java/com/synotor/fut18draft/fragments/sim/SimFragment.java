/*
 * Draws and advances a 16-club knockout bracket, reading all tournament state from the shared
 * sim_helper: current_round, the index lists for each stage, num_of_wins, goals and winner_index.
 * Club images start on 28 dark placeholder slots (16 for stage one, 8 for stage two, 4 for stage
 * three) and are animated along 23 dot views from one stage to the next. Round 0 lays out a fresh
 * bracket; other rounds replay their step whenever the view is created, and the rewards dialog
 * opens once the player has lost or round 4 is shown. The play button's touch listener is removed
 * on release and restored only when the move animation ends, so a new round cannot be triggered
 * mid-animation.
 */
package com.synotor.fut18draft.fragments.sim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.fragments.DraftFragment;
import com.synotor.fut18draft.helpers.sim.Team;
import com.synotor.fut18draft.utility.Tuple;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.current_fragment;
import static com.synotor.fut18draft.MainActivity.dialog_draft_rewards_packs;
import static com.synotor.fut18draft.MainActivity.dialog_draft_summary;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.rating_chemistry_bar;
import static com.synotor.fut18draft.MainActivity.rewards_helper;
import static com.synotor.fut18draft.MainActivity.sim_helper;
import static com.synotor.fut18draft.MainActivity.stats;
import static com.synotor.fut18draft.MainActivity.top_bar;
import static com.synotor.fut18draft.MainActivity.typeface;
import static com.synotor.fut18draft.utility.Util.restartApp;

public class SimFragment extends Fragment {

    View rootView;
    String placeholderText = "blah";

    /**
     * Filled once in initialize: dots holds dot_1..dot_23 at indices 0..22, clubs holds
     * club_1..club_16 and darkClubs holds dark_club_1..dark_club_28.
     */
    List<View> dots = new ArrayList<>();
    List<ImageView> clubs = new ArrayList<>();
    List<ImageView> darkClubs = new ArrayList<>();
    /**
     * These animator fields are overwritten by every move call, so animatorSet only refers to the
     * most recently started set.
     */
    ObjectAnimator moveX, moveY, moveX2, moveY2, moveXToFinal, moveX3, scaleUp, scaleUp2;
    AnimatorSet animatorSet;
    RoundedButton playButton, exitButton;
    AutoResizeTextView playButtonText, exitButtonText, scoreLeft, scoreRight;
    MaterialDialog confirmDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As with other retained views, inflation and lookups run only once; the per-visit setup
        // below runs every time.
        if (rootView == null) {rootView = inflater.inflate(R.layout.fragment_sim, container, false); initialize();}

        current_fragment = "sim";
        mainActivity.getSupportActionBar().hide();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.hide();
        rating_chemistry_bar.hide();

        if (sim_helper == null) {restartApp(getActivity());}
        // Round 0 means nothing has been shown yet, so the bracket is built from scratch;
        // otherwise the current round's step is replayed.
        if (sim_helper.current_round == 0) {set();}
        else {
            actionForCurrentRound();
            // num_of_wins below current_round means the player has lost a match. For example,
            // round 2 with 1 win opens the dialog, and so does round 4 whatever the result.
            if (sim_helper.num_of_wins < sim_helper.current_round || sim_helper.current_round == 4) {
                dialog_draft_rewards_packs.show(rewards_helper.getDraftRewards(sim_helper.num_of_wins,
                        DraftFragment.team_chemistry, DraftFragment.team_rating, dialog_draft_summary.value_leagues));
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) {((ViewGroup) rootView.getParent()).removeView(rootView);}

    }

    public void initialize() {
        playButton = (RoundedButton) rootView.findViewById(R.id.play_button);
        exitButton = (RoundedButton) rootView.findViewById(R.id.exit_button);
        playButtonText = (AutoResizeTextView) rootView.findViewById(R.id.play_button_text);
        exitButtonText = (AutoResizeTextView) rootView.findViewById(R.id.exit_button_text);
        scoreLeft = (AutoResizeTextView) rootView.findViewById(R.id.score_left);
        scoreRight = (AutoResizeTextView) rootView.findViewById(R.id.score_right);

        // Ids are resolved by name at runtime. Dots 0..7 and 8..15 are the two stage-two
        // waypoints, 16..19 are stage three, and 20..22 are the final.
        for (int i = 1; i <= 23; i ++) {dots.add(rootView.findViewById(mainActivity.getResources().getIdentifier("dot_" + i, "id", mainActivity.getPackageName())));}
        for (int i = 1; i <= 28; i ++) {darkClubs.add((ImageView) rootView.findViewById(mainActivity.getResources().getIdentifier("dark_club_" + i, "id", mainActivity.getPackageName())));}
        for (int i = 1; i <= 16; i ++) {clubs.add((ImageView) rootView.findViewById(mainActivity.getResources().getIdentifier("club_" + i, "id", mainActivity.getPackageName())));}

        // Only the exit button gets its listener here; the play button's listener is attached in
        // reset and again after each animation.
        exitButton.setOnTouchListener(new ButtonOnTouchListener());
        confirmDialog = new MaterialDialog.Builder(mainActivity)
                .content("Your current progress will be lost. Are you sure you want to continue?")
                .positiveText("OK").negativeText("Cancel").theme(Theme.LIGHT).titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER).typeface(typeface, typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming abandons the tournament and returns to the draft screen.
                        mainActivity.replaceFragment("draft");
                    }
                })
                .build();
        confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        confirmDialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        confirmDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }

    private void set() {
        reset();
        showClubs();
    }

    /**
     * Each of the 16 clubs is snapped onto its stage-one placeholder's position and scale and made
     * fully visible, undoing earlier moves, fades and scaling.
     */
    private void reset() {
        scoreLeft.setText("");
        scoreRight.setText("");
        playButton.setOnTouchListener(new ButtonOnTouchListener());
        for (int i = 0; i < 16; i ++) {
            clubs.get(i).setX(darkClubs.get(i).getX());
            clubs.get(i).setY(darkClubs.get(i).getY());
            clubs.get(i).setScaleX(darkClubs.get(i).getScaleX());
            clubs.get(i).setScaleY(darkClubs.get(i).getScaleY());
            clubs.get(i).setVisibility(View.VISIBLE);
            clubs.get(i).setAlpha(1f);
        }
    }

    /**
     * A clubId of -1 marks the player's own team and uses the player logo; any other id uses the
     * drawable named club_large_<id>. Later-stage placeholders get the logos of the teams already
     * listed for those slots, then all placeholders are hidden until their round reveals them.
     */
    private void showClubs() {
        int clubId;
        for (int i = 0; i < 16; i ++) {
            clubId = sim_helper.teams.get(sim_helper.stage_one_indexes.get(i)).clubId;
            if (clubId == -1) {clubs.get(i).setImageResource(R.drawable.player_team_logo_small); darkClubs.get(i).setImageResource(R.drawable.player_team_logo_small);}
            else {clubs.get(i).setImageResource(Util.stringToResID("club_large_" + clubId)); darkClubs.get(i).setImageResource(Util.stringToResID("club_large_" + clubId));}
        }
        for (int i = 0; i < 8; i ++) {
            clubId = sim_helper.teams.get(sim_helper.stage_two_indexes.get(i)).clubId;
            if (clubId == -1) {darkClubs.get(16 + i).setImageResource(R.drawable.player_team_logo_small);}
            else {darkClubs.get(16 + i).setImageResource(Util.stringToResID("club_large_" + clubId));}
        }
        for (int i = 0; i < 4; i ++) {
            clubId = sim_helper.teams.get(sim_helper.stage_three_indexes.get(i)).clubId;
            if (clubId == -1) {darkClubs.get(24 + i).setImageResource(R.drawable.player_team_logo_small);}
            else {darkClubs.get(24 + i).setImageResource(Util.stringToResID("club_large_" + clubId));}
        }
        for (View view : darkClubs) {view.setVisibility(View.INVISIBLE);}
    }

    /**
     * Rounds outside 1..4 do nothing.
     */
    private void actionForCurrentRound() {
        switch (sim_helper.current_round) {
            case 1: roundOneActions(); break;
            case 2: roundTwoActions(); break;
            case 3: roundThreeActions(); break;
            case 4: roundFourActions(); break;
        }
    }

    /**
     * Reveals the stage-one placeholders, hides each club not listed for stage two, and starts a
     * separate animation for each advancing club, so they all move at once.
     */
    private void roundOneActions() {
        for (int i = 0; i < 16; i ++) {darkClubs.get(i).setVisibility(View.VISIBLE);}
        for (int i : sim_helper.stage_one_indexes) {if (!sim_helper.stage_two_indexes.contains(i)) {clubs.get(i).setVisibility(View.INVISIBLE);}}
        for (int i : sim_helper.stage_two_indexes) {moveClubToStageTwo(i);}
    }

    private void roundTwoActions() {
        for (int i = 0; i < 8; i ++) {darkClubs.get(16 + i).setVisibility(View.VISIBLE);}
        for (int i : sim_helper.stage_two_indexes) {if (!sim_helper.stage_three_indexes.contains(i)) {clubs.get(i).setVisibility(View.INVISIBLE);}}
        for (int i : sim_helper.stage_three_indexes) {moveClubToStageThree(i);}
    }

    private void roundThreeActions() {
        for (int i = 0; i < 4; i ++) {darkClubs.get(24 + i).setVisibility(View.VISIBLE);}
        for (int i : sim_helper.stage_three_indexes) {if (!sim_helper.stage_four_indexes.contains(i)) {clubs.get(i).setVisibility(View.INVISIBLE);}}
        moveClubsToStageFour();
    }

    private void roundFourActions() {
        int goal_left = 0, goal_right = 0;
        // The score comes from goals entry current_round - 1 (index 3) only when at least four
        // opponents were played; otherwise it stays 0-0.
        if (sim_helper.current_round <= sim_helper.teams_played_against.size()) {
            goal_left = sim_helper.goals.get(sim_helper.current_round - 1).first;
            goal_right = sim_helper.goals.get(sim_helper.current_round - 1).last;
        }
        // When the player is the left finalist and won (num_of_wins 4), goals (2,1) show as 2 on
        // the left and 1 on the right; after a loss they show swapped as 1-2. The next branch
        // mirrors this for a player on the right.
        if (sim_helper.teams.get(sim_helper.stage_four_indexes.get(0)).clubId == -1) {
            scoreLeft.setText(String.valueOf(sim_helper.num_of_wins == 4 ? goal_left : goal_right));
            scoreRight.setText(String.valueOf(sim_helper.num_of_wins == 4 ? goal_right : goal_left));
        }
        else if (sim_helper.teams.get(sim_helper.stage_four_indexes.get(1)).clubId == -1) {
            scoreRight.setText(String.valueOf(sim_helper.num_of_wins == 4 ? goal_left : goal_right));
            scoreLeft.setText(String.valueOf(sim_helper.num_of_wins == 4 ? goal_right : goal_left));
        }
        else {
            Team first = sim_helper.teams.get(sim_helper.stage_four_indexes.get(0));
            Team last = sim_helper.teams.get(sim_helper.stage_four_indexes.get(1));
            // With no player team in the final, getNumOfGoals is told which side won; the left
            // label shows goals.first when the first finalist won and goals.last otherwise.
            boolean isFirstTheWinner = sim_helper.stage_four_indexes.get(0) == sim_helper.winner_index;
            Tuple<Integer, Integer> goals = sim_helper.getNumOfGoals(first, last, isFirstTheWinner);
            scoreLeft.setText(String.valueOf(isFirstTheWinner ? goals.first : goals.last));
            scoreRight.setText(String.valueOf(isFirstTheWinner ? goals.last : goals.first));
        }
        // The losing finalist fades to half opacity over 500 ms.
        if (sim_helper.stage_four_indexes.get(0) == sim_helper.winner_index) {
            clubs.get(sim_helper.stage_four_indexes.get(1)).animate().alpha(.5f).setStartDelay(0).setDuration(500).start();
        }
        else {clubs.get(sim_helper.stage_four_indexes.get(0)).animate().alpha(.5f).setStartDelay(0).setDuration(500).start();}
        // A tournament counts as won only when the winning team is the player's own, and stats are
        // saved at once.
        if (sim_helper.teams.get(sim_helper.winner_index).clubId == -1) {
            stats.tournaments_won ++;
            stats.save();
        }

    }

    /**
     * team_index / 2 picks the match pair; for example, team 5 goes to dot 2's y, then dot 2's x,
     * then dot 10's y, one step after another. The play button is re-enabled when the last step
     * ends.
     */
    private void moveClubToStageTwo(int team_index) {
        View dot1 = dots.get(team_index / 2);
        View dot2 = dots.get(8 + team_index / 2);
        ImageView club = clubs.get(team_index);
        moveY = ObjectAnimator.ofFloat(club, "y", getDotCenterY(dot1));
        moveX = ObjectAnimator.ofFloat(club, "x", getDotCenterX(dot1));
        moveY2 = ObjectAnimator.ofFloat(club, "y", getDotCenterY(dot2));
        moveY2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playButton.setOnTouchListener(new ButtonOnTouchListener());
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(moveY, moveX, moveY2);
        animatorSet.start();
    }

    private void moveClubToStageThree(int team_index) {
        // team_index / 4 picks the group of four; for example, team 13 goes to dot 19 (16 + 3),
        // first along x and then along y.
        View dot1 = dots.get(16 + team_index / 4);
        ImageView club = clubs.get(team_index);
        moveX = ObjectAnimator.ofFloat(club, "x", getDotCenterX(dot1));
        moveY = ObjectAnimator.ofFloat(club, "y", getDotCenterY(dot1));
        moveY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playButton.setOnTouchListener(new ButtonOnTouchListener());
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(moveX, moveY);
        animatorSet.start();
    }

    /**
     * The first finalist moves through dot 20 to dot 21 and the second through dot 20 to dot 22,
     * then each is scaled to 1.4 in turn. The play button returns only after the final scale ends.
     */
    private void moveClubsToStageFour() {
        ImageView club1 = clubs.get(sim_helper.stage_four_indexes.get(0));
        ImageView club2 = clubs.get(sim_helper.stage_four_indexes.get(1));
        moveX = ObjectAnimator.ofFloat(club1, "x", getDotCenterX(dots.get(20)));
        moveY = ObjectAnimator.ofFloat(club1, "y", getDotCenterY(dots.get(20)));
        moveXToFinal = ObjectAnimator.ofFloat(club1, "x", getDotCenterX(dots.get(21)));
        moveX2 = ObjectAnimator.ofFloat(club2, "x", getDotCenterX(dots.get(20)));
        moveY2 = ObjectAnimator.ofFloat(club2, "y", getDotCenterY(dots.get(20)));
        moveX3 = ObjectAnimator.ofFloat(club2, "x", getDotCenterX(dots.get(22)));
        scaleUp = ObjectAnimator.ofPropertyValuesHolder(club1,
                PropertyValuesHolder.ofFloat("scaleX", 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1.4f));
        scaleUp2 = ObjectAnimator.ofPropertyValuesHolder(club2,
                PropertyValuesHolder.ofFloat("scaleX", 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1.4f));
        scaleUp2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playButton.setOnTouchListener(new ButtonOnTouchListener());
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(moveX, moveY, moveXToFinal, moveX2, moveY2, moveX3, scaleUp, scaleUp2);
        animatorSet.start();
    }

    /**
     * Both offsets use club 0's size, so every club is assumed to have the same size; the int
     * division rounds down, so a width of 75 gives an offset of 37.
     */
    private float getDotCenterX(View v) {return v.getX() - clubs.get(0).getWidth() / 2;}
    private float getDotCenterY(View v) {return v.getY() - clubs.get(0).getHeight() / 2;}

    /**
     * Bounds are recorded at press time in parent coordinates. Event coordinates are relative to
     * the view, so they are shifted by left and top before being compared with those bounds.
     */
    private class ButtonOnTouchListener implements View.OnTouchListener {
        Rect touchedBounds;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight(view);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Dragging outside the pressed bounds removes the highlight, and moving back
                    // inside restores it.
                    if (touchedBounds == null || !touchedBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        unhighlight(view);
                    }
                    else {highlight(view);}
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    unhighlight(view);
                    // Only a release inside the bounds counts as a click; a cancel just clears the
                    // highlight.
                    if (event.getAction() == MotionEvent.ACTION_UP && touchedBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        if (view.getId() == R.id.play_button) {
                            // Detaching the listener ignores further taps until an animation end
                            // or reset attaches a new one.
                            playButton.setOnTouchListener(null);
                            // When more opponents are recorded than current_round, the next match
                            // is played on the sim_game screen. Otherwise the round advances and
                            // its bracket step is shown; for example, one opponent recorded at
                            // round 1 moves to round 2.
                            if (sim_helper.teams_played_against.size() > sim_helper.current_round) {
                                mainActivity.replaceFragment("sim_game");
                            }
                            else {sim_helper.current_round ++; actionForCurrentRound();}
                        }
                        else {
                            // Once the final has been shown, exiting skips the confirmation
                            // because nothing is left to lose.
                            if (sim_helper.current_round == 4) {mainActivity.replaceFragment("draft");}
                            else {confirmDialog.show();}
                        }
                    }
                    return true;
            }
            return false;
        }
        /**
         * The play button swaps between a gold fill with blue text and a blue fill with gold text.
         * The exit button changes only its fill, from dark blue when pressed to transparent when
         * released.
         */
        private void highlight(View v) {
            if (v.getId() == R.id.play_button) {
                playButton.setColor(R.color.light_gold);
                playButtonText.setTextColor(mainActivity.getResources().getColor(R.color.dark_blue));
            }
            else {exitButton.setColor(R.color.dark_blue);}
        }
        private void unhighlight(View v) {
            if (v.getId() == R.id.play_button) {
                playButton.setColor(R.color.dark_blue);
                playButtonText.setTextColor(mainActivity.getResources().getColor(R.color.light_gold));
            }
            else {exitButton.setColor(R.color.transparent);}
        }
    }

}

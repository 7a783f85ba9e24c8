/*
 * Builds a draft summary panel that slides up over the activity's content frame, fills itself from
 * a list of drafted cards, and reveals its sections in a timed sequence. show first resets every
 * view through hideViews. It then uses set to compute the top card and average rating per line,
 * plus the league and nation spreads. Finally it attaches itself to the root frame and starts the
 * staged animations once the 300 ms slide-in ends. The staged runnables read the value_ fields
 * when they run, so set has to finish before startAnimations. Buttons regain touch listeners only
 * at the end of the sequence; a completed tap hides the panel and, for the sim button, moves to
 * the sim screen.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.Stars;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Panel view inflated from dialog_draft_summary, whose children are looked up once in initialize
 * and reused across every show.
 */
public class DialogDraftSummary extends LinearLayout {

    /**
     * The activity's android.R.id.content frame; show adds this view to it, while hide removes the
     * view from whatever parent it currently has.
     */
    FrameLayout rootFrame;

    PercentRelativeLayout chemRatingScoreArea;
    PercentRelativeLayout topPlayersArea;
    PercentRelativeLayout fmdArea;
    PercentRelativeLayout leaguesNationsArea;
    PercentRelativeLayout backButton;
    PercentRelativeLayout simButton;
    ImageView screenshotButton;

    AutoResizeTextView chemistryText;
    AutoResizeTextView ratingText;
    AutoResizeTextView scoreText;
    ProgressBar chemistryProgressBar;
    ProgressBar scoreCircle;
    Stars ratingStars;

    CardSmall cardLeft;
    CardSmall cardCenter;
    CardSmall cardRight;

    AutoResizeTextView forwardsText;
    AutoResizeTextView midfieldersText;
    AutoResizeTextView defendersText;
    ProgressBar forwardsCircle;
    ProgressBar midfieldersCircle;
    ProgressBar defendersCircle;

    PercentRelativeLayout leaguesBottomArea;
    PercentRelativeLayout nationsBottomArea;

    AutoResizeTextView leaguesText;
    AutoResizeTextView nationsText;

    AutoResizeTextView leaguesWordText;
    AutoResizeTextView nationsWordText;

    ImageView leagueLeftLogo;
    ImageView leagueCenterLogo;
    ImageView leagueRightLogo;
    ImageView nationLeftLogo;
    ImageView nationCenterLogo;
    ImageView nationRightLogo;

    AutoResizeTextView leaguePlayersLeftText;
    AutoResizeTextView leaguePlayersCenterText;
    AutoResizeTextView leaguePlayersRightText;
    AutoResizeTextView nationPlayersLeftText;
    AutoResizeTextView nationPlayersCenterText;
    AutoResizeTextView nationPlayersRightText;

    /**
     * Eleven bar images each; leftBars fill from index 0 upward for leagues, rightBars fill from
     * index 10 downward for nations.
     */
    List<ImageView> leftBars = new ArrayList<ImageView>();
    List<ImageView> rightBars = new ArrayList<ImageView>();

    /**
     * Defaults are overwritten by show and set before any animation reads them; the default score
     * equals chemistry plus rating, as show computes it.
     */
    public int value_chemistry = 95;
    public int value_rating = 87;
    public int value_score = 182;
    public int value_forwards = 80;
    public int value_midfielders = 87;
    public int value_defenders = 91;
    public int value_leagues = 5;
    public int value_nations = 7;

    /**
     * A card whose position_id is in neither the forward nor the midfield set is counted as a
     * defender, so this set only documents the codes that go there.
     */
    HashSet<String> forwardPositions = new HashSet<String>(Arrays.asList(new String[]{"ST", "LW", "RW", "CF", "LF", "RF"}));
    HashSet<String> midfieldPositions = new HashSet<String>(Arrays.asList(new String[]{"CAM", "LM", "CM", "RM", "CDM"}));
    HashSet<String> defensePositions = new HashSet<String>(Arrays.asList(new String[]{"LWB", "LB", "CB", "RB", "RWB", "GK"}));

    public DialogDraftSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needs MainActivity.mainActivity to be assigned before this view is inflated from XML.
        rootFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is what lets initialize find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.dialog_draft_summary, this);
        initialize();
    }

    public void initialize() {
            chemRatingScoreArea = findViewById(R.id.chem_rating_score_area);
            topPlayersArea = findViewById(R.id.top_players_area);
            fmdArea = findViewById(R.id.fmd_area);
            leaguesNationsArea = findViewById(R.id.leagues_nations_area);
            leaguesBottomArea = findViewById(R.id.leagues_bottom_area);
            nationsBottomArea = findViewById(R.id.nations_bottom_area);
            backButton = findViewById(R.id.back_button);
            simButton = findViewById(R.id.sim_button);
            screenshotButton = findViewById(R.id.screenshot_button);

            chemistryText = findViewById(R.id.chemistry);
            ratingText = findViewById(R.id.rating);
            scoreText = findViewById(R.id.score);
            chemistryProgressBar = findViewById(R.id.chemistry_progress_bar);
            scoreCircle = findViewById(R.id.score_circle);
            ratingStars = findViewById(R.id.rating_stars);

            cardLeft = findViewById(R.id.card_left);
            cardCenter = findViewById(R.id.card_center);
            cardRight = findViewById(R.id.card_right);

            forwardsText = findViewById(R.id.forwards);
            midfieldersText = findViewById(R.id.midfielders);
            defendersText = findViewById(R.id.defenders);
            forwardsCircle = findViewById(R.id.forwards_circle);
            midfieldersCircle = findViewById(R.id.midfielders_circle);
            defendersCircle = findViewById(R.id.defenders_circle);

            leaguesText = findViewById(R.id.leagues);
            nationsText = findViewById(R.id.nations);

            leaguesWordText = findViewById(R.id.leagues_word);
            nationsWordText = findViewById(R.id.nations_word);

            leaguePlayersLeftText = findViewById(R.id.league_players_left);
            leaguePlayersCenterText = findViewById(R.id.league_players_center);
            leaguePlayersRightText = findViewById(R.id.league_players_right);
            nationPlayersLeftText = findViewById(R.id.nation_players_left);
            nationPlayersCenterText = findViewById(R.id.nation_players_center);
            nationPlayersRightText = findViewById(R.id.nation_players_right);

            leagueLeftLogo = findViewById(R.id.league_left);
            leagueCenterLogo = findViewById(R.id.league_center);
            leagueRightLogo = findViewById(R.id.league_right);
            nationLeftLogo = findViewById(R.id.nation_left);
            nationCenterLogo = findViewById(R.id.nation_center);
            nationRightLogo = findViewById(R.id.nation_right);

            // Bar ids are resolved by name, bar_left_1 to bar_left_11, so list index 0 holds
            // bar_left_1.
            for (int i = 1; i <= 11; i++)
                leftBars.add((ImageView) findViewById(MainActivity.mainActivity.getResources().getIdentifier("bar_left_" + i, "id", MainActivity.mainActivity.getPackageName())));
            for (int i = 1; i <= 11; i++)
                rightBars.add((ImageView) findViewById(MainActivity.mainActivity.getResources().getIdentifier("bar_right_" + i, "id", MainActivity.mainActivity.getPackageName())));

            // These listeners are removed by hideViews on every show and attached again at the end
            // of startAnimations.
            backButton.setOnTouchListener(new ButtonOnTouchListener());
            simButton.setOnTouchListener(new ButtonOnTouchListener());

    }

    /**
     * Entry point for a finished draft: resets, fills, attaches, slides in, then runs the reveal
     * sequence.
     */
    public void show(int value_chemistry, int value_rating, List<CardSmall> cards) {
        // Must run before set, because set decides whether a league or nation goes to the left or
        // right slot by checking whether the left text is still empty.
        hideViews();
        set(cards);
        this.value_chemistry = value_chemistry;
        this.value_rating = value_rating;
        // For example, chemistry 95 and rating 87 give a score of 182, which the score circle
        // later animates to.
        this.value_score = this.value_chemistry + this.value_rating;
        // Guards against adding twice; addView throws IllegalStateException for a view that
        // already has a parent.
        if (getParent() == null) rootFrame.addView(this);
        startAnimation(Animations.inFromBottomAnimation(300));
        // The 300 ms delay matches the slide-in length, so the reveal starts once the panel is in
        // place.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 300);
    }

    /**
     * Slides the panel out and detaches it after the 300 ms animation.
     */
    public void hide() {
        startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent check keeps a second hide inside the same window from failing after
                // the first removal.
                if (getParent() != null) ((ViewGroup) getParent()).removeView(DialogDraftSummary.this);
            }
        }, 300);
    }

    /**
     * Returns every section to its starting state: transparent areas, zeroed counters and bars,
     * empty league and nation slots, and no button listeners.
     */
    private void hideViews() {
        chemRatingScoreArea.setAlpha(0);
        topPlayersArea.setAlpha(0);
        fmdArea.setAlpha(0);
        leaguesNationsArea.setAlpha(0);
        cardLeft.setAlpha(0);
        cardCenter.setAlpha(0);
        cardRight.setAlpha(0);
        leaguesBottomArea.setAlpha(0);
        nationsBottomArea.setAlpha(0);
        backButton.setAlpha(0);
        simButton.setAlpha(0);
        screenshotButton.setAlpha(0);

        leagueLeftLogo.setImageDrawable(null);
        leagueCenterLogo.setImageDrawable(null);
        leagueRightLogo.setImageDrawable(null);
        nationLeftLogo.setImageDrawable(null);
        nationCenterLogo.setImageDrawable(null);
        nationRightLogo.setImageDrawable(null);

        // An empty left text is the marker set uses to decide that the left slot is still free.
        leaguePlayersLeftText.setText("");
        leaguePlayersCenterText.setText("");
        leaguePlayersRightText.setText("");
        nationPlayersLeftText.setText("");
        nationPlayersCenterText.setText("");
        nationPlayersRightText.setText("");

        chemistryText.setText("0");
        ratingText.setText("0");
        scoreText.setText("0");

        forwardsText.setText("0");
        midfieldersText.setText("0");
        defendersText.setText("0");

        leaguesText.setText("0");
        nationsText.setText("0");

        chemistryProgressBar.setProgress(0);
        ratingStars.hideStars();
        scoreCircle.setProgress(0);

        forwardsCircle.setProgress(0);
        midfieldersCircle.setProgress(0);
        defendersCircle.setProgress(0);

        // All 22 bars go back to dark; the bar animations later turn some of them pink.
        for (int i = 0; i < 11; i++) {
            leftBars.get(i).setImageResource(R.drawable.draft_summary_dark_bar);
            rightBars.get(i).setImageResource(R.drawable.draft_summary_dark_bar);
        }

        // Without listeners, taps during the reveal sequence do nothing.
        backButton.setOnTouchListener(null);
        simButton.setOnTouchListener(null);
        screenshotButton.setOnTouchListener(null);
    }

    /**
     * Splits the cards into forwards, midfielders and defenders by position, shows the first
     * player of each group and averages their ratings, then counts distinct leagues and nations
     * and fills up to two logo slots for each.
     */
    private void set(List<CardSmall> cards) {
        List<HashMap<String, Object>> forwards = new ArrayList<HashMap<String, Object>>();
        List<HashMap<String, Object>> midfielders = new ArrayList<HashMap<String, Object>>();
        List<HashMap<String, Object>> defenders = new ArrayList<HashMap<String, Object>>();
        for (CardSmall card : cards) {
            // The player map of each card is collected, not the card, and later passed to the
            // top-player cards.
            if (forwardPositions.contains(card.position_id)) forwards.add(card.player);
            else if (midfieldPositions.contains(card.position_id)) midfielders.add(card.player);
            else defenders.add(card.player);
        }
        // Each group is ordered with Util.PlayerComparator, and element 0 after sorting is the one
        // shown; get(0) below needs every group to hold at least one card.
        Collections.sort(forwards, new Util.PlayerComparator());
        Collections.sort(midfielders, new Util.PlayerComparator());
        Collections.sort(defenders, new Util.PlayerComparator());
        cardLeft.set(forwards.get(0));
        cardCenter.set(midfielders.get(0));
        cardRight.set(defenders.get(0));

        value_forwards = findAverage(forwards);
        value_midfielders = findAverage(midfielders);
        value_defenders = findAverage(defenders);

        HashMap<Integer, Integer> leagues = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> nations = new HashMap<Integer, Integer>();

        for (CardSmall card : cards) {
            // Counts cards per league id while skipping league id 2118, so value_leagues counts
            // only the other distinct leagues; ids 13, 13, 16 give {13: 2, 16: 1} and a size of 2.
            if (card.leagueId != 2118) leagues.put(card.leagueId, leagues.get(card.leagueId) == null ? 1 : leagues.get(card.leagueId) + 1);
            nations.put(card.nationId, nations.get(card.nationId) == null ? 1 : nations.get(card.nationId) + 1);
        }

        value_leagues = leagues.size();
        value_nations = nations.size();

        // Singular label only when exactly one league or nation is counted.
        leaguesWordText.setText(value_leagues == 1 ? "LEAGUE" : "LEAGUES");
        nationsWordText.setText(value_nations == 1 ? "NATION" : "NATIONS");

        // Maps are reordered by count through Util.sortMapByValue, and the loops below take
        // entries in the order the returned map iterates.
        leagues = Util.sortMapByValue(leagues);
        nations = Util.sortMapByValue(nations);

        // The first entry fills the left slot; the next finds the left text non-empty, fills the
        // right slot and stops, so at most two leagues are shown. With three leagues the third
        // never appears.
        for (Map.Entry<Integer, Integer> leagueInfo : leagues.entrySet()) {
            int leagueId = leagueInfo.getKey();
            int count = leagueInfo.getValue();
            // A single league goes to the center slot instead, with the suffix always " PLAYERS".
            if (value_leagues == 1) {
                leagueCenterLogo.setImageResource(Util.stringToResID("league_" + leagueId));
                leaguePlayersCenterText.setText(count + " PLAYERS");
                break;
            }
            // A non-empty left text means the left slot was taken earlier in this loop, given that
            // hideViews cleared it first.
            if (!leaguePlayersLeftText.getText().toString().equals("")) {
                leagueRightLogo.setImageResource(Util.stringToResID("league_" + leagueId));
                leaguePlayersRightText.setText(count + (count == 1 ? " PLAYER" : " PLAYERS"));
                break;
            }
            leagueLeftLogo.setImageResource(Util.stringToResID("league_" + leagueId));
            leaguePlayersLeftText.setText(count + (count == 1 ? " PLAYER" : " PLAYERS"));
        }

        // Same slot logic for nations, using nation_large_ resources, with no nation id excluded
        // from the count.
        for (Map.Entry<Integer, Integer> nationInfo : nations.entrySet()) {
            int nationId = nationInfo.getKey();
            int count = nationInfo.getValue();
            if (value_nations == 1) {
                nationCenterLogo.setImageResource(Util.stringToResID("nation_large_" + nationId));
                nationPlayersCenterText.setText(count + " PLAYERS");
                break;
            }
            if (!nationPlayersLeftText.getText().toString().equals("")) {
                nationRightLogo.setImageResource(Util.stringToResID("nation_large_" + nationId));
                nationPlayersRightText.setText(count + (count == 1 ? " PLAYER" : " PLAYERS"));
                break;
            }
            nationLeftLogo.setImageResource(Util.stringToResID("nation_large_" + nationId));
            nationPlayersLeftText.setText(count + (count == 1 ? " PLAYER" : " PLAYERS"));
        }
    }

    /**
     * Sums each player's "rating" via Util.toInt and rounds the mean to the nearest integer;
     * ratings 85 and 86 give 171 / 2 = 85.5, which rounds to 86.
     */
    private int findAverage(List<HashMap<String, Object>> players) {
        int sum = 0;
        for (HashMap<String, Object> player : players)
            sum += Util.toInt(player.get("rating"));
        return (int) Math.round((double) sum / players.size());
    }

    /**
     * Fixed timeline in milliseconds. Each counter step starts 50 ms after the previous 1000 ms
     * animation ends: 350 is the 300 ms fade plus 50, 1400 is 350 + 1000 + 50, and 2500 is 1400 +
     * 1100. The counter steps and fades run in order through the cards, the forward, midfield and
     * defence stats, leagues and nations, and finally the buttons at 11500.
     */
    private void startAnimations() {
        Animations.fadeIn(chemRatingScoreArea, 300, 0);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, value_chemistry, chemistryText, 1000);
                Animations.animateProgressBar(chemistryProgressBar, 0, value_chemistry, 1000, new DecelerateInterpolator());
            }
        }, 350);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, value_rating, ratingText, 1000);
                // The star count is set before animating, so the animation shows the new rating.
                ratingStars.set(value_rating);
                ratingStars.animate(1000);
            }
        }, 1400);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, value_score, scoreText, 1000);
                Animations.animateProgressBar(scoreCircle, 0, value_score, 1000, new DecelerateInterpolator());
            }
        }, 2500);
        Animations.fadeIn(topPlayersArea, 300, 3500);
        Animations.fadeIn(cardLeft, 300, 3850);
        Animations.fadeIn(cardCenter, 300, 4200);
        Animations.fadeIn(cardRight, 300, 4550);
        Animations.fadeIn(fmdArea, 300, 4900);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, value_forwards, forwardsText, 1000);
                Animations.animateProgressBar(forwardsCircle, 0, value_forwards, 1000, new DecelerateInterpolator());
            }
        }, 5250);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, value_midfielders, midfieldersText, 1000);
                Animations.animateProgressBar(midfieldersCircle, 0, value_midfielders, 1000, new DecelerateInterpolator());
            }
        }, 6300);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, value_defenders, defendersText, 1000);
                Animations.animateProgressBar(defendersCircle, 0, value_defenders, 1000, new DecelerateInterpolator());
            }
        }, 7350);
        Animations.fadeIn(leaguesNationsArea, 300, 8400);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTextViewLinearly(0, value_leagues, leaguesText, 1000);
                animateLeftBars();
            }
        }, 8750);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTextViewLinearly(0, value_nations, nationsText, 1000);
                animateRightBars();
            }
        }, 9800);
        Animations.fadeIn(leaguesBottomArea, 300, 10850);
        Animations.fadeIn(nationsBottomArea, 300, 10850);
        Animations.fadeIn(backButton, 300, 11500);
        // The sim button is faded in only while the sim has not been seen; otherwise it stays
        // transparent and gets no listener below.
        if (!MainActivity.draft_fragment.is_seen_sim)
            Animations.fadeIn(simButton, 300, 11500);
        Animations.fadeIn(screenshotButton, 300, 11500);
        // 11800 is the 11500 button fade plus its 300 ms length, so taps become possible only once
        // the buttons are fully visible.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backButton.setOnTouchListener(new ButtonOnTouchListener());
                if (!MainActivity.draft_fragment.is_seen_sim) simButton.setOnTouchListener(new ButtonOnTouchListener());
                screenshotButton.setOnTouchListener(new ScreenshotOnTouchListener());
            }
        }, 11800);
    }

    /**
     * Shared by both bar animations. The runnables read and advance it when they run instead of
     * capturing i. animateRightBars resets it at 9800, after the last left step, which fires by
     * 8750 + 999.
     */
    int barIndex = 0;

    private void animateLeftBars() {
        barIndex = 0;
        // Spreads the fills over one second with integer division: 5 leagues give 200 ms steps at
        // 0, 200, 400, 600 and 800, and 3 give 333 ms steps.
        int interval = 1000 / value_leagues;
        for (int i = 0; i < value_leagues; i++) {
            MainActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fills bars from index 0 upward; only 11 bars exist, so the count must stay
                    // at or below 11.
                    leftBars.get(barIndex++).setImageResource(R.drawable.draft_summary_pink_bar);
                }
            }, i * interval);
        }
    }

    private void animateRightBars() {
        barIndex = 0;
        int interval = 1000 / value_nations;
        for (int i = 0; i < value_nations; i++) {
            MainActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fills from the last bar backward: 7 nations turn indices 10 down to 4 pink.
                    rightBars.get((10 - barIndex++)).setImageResource(R.drawable.draft_summary_pink_bar);
                }
            }, i * interval);
        }
    }

    /**
     * Counts a TextView up from initialValue to finalValue at a constant rate, formatting each
     * value with the locale's integer grouping.
     */
    public void animateTextViewLinearly(int initialValue, int finalValue, final TextView textview, int duration) {

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setObjectValues(initialValue, finalValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textview.setText(NumberFormat.getIntegerInstance().format((int) animation.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    /**
     * Press feedback and tap handling for the back and sim buttons; a tap counts only if the
     * finger is released inside the button's bounds.
     */
    private class ButtonOnTouchListener implements View.OnTouchListener {

        Rect touchBounds;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are stored in parent coordinates at touch-down, because getLeft and
                    // the related calls are relative to the parent.
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight(view);
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Event coordinates are relative to the view, so the view's left and top are
                    // added to compare them with the stored bounds; dragging out removes the
                    // highlight and dragging back restores it.
                    if (touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY()))
                        highlight(view);
                    else
                        unhighlight(view);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    unhighlight(view);
                    if (touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                        hide();
                        // Dropping the listener stops a second tap from firing again during the
                        // slide-out.
                        view.setOnTouchListener(null);
                        // For the sim button, the flag is set and the stats updated before the
                        // helper is prepared and the fragment replaced, so the flag already holds
                        // on the next show.
                        if (view.getId() == R.id.sim_button) {
                            MainActivity.draft_fragment.is_seen_sim = true;
                            MainActivity.stats.updateDraft(
                                    MainActivity.draft_fragment.team_rating,
                                    MainActivity.draft_fragment.team_chemistry,
                                    MainActivity.draft_fragment.cards_with_poss
                            );
                            MainActivity.sim_helper.set();
                            MainActivity.mainActivity.replaceFragment("sim");
                        }
                    }
                    return true;
            }
            return false;
        }

        /**
         * Assumes the button is a PercentRelativeLayout whose first child is an
         * AutoResizeTextView; the pressed look swaps the background and darkens the label.
         */
        private void highlight(View buttonLayout) {
            buttonLayout.setBackgroundResource(R.drawable.sim_button_pressed);
            ((AutoResizeTextView) ((PercentRelativeLayout) buttonLayout).getChildAt(0)).setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.new_black));
        }

        private void unhighlight(View buttonLayout) {
            buttonLayout.setBackgroundResource(R.drawable.sim_button);
            ((AutoResizeTextView) ((PercentRelativeLayout) buttonLayout).getChildAt(0)).setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gold));
        }
    }

    /**
     * Press feedback for the screenshot icon by dimming it to half alpha, with the same
     * inside-bounds release rule as the other buttons.
     */
    private class ScreenshotOnTouchListener implements View.OnTouchListener {

        Rect touchBounds;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    screenshotButton.setAlpha(0.5f);
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    if (touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY()))
                        screenshotButton.setAlpha(0.5f);
                    else
                        screenshotButton.setAlpha(1.0f);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    screenshotButton.setAlpha(1.0f);
                    if (touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                        // Only the screenshot is taken; the panel stays open and keeps this
                        // listener.
                        MainActivity.share_helper.takeScreenshot();
                    }
                    return true;
            }
            return false;
        }
    }

}

/*
 * Shows an overlay comparing two teams and animating their stats one after another to reveal a
 * winner. show() stores each side's chemistry, rating, league set and nation set and computes a
 * total of chemistry plus rating plus league count. It then resets every view to hidden and zero,
 * attaches itself to the activity's content frame and slides in. After 300 ms, startAnimations()
 * runs a timed sequence on the shared handler that ends with win, lose or draw; equal totals are
 * broken by nation count. Only at the end of that sequence are the screenshot and background
 * listeners attached, and a background tap opens the rewards dialog.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.synotor.fut18draft.customViews.Stars;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DialogMultiplayerSummary extends LinearLayout {
    /**
     * Handler on which show() and startAnimations() post their delayed steps, so every delay is
     * counted from the moment that method runs.
     */
    Handler handler = new  Handler();

    FrameLayout contentLayout;
    /**
     * Guards show() against running again while shown; hide() clears it at once, not when the view
     * is actually detached.
     */
    public boolean is_visible = false;
    /**
     * Outcome from the left side's point of view ("win", "lose" or "draw"), set near the start of
     * startAnimations() and read by showRewards() for online rewards.
     */
    String result = "";

    PercentRelativeLayout dialogLayout, titlesLayout;
    AutoResizeTextView chemistryTitle, chemistryTeamTitle, ratingTitle, ratingTeamTitle, leaguesTitle, scoreTitle, tieTitle,
            breakerTitle;
    // Views of the left
    ImageView leftBadge, leftWinnerBadge;
    AutoResizeTextView leftName, leftChemistry, leftRating, leftLeaguesText;
    List<ImageView> leftLeagueBadges = new ArrayList<>();
    AutoResizeTextView leftScoreText, leftNationsText, leftNationsWordText;
    ProgressBar leftChemistryProgress, leftScoreCircleBackground, leftScoreCircle;
    Stars leftRatingStars;
    // Views of the right
    ImageView rightBadge, rightWinnerBadge;
    AutoResizeTextView rightName, rightChemistry, rightRating, rightLeaguesText;
    List<ImageView> rightLeagueBadges = new ArrayList<>();
    AutoResizeTextView rightScoreText, rightNationsText, rightNationsWordText;
    ProgressBar rightChemistryProgress, rightScoreCircleBackground, rightScoreCircle;
    Stars rightRatingStars;
    // Views of the middle
    ImageView drawBadge, screenshotButton;

    /**
     * Placeholder values; show() overwrites all of these before any animation reads them.
     */
    int leftChemistryValue = 90;
    int leftRatingValue = 82;
    Set<Integer> leftLeagueIds = new HashSet<>(Arrays.asList(13, 20, 60));
    Set<Integer> leftNationIds = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6));
    /**
     * Score the left side is ranked by, computed in show() as chemistry + rating + number of
     * leagues.
     */
    int leftTotal = 0;

    int rightChemistryValue = 90;
    int rightRatingValue = 82;
    Set<Integer> rightLeagueIds = new HashSet<>(Arrays.asList(13, 20, 60));
    Set<Integer> rightNationIds = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6));
    int rightTotal = 0;

    public DialogMultiplayerSummary(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.dialog_mutiplayer_summary, this);

        // Needs MainActivity.mainActivity to be set before this view is built; show() adds this
        // view to that content frame as an overlay.
        contentLayout = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

        initialize();
    }

    public void initialize() {
        dialogLayout = (PercentRelativeLayout) findViewById(R.id.dialog);
        drawBadge = (ImageView) findViewById(R.id.draw_badge);
        screenshotButton = (ImageView) findViewById(R.id.screenshot_button);

        titlesLayout = (PercentRelativeLayout) findViewById(R.id.titles);

        leftBadge = (ImageView) findViewById(R.id.badge_left);
        leftWinnerBadge = (ImageView) findViewById(R.id.winner_badge_left);
        leftName = (AutoResizeTextView) findViewById(R.id.name_left);
        leftChemistry = (AutoResizeTextView) findViewById(R.id.chemistry_left);
        leftRating = (AutoResizeTextView) findViewById(R.id.rating_left);
        leftLeaguesText = (AutoResizeTextView) findViewById(R.id.leagues_left);
        leftScoreText = (AutoResizeTextView) findViewById(R.id.score_left);
        leftNationsText = (AutoResizeTextView) findViewById(R.id.nations_left);
        leftNationsWordText = (AutoResizeTextView) findViewById(R.id.nations_word_left);
        leftChemistryProgress = (ProgressBar) findViewById(R.id.chemistry_progress_left);
        leftScoreCircleBackground = (ProgressBar) findViewById(R.id.score_circle_background_left);
        leftScoreCircle = (ProgressBar) findViewById(R.id.score_circle_left);
        leftRatingStars = (Stars) findViewById(R.id.rating_stars_left);

        // Starts as all five league slots, so the first hideViews() clears all of them;
        // setLeagues() later swaps in only the slots that a given league count uses.
        leftLeagueBadges = Arrays.asList(
                (ImageView) findViewById(R.id.league_0_left),
                (ImageView) findViewById(R.id.league_1_left),
                (ImageView) findViewById(R.id.league_2_left),
                (ImageView) findViewById(R.id.league_3_left),
                (ImageView) findViewById(R.id.league_4_left)
        );

        rightBadge = (ImageView) findViewById(R.id.badge_right);
        rightWinnerBadge = (ImageView) findViewById(R.id.winner_badge_right);
        rightName = (AutoResizeTextView) findViewById(R.id.name_right);
        rightChemistry = (AutoResizeTextView) findViewById(R.id.chemistry_right);
        rightRating = (AutoResizeTextView) findViewById(R.id.rating_right);
        rightLeaguesText = (AutoResizeTextView) findViewById(R.id.leagues_right);
        rightScoreText = (AutoResizeTextView) findViewById(R.id.score_right);
        rightNationsText = (AutoResizeTextView) findViewById(R.id.nations_right);
        rightNationsWordText = (AutoResizeTextView) findViewById(R.id.nations_word_right);
        rightChemistryProgress = (ProgressBar) findViewById(R.id.chemistry_progress_right);
        rightScoreCircleBackground = (ProgressBar) findViewById(R.id.score_circle_background_right);
        rightScoreCircle = (ProgressBar) findViewById(R.id.score_circle_right);
        rightRatingStars = (Stars) findViewById(R.id.rating_stars_right);

        rightLeagueBadges = Arrays.asList(
                (ImageView) findViewById(R.id.league_0_right),
                (ImageView) findViewById(R.id.league_1_right),
                (ImageView) findViewById(R.id.league_2_right),
                (ImageView) findViewById(R.id.league_3_right),
                (ImageView) findViewById(R.id.league_4_right)
        );

        chemistryTitle = (AutoResizeTextView) findViewById(R.id.title_chemistry);
        chemistryTeamTitle = (AutoResizeTextView) findViewById(R.id.title_chemistry_team);
        ratingTitle = (AutoResizeTextView) findViewById(R.id.title_rating);
        ratingTeamTitle = (AutoResizeTextView) findViewById(R.id.title_rating_team);
        leaguesTitle = (AutoResizeTextView) findViewById(R.id.title_leagues);
        scoreTitle = (AutoResizeTextView) findViewById(R.id.title_score);
        tieTitle = (AutoResizeTextView) findViewById(R.id.title_tie);
        breakerTitle = (AutoResizeTextView) findViewById(R.id.title_breaker);
    }

    public void show(Drawable leftBadge, String leftName, int leftChemistry, int leftRating, Set<Integer> leftLeagues, Set<Integer> leftNations,
                     Drawable rightBadge, String rightName, int rightChemistry, int rightRating, Set<Integer> rightLeagues, Set<Integer> rightNations) {
        // Calls made while the dialog is already showing are ignored, so the running sequence is
        // not restarted or doubled.
        if (!is_visible) {
            is_visible = true;

            // Listeners are removed so that taps during the animation neither take a screenshot
            // nor open rewards; startAnimations() reattaches them once the result is shown.
            dialogLayout.setOnClickListener(null);
            screenshotButton.setOnTouchListener(null);

            MainActivity.dialog_draft_rewards_long.state = DialogDraftRewardsLong.StatePlayAgain.none;

            this.leftBadge.setImageDrawable(leftBadge);
            // The names must not be null, since toUpperCase() is called on them.
            this.leftName.setText(leftName.toUpperCase());
            leftChemistryValue = leftChemistry;
            leftRatingValue = leftRating;
            leftLeagueIds = leftLeagues;
            leftNationIds = leftNations;

            this.rightBadge.setImageDrawable(rightBadge);
            this.rightName.setText(rightName.toUpperCase());
            rightChemistryValue = rightChemistry;
            rightRatingValue = rightRating;
            rightLeagueIds = rightLeagues;
            rightNationIds = rightNations;

            // Nations do not count here, only the league count; for example, chemistry 90, rating
            // 82 and 3 leagues give 90 + 82 + 3 = 175.
            leftTotal = leftChemistry + leftRating + leftLeagues.size();
            rightTotal = rightChemistry + rightRating + rightLeagues.size();

            // Resets views before attaching, so values from a previous match are never visible
            // while the dialog slides in.
            hideViews();
            // Adds the view only when it has no parent, because addView throws if the view is
            // still attached, for example when show() follows hide() within its 300 ms removal
            // delay.
            if (getParent() == null) {
                contentLayout.addView(this);
            }
            startAnimation(Animations.inFromBottomAnimation(300));
            // The 300 ms delay matches the slide-in duration, so the stat sequence starts once the
            // dialog is in place.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimations();
                }
            }, 300);
        }
    }

    /**
     * Slides out over 300 ms and detaches from the parent afterwards; is_visible is reset right
     * away, so show() is accepted again before the removal has run.
     */
    public void hide() {
        startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup)getParent()).removeView(DialogMultiplayerSummary.this);
                }
            }
        }, 300);
        is_visible = false;
    }

    /**
     * Puts every value view at alpha 0 and text "0", and the bars and circles at progress 0, so
     * that startAnimations() can fade each one in and count up from zero.
     */
    private void hideViews() {
        drawBadge.setAlpha(0f);
        screenshotButton.setAlpha(0f);

        // Views of the left
        leftBadge.setAlpha(0f);
        leftName.setAlpha(0f);
        leftChemistry.setAlpha(0f);
        leftChemistryProgress.setAlpha(0f);
        leftRating.setAlpha(0f);
        leftRatingStars.setAlpha(0f);
        leftLeaguesText.setAlpha(0f);
        // Clears only the badges in the current list, which after setLeagues() may be a subset of
        // the five slots.
        for (ImageView badge : leftLeagueBadges) {
            badge.setImageDrawable(null);
            badge.setAlpha(0f);
        }
        leftScoreText.setAlpha(0f);
        leftScoreCircleBackground.setAlpha(0f);
        leftScoreCircle.setAlpha(0f);
        leftNationsText.setAlpha(0f);
        leftNationsWordText.setAlpha(0f);
        leftWinnerBadge.setAlpha(0f);
        // Views of the right
        rightBadge.setAlpha(0f);
        rightName.setAlpha(0f);
        rightChemistry.setAlpha(0f);
        rightChemistryProgress.setAlpha(0f);
        rightRating.setAlpha(0f);
        rightRatingStars.setAlpha(0f);
        rightLeaguesText.setAlpha(0f);
        for (ImageView badge : rightLeagueBadges) {
            badge.setImageDrawable(null);
            badge.setAlpha(0f);
        }
        rightScoreText.setAlpha(0f);
        rightScoreCircleBackground.setAlpha(0f);
        rightScoreCircle.setAlpha(0f);
        rightNationsText.setAlpha(0f);
        rightNationsWordText.setAlpha(0f);
        rightWinnerBadge.setAlpha(0f);

        // titles
        for (int i = 0; i < titlesLayout.getChildCount(); i++) {
            titlesLayout.getChildAt(i).setAlpha(0f);
        }

        // reset values
        // left
        leftChemistry.setText("0");
        leftRating.setText("0");
        leftLeaguesText.setText("0");
        leftScoreText.setText("0");
        leftNationsText.setText("0");

        leftChemistryProgress.setProgress(0);
        leftRatingStars.hideStars();
        leftScoreCircle.setProgress(0);

        // right
        rightChemistry.setText("0");
        rightRating.setText("0");
        rightLeaguesText.setText("0");
        rightScoreText.setText("0");
        rightNationsText.setText("0");

        rightChemistryProgress.setProgress(0);
        rightRatingStars.hideStars();
        rightScoreCircle.setProgress(0);
    }

    /**
     * Runs the reveal on a fixed schedule, in milliseconds from this call: names and badges at 0,
     * chemistry titles at 1000, chemistry counts at 2000 (left) and 4000 (right), rating at 6000
     * with counts at 7000 and 9000, leagues at 11000 with counts at 12000 and 14000, score at
     * 16000 with counts at 17000 and 19000. The result follows at 21500, or at 21000 to 26500 when
     * a tie-break is needed, and input is enabled 1000 ms after the result begins to fade in.
     */
    private void startAnimations() {
        // The stars get their values while still invisible; they are animated later at 7000 and
        // 9000.
        leftRatingStars.set(leftRatingValue);
        rightRatingStars.set(rightRatingValue);

        // Must run before the league step at 12000, because it picks which badge views are used
        // and gives them their images.
        setLeagues();

        Animations.fadeIn(leftBadge, 1000, 0);
        Animations.fadeIn(leftName, 1000, 0);
        Animations.fadeIn(rightBadge, 1000, 0);
        Animations.fadeIn(rightName, 1000, 0);

        // Chemistry
        Animations.fadeIn(chemistryTitle, 1000, 1000);
        Animations.fadeIn(chemistryTeamTitle, 1000, 1000);

        Animations.fadeIn(leftChemistry, 1000, 1000);
        Animations.fadeIn(leftChemistryProgress, 1000, 1000);
        // Each side counts up over 2000 ms, left from 2000 and right from 4000, so the two sides
        // are revealed one after the other rather than together.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, leftChemistryValue, leftChemistry, 2000);
                Animations.animateProgressBar(leftChemistryProgress, 0, leftChemistryValue, 2000, new DecelerateInterpolator());
            }
        }, 2000);

        Animations.fadeIn(rightChemistry, 1000, 1000);
        Animations.fadeIn(rightChemistryProgress, 1000, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, rightChemistryValue, rightChemistry, 2000);
                Animations.animateProgressBar(rightChemistryProgress, 0, rightChemistryValue, 2000, new DecelerateInterpolator());
            }
        }, 4000);

        // Rating
        Animations.fadeIn(ratingTitle, 1000, 6000);
        Animations.fadeIn(ratingTeamTitle, 1000, 6000);

        Animations.fadeIn(leftRating, 1000, 6000);
        Animations.fadeIn(leftRatingStars, 1000, 6000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, leftRatingValue, leftRating, 2000);
                leftRatingStars.animate(2000);
            }
        }, 7000);

        Animations.fadeIn(rightRating, 1000, 6000);
        Animations.fadeIn(rightRatingStars, 1000, 6000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, rightRatingValue, rightRating, 2000);
                rightRatingStars.animate(2000);
            }
        }, 9000);

        // Leagues
        Animations.fadeIn(leaguesTitle, 1000, 11000);

        Animations.fadeIn(leftLeaguesText, 1000, 11000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the linear counter rather than Animations.animateTextView, so a small
                // league count such as 3 steps through 1, 2, 3 at even intervals.
                animateTextViewLinear(0, leftLeagueIds.size(), leftLeaguesText, 2000);
                // Spreads the badge fades over the same 2000 ms as the counter; for example, 3
                // badges give 666 ms each, starting at 0, 666 and 1332 ms. setLeagues() always
                // leaves one to four badges, so this never divides by zero.
                int delay = 2000 / leftLeagueBadges.size();
                for (int i = 0; i < leftLeagueBadges.size(); i++) {
                    Animations.fadeIn(leftLeagueBadges.get(i), delay, i * delay);
                }
            }
        }, 12000);

        Animations.fadeIn(rightLeaguesText, 1000, 11000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTextViewLinear(0, rightLeagueIds.size(), rightLeaguesText, 2000);
                int delay = 2000 / rightLeagueBadges.size();
                for (int i = 0; i < rightLeagueBadges.size(); i++) {
                    Animations.fadeIn(rightLeagueBadges.get(i), delay, i * delay);
                }
            }
        }, 14000);

        // Score
        Animations.fadeIn(scoreTitle, 1000, 16000);

        Animations.fadeIn(leftScoreText, 1000, 16000);
        Animations.fadeIn(leftScoreCircleBackground, 1000, 16000);
        Animations.fadeIn(leftScoreCircle, 1000, 16000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The score circle's progress is set to the raw total, for example 175, so how
                // full it looks depends on the progress bar's maximum in the layout.
                Animations.animateTextView(0, leftTotal, leftScoreText, 2000);
                Animations.animateProgressBar(leftScoreCircle, 0, leftTotal, 2000, new DecelerateInterpolator());
            }
        }, 17000);

        Animations.fadeIn(rightScoreText, 1000, 16000);
        Animations.fadeIn(rightScoreCircleBackground, 1000, 16000);
        Animations.fadeIn(rightScoreCircle, 1000, 16000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.animateTextView(0, rightTotal, rightScoreText, 2000);
                Animations.animateProgressBar(rightScoreCircle, 0, rightTotal, 2000, new DecelerateInterpolator());
            }
        }, 19000);

        // Final result
        if (leftTotal == rightTotal) {
            Animations.fadeIn(tieTitle, 1000, 21000);
            Animations.fadeIn(breakerTitle, 1000, 21000);

            Animations.fadeIn(leftNationsText, 1000, 21000);
            Animations.fadeIn(leftNationsWordText, 1000, 21000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animations.animateTextView(0, leftNationIds.size(), leftNationsText, 2000);
                }
            }, 22000);

            Animations.fadeIn(rightNationsText, 1000, 21000);
            Animations.fadeIn(rightNationsWordText, 1000, 21000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animations.animateTextView(0, rightNationIds.size(), rightNationsText, 2000);
                }
            }, 24000);

            // Compares the two nation counts, for example 6 against 6 gives a draw, and 7 against
            // 5 makes the left side win.
            if (leftNationIds.size() == rightNationIds.size()) {
                Animations.fadeIn(drawBadge, 1000, 26500);
                result = "draw";
            } else if (leftNationIds.size() > rightNationIds.size()) {
                Animations.fadeIn(leftWinnerBadge, 1000, 26500);
                result = "win";
            } else {
                Animations.fadeIn(rightWinnerBadge, 1000, 26500);
                result = "lose";
            }

            Animations.fadeIn(screenshotButton, 1000, 26500);
            // Listeners are attached when the final fades, begun at 26500, have finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenshotButton.setOnTouchListener(new ScreenshotOnTouchListener());
                    dialogLayout.setOnClickListener(new BackgroundOnClickListener());
                }
            }, 27500);
        } else {
            // Without a tie, the higher total wins; for example, 175 against 170 shows the left
            // winner badge and sets "win".
            if (leftTotal > rightTotal) {
                Animations.fadeIn(leftWinnerBadge, 1000, 21500);
                result = "win";
            } else {
                Animations.fadeIn(rightWinnerBadge, 1000, 21500);
                result = "lose";
            }

            Animations.fadeIn(screenshotButton, 1000, 21500);
            // Attached at 22500, once the winner badge and button that began fading at 21500 are
            // fully shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenshotButton.setOnTouchListener(new ScreenshotOnTouchListener());
                    dialogLayout.setOnClickListener(new BackgroundOnClickListener());
                }
            }, 22500);
        }
    }
    
    /**
     * XP depends on the mode: in the "local" fragment it is both sides' totals added together, for
     * example 175 + 167 = 342, and local rewards ignore result. Otherwise it is only the left
     * side's total, passed along with result.
     */
    private void showRewards() {
        if (MainActivity.current_fragment.equals("local")) {
            int xp_quantity = leftChemistryValue + leftRatingValue + leftLeagueIds.size() + rightChemistryValue + rightRatingValue + rightLeagueIds.size();
            MainActivity.dialog_draft_rewards_long.show(MainActivity.rewards_helper.getLocalRewards(xp_quantity));
        } else {
            int xp_quantity = leftChemistryValue + leftRatingValue + leftLeagueIds.size();
            MainActivity.dialog_draft_rewards_long.show(MainActivity.rewards_helper.getOnlineRewards(result, xp_quantity));
        }

    }

    /**
     * Chooses badge slots by league count: one league uses slot 0, two use slots 2 and 3, three
     * use slots 1, 0 and 4, and any other count uses slots 1 to 4. With more than four leagues,
     * only the first four in set order get a badge.
     */
    private void setLeagues() {
        switch (leftLeagueIds.size()) {
            case 1:
                leftLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_0_left)
                );
                break;
            case 2:
                leftLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_2_left),
                        (ImageView) findViewById(R.id.league_3_left)
                );
                break;
            case 3:
                leftLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_1_left),
                        (ImageView) findViewById(R.id.league_0_left),
                        (ImageView) findViewById(R.id.league_4_left)
                );
                break;
            default:
                leftLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_1_left),
                        (ImageView) findViewById(R.id.league_2_left),
                        (ImageView) findViewById(R.id.league_3_left),
                        (ImageView) findViewById(R.id.league_4_left)
                );
        }

        // Copies the set into a list so that ids can be indexed; which badge gets which league
        // follows the set's iteration order.
        List<Integer> leftLeagues = new ArrayList<>(leftLeagueIds);
        for (int i = 0; i < leftLeagueBadges.size(); i++) {
            // Images are looked up by the resource name "league_small_" followed by the league id.
            leftLeagueBadges.get(i).setImageResource(Util.stringToResID("league_small_" + leftLeagues.get(i)));
        }

        switch (rightLeagueIds.size()) {
            case 1:
                rightLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_0_right)
                );
                break;
            case 2:
                rightLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_2_right),
                        (ImageView) findViewById(R.id.league_3_right)
                );
                break;
            case 3:
                rightLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_1_right),
                        (ImageView) findViewById(R.id.league_0_right),
                        (ImageView) findViewById(R.id.league_4_right)
                );
                break;
            default:
                rightLeagueBadges = Arrays.asList(
                        (ImageView) findViewById(R.id.league_1_right),
                        (ImageView) findViewById(R.id.league_2_right),
                        (ImageView) findViewById(R.id.league_3_right),
                        (ImageView) findViewById(R.id.league_4_right)
                );
        }
        List<Integer> rightLeagues = new ArrayList<>(rightLeagueIds);
        for (int i = 0; i < rightLeagueBadges.size(); i++) {
            rightLeagueBadges.get(i).setImageResource(Util.stringToResID("league_small_" + Util.toInt(rightLeagues.get(i))));
        }
    }

    /**
     * Counts a text view from initialValue to finalValue at constant speed. Integer object values
     * make ValueAnimator produce Integers, which the listener casts and formats.
     */
    private void animateTextViewLinear(int initialValue, int finalValue, final TextView textview, int duration) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setObjectValues(initialValue, finalValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // NumberFormat adds locale grouping, for example 1234 becomes "1,234" in an
                // English locale.
                textview.setText(NumberFormat.getIntegerInstance().format(((Integer) animation.getAnimatedValue()).intValue()));
            }
        });
        valueAnimator.start();
    }

    /**
     * Makes the screenshot image act as a button: it dims to half alpha while pressed and takes a
     * screenshot only when the finger is lifted inside its bounds.
     */
    private class ScreenshotOnTouchListener implements OnTouchListener {
        Rect touchBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Saves the view's bounds in parent coordinates at press time; later checks
                    // add getLeft() and getTop() to the event's view-relative x and y to compare
                    // in the same space.
                    touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    screenshotButton.setAlpha(0.5f);
                    return true;
                }
                // Cancel restores full alpha without taking a screenshot; only UP inside the
                // bounds triggers it.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    screenshotButton.setAlpha(1f);
                    // For example, with the view at left 100 and a touch at x 30, the point 130 is
                    // tested against the recorded bounds.
                    if (event.getAction() == MotionEvent.ACTION_UP && touchBounds.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                        MainActivity.share_helper.takeScreenshot();
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Dragging off the button restores full alpha, and dragging back dims it
                    // again, so the alpha shows whether a release would count.
                    if (touchBounds.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                        screenshotButton.setAlpha(0.5f);
                    } else {
                        screenshotButton.setAlpha(1f);
                    }
                    return true;
                }
            };

            // Actions not handled above are not consumed.
            return false;
        }
    }

    /**
     * Attached only after the result is revealed; a tap on the dialog turns off clicks on it and
     * then opens the rewards dialog.
     */
    private class BackgroundOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            dialogLayout.setClickable(false);
            showRewards();
        }
    }

}

/*
 * Runs the pack-opening screen: a tap on the pack cover draws the cards, picks the card to show on
 * top and chooses how grand its reveal is. The cards come from the store pack's logic or from the
 * single reward of a squad challenge. coverClicked fills the top card and the small cards, then
 * startAnimations schedules one of three reveals: a plain flip, flares with a flip and confetti,
 * or a long walkout of flickering lines, sliding screens, confetti and fireworks. Every step is a
 * delayed post on the shared MainActivity handler, so the delays in each method are tied to the
 * durations in the fields. Tapping the top card leads on to the nine small cards (store mode) or
 * straight to the save button. The save button leaves the screen and restores the views and the
 * cover listener, and the cached view keeps state such as flipped between openings.
 */
package com.synotor.fut18draft.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardBig;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Confetti;
import com.synotor.fut18draft.utility.FlipAnimation;
import com.synotor.fut18draft.utility.Util;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PackOpenerFragment extends Fragment {

    public static final String TAG = "blah";
    /**
     * Pack read in store mode by onCreateView for the cover image and by coverClicked for its
     * cards, so it must be set before the fragment is shown in that mode.
     */
    public static Pack pack;


    // UI Elements
    PercentRelativeLayout backgroundArea, topCardArea, upperScreen, lowerScreen, fireworksArea, nineCardsArea;
    /**
     * The upper and lower screen views belong to the walkout: each screen shows the top card's
     * nation, position or club, and its cover image slides over or away from that content.
     */
    ImageView upperScreenClub, upperScreenNation, upperScreenCover, lowerScreenClub, lowerScreenNation, lowerScreenCover, coverImage, flareLeft, flareRight, newTopBadge;
    AutoResizeTextView upperScreenPosition, lowerScreenPosition;
    CardBig topCard;
    /**
     * Filled by initialize in layout order, so index 0 is card_1 and index 8 is card_9; newBadges
     * uses the same order, so badge i belongs to card i.
     */
    List<CardSmall> smallCards = new ArrayList<>();
    List<View> walkoutLines = new ArrayList<>();
    List<View> newBadges = new ArrayList<>();
    Button saveButton;


    // Objects containing params of generated card(s)
    List<HashMap<String, Object>> packCards;
    /**
     * flipped records which face topCardArea shows and is toggled by each flipCard call; the other
     * flags are reset and recomputed by setTopCard on every opening.
     */
    boolean flipped = false, hasWalkout = false, hasSpecialCard = false, showConfetti = false, isNewPlayer = false;


    // Rating thresholds and animation durations
    int highRatingThreshold = 88, walkoutRatingThreshold = 87, flipRatingThreshold = 83, confettiRatingThreshold = 86;
    /**
     * Card colours that force a walkout at any rating, and whose card then becomes the top card.
     */
    Set<String> specialCardTypes = new HashSet<>(Arrays.asList("legend", "synotor_sbc", "synotor_legend", "sbc_premium",
            "sbc", "award_winner", "world_cup_icon"));
    /**
     * Durations and delays in milliseconds. fireworkDelay and fireworkParticles have no value here
     * and are filled by setFireworks from screen density.
     */
    int fadeDuration = 700, flareDuration = 1000, screenCycleDelay = 2000, hideScreenDuration = 1300, slideDuration = 1500, slideOutDuration = 500,
            flipDuration = 1500, revealDuration = 400, transitionDuration = 500, fadeInDuration = 500, fireworkDelay, fireworkParticles;
    /**
     * Goes from the white background to the dark one on startTransition in the walkout, and back
     * on reverseTransition when the top card is tapped.
     */
    TransitionDrawable backgroundTransition;


    // Confetti setup
    List<Bitmap> confettiBitmaps;
    ConfettiManager confettiManager;

    /**
     * Kept across view recreations so the layout is inflated and wired only once.
     */
    View rootView;


    public PackOpenerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.gc();
        // initialize adds to smallCards, newBadges and walkoutLines, so running it a second time
        // would push their sizes past 9, 9 and 3 and break the index mapping.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pack_opener, container, false);
            initialize();
        }
        MainActivity.current_fragment = "pack_opener";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.top_bar.show();
        if (MainActivity.packs_helper == null) Util.restartApp(getActivity());
        // In store mode the cover drawable name is the pack's cover name plus "_large"; a
        // challenge reward always uses the challenge cover.
        if (Global.state_pack_opener == Global.StatePackOpener.store) coverImage.setImageResource(Util.stringToResID(pack.cover + "_large"));
        else coverImage.setImageResource(R.drawable.pack_cover_sbc_large);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView keeps its old parent after the view is destroyed; detaching it here
        // lets onCreateView return it again, since Android refuses to add a view that already has
        // a parent.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.screenshot) MainActivity.share_helper.takeScreenshot();
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        topCard = rootView.findViewById(R.id.top_card);
        // Looks up card_1 to card_9 by resource name rather than by fixed id, so the layout must
        // define exactly these ids.
        for (int i = 1; i <= 9; i++)
            smallCards.add(((CardSmall) rootView.findViewById(MainActivity.mainActivity.getResources().getIdentifier("card_" + i, "id", MainActivity.mainActivity.getPackageName()))));
        for (int i = 1; i <= 9; i++) newBadges.add(rootView.findViewById(MainActivity.mainActivity.getResources().getIdentifier("new_" + i, "id", MainActivity.mainActivity.getPackageName())));
        for (int i = 1; i <= 3; i++) walkoutLines.add(rootView.findViewById(MainActivity.mainActivity.getResources().getIdentifier("walkout_lines_" + i, "id", MainActivity.mainActivity.getPackageName())));
        saveButton = rootView.findViewById(R.id.save_button);
        coverImage = rootView.findViewById(R.id.cover);
        nineCardsArea = rootView.findViewById(R.id.nine_cards_area);
        topCardArea = rootView.findViewById(R.id.top_card_area);
        fireworksArea = rootView.findViewById(R.id.fireworks_area);
        backgroundArea = rootView.findViewById(R.id.background);
        newTopBadge = rootView.findViewById(R.id.new_top);
        flareLeft = rootView.findViewById(R.id.flare_left);
        flareRight = rootView.findViewById(R.id.flare_right);
        upperScreen = rootView.findViewById(R.id.upper_screen);
        upperScreenClub = rootView.findViewById(R.id.upper_screen_club);
        upperScreenNation = rootView.findViewById(R.id.upper_screen_nation);
        upperScreenPosition = rootView.findViewById(R.id.upper_screen_position);
        upperScreenCover = rootView.findViewById(R.id.upper_screen_cover);
        lowerScreen = rootView.findViewById(R.id.lower_screen);
        lowerScreenClub = rootView.findViewById(R.id.lower_screen_club);
        lowerScreenNation = rootView.findViewById(R.id.lower_screen_nation);
        lowerScreenPosition = rootView.findViewById(R.id.lower_screen_position);
        lowerScreenCover = rootView.findViewById(R.id.lower_screen_cover);

        saveButton.setTypeface(MainActivity.typeface);

        // Layer 0 is the white background and layer 1 the dark one.
        backgroundTransition = new TransitionDrawable(new Drawable[] {
                MainActivity.mainActivity.getResources().getDrawable(R.drawable.pack_background_white),
                MainActivity.mainActivity.getResources().getDrawable(R.drawable.pack_background_dark)
        });
        backgroundArea.setBackgroundDrawable(backgroundTransition);

        // Everything except the cover starts hidden; the reveal methods fade or slide each part in
        // at its set time.
        nineCardsArea.setAlpha(0f);
        nineCardsArea.setVisibility(View.INVISIBLE);
        saveButton.setAlpha(0f);
        for (View v : walkoutLines) v.setAlpha(0f);
        flareLeft.setAlpha(0f);
        flareRight.setAlpha(0f);
        upperScreen.setAlpha(0f);
        lowerScreen.setAlpha(0f);
        hideTopCardViews();
        setFireworks();

        // Only the cover listener starts the flow. It removes itself once tapped and is put back
        // by saveButtonClicked, so a pack cannot be opened twice at once.
        coverImage.setOnTouchListener(new CoverOnTouchListener());
        topCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCardClicked();
            }
        });
        for (final CardSmall smallCard : smallCards) {
            smallCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.card_zoomed.show(smallCard.player);
                }
            });
        }
    }


    // ON COVER CLICKED

    public void coverClicked() {
        // In challenge mode the list holds only the reward player, so the loop below fills card 1
        // alone; a store pack must give at most nine cards because only nine small cards exist.
        packCards = Global.state_pack_opener == Global.StatePackOpener.store ? pack.pack_logic.getPackCards() : Arrays.asList(MainActivity.sbc_helper.reward_player);
        // setTopCard runs first because it sets hasWalkout, hasSpecialCard, showConfetti and
        // isNewPlayer, which the confetti setup and startAnimations read.
        setTopCard();
        for (int i = 0; i < packCards.size(); i++) {
            smallCards.get(i).set(packCards.get(i));
            // The badge shows when the card's id is not in DatabaseHelper.my_ids. These checks,
            // like isNewPlayer in setTopCard, run before my_cards_helper.update is called on the
            // drawn cards.
            newBadges.get(i).setAlpha(DatabaseHelper.my_ids.get(smallCards.get(i).id) == null ? 1f : 0f);
        }
        if (Global.state_pack_opener == Global.StatePackOpener.store) MainActivity.my_cards_helper.update(packCards, false);

        // The confetti manager is built now, while the view is laid out, so rootView.getWidth()
        // gives the real width for the emission line; the animations only start it later.
        if (showConfetti) setConfetti();
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 100);

        MainActivity.top_bar.updateLevel("open_pack");
    }

    /**
     * Draws 10000 packs from the current pack's logic, then logs how often each rating from 73 to
     * 98 came up and how many special cards appeared. It overwrites packCards as it goes.
     */
    private void countPackCards() {
        Log.i(TAG, "NAME: " + pack.name);
        HashMap<Integer, Integer> counts = new HashMap<>();
        int specialCards = 0;
        int iterations = 10000;
        for (int i = 0; i < iterations; i++) {
            packCards = pack.pack_logic.getPackCards();
            for (HashMap<String, Object> packCard : packCards) {
                int rating = Util.toInt(packCard.get("rating"));
                String color = packCard.get("color").toString();
                // Adds one to the count for this rating, starting from 0 the first time the rating
                // is seen.
                counts.put(rating, (counts.get(rating) != null ? counts.get(rating) : 0) + 1);
                if (MainActivity.card_color_helper.isSpecial(rating, color)) specialCards++;
            }
        }
        for (int i = 73; i < 99; i++) if (counts.get(i) != null) Log.i(TAG, i + ": " + counts.get(i));
        Log.i(TAG, "Specials: " + specialCards);
    }

    public void topCardClicked() {
        // Blocks further taps until the next reveal makes the card clickable again.
        topCard.setClickable(false);
        // Stops new confetti, leaving pieces already on screen to finish their fall.
        if (confettiManager != null) confettiManager.setEmissionRate(0f);
        if (hasWalkout) {
            // Zero stops the firework chain at its next scheduled run, because the runnable only
            // emits while the count is above 0.
            fireworkCount = 0;
            backgroundTransition.reverseTransition(transitionDuration);
            for (View v : walkoutLines) Animations.fadeOut(v, slideOutDuration, 0);
            screensSlideOut();
            // A challenge reward has no small cards, so it goes straight to the save button and
            // keeps the top card on screen.
            if (Global.state_pack_opener == Global.StatePackOpener.sbc) showSaveButton();
            else {
                Animations.fadeOut(topCardArea, slideOutDuration, 0);
                // Waits for the screens to slide out before swapping areas. flipCard(100) turns
                // the hidden top area back to the cover, so it shows the cover when
                // saveButtonClicked fades it in again.
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard(100);
                        nineCardsArea.setAlpha(1f);
                        nineCardsArea.setVisibility(View.VISIBLE);
                        revealNineCards();
                    }
                }, slideOutDuration);
            }
        } else {
            if (Global.state_pack_opener == Global.StatePackOpener.sbc) showSaveButton();
            else {
                // Without a walkout there are no screens to clear, so a shorter 200 ms fade is
                // enough before the nine cards come in.
                Animations.fadeOut(topCardArea, 200, 0);
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard(100);
                        nineCardsArea.setAlpha(1f);
                        nineCardsArea.setVisibility(View.VISIBLE);
                        revealNineCards();
                    }
                }, 200);
            }
        }
        MainActivity.top_bar.updateCards();
    }

    public void saveButtonClicked() {
        // When the rate dialog is due, it is shown and nothing else happens; the button stays
        // active, so the next tap runs the same check again.
        if (MainActivity.dialog_rate_us.shouldShow(hasWalkout)) MainActivity.dialog_rate_us.show();
        else {
            if (Global.state_pack_opener == Global.StatePackOpener.store) MainActivity.mainActivity.replaceFragment("store");
            else {
                MainActivity.mainActivity.replaceFragment(Global.state_sbc == Global.StateSBC.live ? "sbcs_live" : "sbcs");
                // In challenge mode the top card was never flipped back after the top-card tap, so
                // it is flipped to the cover here, 300 ms after the screen swap.
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard(100);
                    }
                }, 300);
            }
            Runtime.getRuntime().gc();
            // The confetti emits for ever, so its animator runs until it is terminated.
            if (confettiManager != null) confettiManager.terminate();
            // The button stays visible for the 200 ms fade but no longer reacts; showSaveButton
            // attaches a new listener on the next opening.
            saveButton.setOnTouchListener(null);
            Animations.fadeIn(topCardArea, 200, 0);
            Animations.fadeOut(nineCardsArea, 200, 0);
            Animations.fadeOut(saveButton, 200, 0);
            newTopBadge.setAlpha(0f);
            // Hides the nine-card area and re-arms the cover only after the 200 ms fades have
            // ended.
            MainActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nineCardsArea.setVisibility(View.INVISIBLE);
                    coverImage.setOnTouchListener(new CoverOnTouchListener());
                }
            }, 200);
        }
    }

    /**
     * A hand-made press effect: the button dims to half alpha while the finger is over it and
     * saves only when the finger is released inside its bounds.
     */
    private class SaveOnTouchListener implements View.OnTouchListener {

        Rect touchBounds;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are in the parent's coordinates, while event x and y are relative to
                    // the view, so each later check adds getLeft and getTop to the event point.
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    saveButton.setAlpha(0.5f);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    saveButton.setAlpha(1f);
                    // ACTION_CANCEL shares this branch to restore the alpha, but only ACTION_UP
                    // inside the recorded bounds counts as a click.
                    if (touchBounds != null && motionEvent.getAction() == MotionEvent.ACTION_UP) if(touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) saveButtonClicked();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moving out of the bounds undims the button and moving back in dims it again,
                    // so a press dragged off the button and released does nothing.
                    if (touchBounds != null && touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) saveButton.setAlpha(0.5f);
                    else saveButton.setAlpha(1f);
                    return true;
            }
            return false;
        }
    }

    /**
     * Same press handling as SaveOnTouchListener, but it darkens the cover with a grey multiply
     * filter instead of changing alpha.
     */
    private class CoverOnTouchListener implements View.OnTouchListener {

        Rect touchBounds;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    // Multiplying by grey 123 darkens the cover while pressed; multiplying by
                    // white below restores its colours.
                    coverImage.setColorFilter(Color.rgb(123,123,123), PorterDuff.Mode.MULTIPLY);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    coverImage.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.MULTIPLY);
                    if (touchBounds != null && motionEvent.getAction() == MotionEvent.ACTION_UP) if(touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                        // Removing the listener first stops a second tap from drawing another pack
                        // while this one is opening.
                        coverImage.setOnTouchListener(null);
                        topCard.setClickable(false);
                        coverClicked();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchBounds != null && touchBounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) coverImage.setColorFilter(Color.rgb(123,123,123), PorterDuff.Mode.MULTIPLY);
                    else coverImage.setColorFilter(Color.rgb(255,255,255), PorterDuff.Mode.MULTIPLY);
                    return true;
            }
            return false;
        }
    }


    // ANIMATIONS

    public void startAnimations() {
        // Walkout: the flares take two legs of flareDuration (2000 ms), and the walkout starts 100
        // ms before they end, at 1900 ms.
        if (hasWalkout) {
            startFlares();
            MainActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateWalkout();
                }
            }, 2 * flareDuration - 100);
        } else {
            // Middle tier: the flip starts after the flares' outward leg at 1000 ms and ends at
            // 2500 ms. The card's details and any confetti then start at 2500 ms.
            if (showConfetti || hasSpecialCard) {
                startFlares();
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard(flipDuration);
                    }
                }, flareDuration);
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only started when showConfetti is true, because only then did
                        // coverClicked build the manager.
                        if (showConfetti) confettiManager.animate();
                        animateTopCard();
                    }
                }, flareDuration + flipDuration);
            } else {
                // Plain tier: no flares, a flip from 100 ms to 1600 ms, then the details fade in.
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard(flipDuration);
                    }
                }, 100);
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTopCard();
                    }
                }, 100 + flipDuration);
            }
        }
    }

    /**
     * Turns topCardArea between the cover and the top card with FlipAnimation; calls alternate
     * direction through the flipped flag, so each call undoes the previous one.
     */
    public void flipCard(int duration) {
        FlipAnimation animation = new FlipAnimation(coverImage, topCard, duration, 0);
        if (flipped) animation.reverse();
        topCardArea.startAnimation(animation);
        flipped = !flipped;
        // The top card becomes fully opaque halfway through the flip's duration, when it takes
        // over from the cover.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topCard.setAlpha(1f);
            }
        }, duration / 2);
    }

    /**
     * Runs the walkout on fixed delays. With the field values: background darkens at 0 ms, lines
     * flicker from 700 ms, fade in at 1500 ms, flip and screens at 1900 ms. Nation shows at 3600
     * ms, position at 7600 ms, club at 11600 ms, club and nation at 14800 ms, face at 15600 ms,
     * and fireworks with the rating at 16100 ms. The card becomes clickable at 17600 ms.
     */
    private void animateWalkout() {
        // Both screens show the same club, nation and position as the top card, so topCard must
        // already be set by setTopCard.
        upperScreenClub.setImageDrawable(topCard.club.getDrawable());
        upperScreenNation.setImageResource(Util.stringToResID("nation_large_" + topCard.nationId));
        upperScreenPosition.setText(topCard.position.getText().toString());
        lowerScreenClub.setImageDrawable(topCard.club.getDrawable());
        lowerScreenNation.setImageResource(Util.stringToResID("nation_large_" + topCard.nationId));
        lowerScreenPosition.setText(topCard.position.getText().toString());

        backgroundTransition.startTransition(transitionDuration);

        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    flickerLines(0, 100, i * 200);
                    flickerLines(1, 100, 100 + i * 200);
                    flickerLines(2, 100, 200 + i * 200);
                }
            }
        }, 700);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(walkoutLines.get(0), 200, 0);
                Animations.fadeIn(walkoutLines.get(1), 200, 100);
                Animations.fadeIn(walkoutLines.get(2), 200, 200);
            }
        }, 1500);
        // The flip and the 1500 ms screen slide start together at 1900 ms, so both end at 3400 ms,
        // when the new-player badge may fade in.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flipCard(flipDuration);
                screensSlideIn();
            }
        }, 400 + slideDuration);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNewPlayer) Animations.fadeIn(newTopBadge, 300, 0);
            }
        }, flipDuration + 400 + slideDuration);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nationScreenAppear();
            }
        }, slideDuration + 200 + 400 + slideDuration);
        // Each screen shows its content for screenCycleDelay (2000 ms) before the cover slides
        // back over it. The card part the screen just showed fades in on the big card at the same
        // moment.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(topCard.nation, fadeDuration, fadeInDuration);
                hideScreenContent();
            }
        }, slideDuration + 200 + 400 + slideDuration + screenCycleDelay);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                positionScreenAppear();
            }
        }, slideDuration + 200 + 400 + slideDuration + 2 * screenCycleDelay);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(topCard.position, fadeDuration, fadeInDuration);
                hideScreenContent();
            }
        }, slideDuration + 200 + 400 + slideDuration + 3 * screenCycleDelay);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clubScreenAppear();
            }
        }, slideDuration + 200 + 400 + slideDuration + 4 * screenCycleDelay);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(topCard.club, fadeDuration, fadeInDuration);
                hideScreenContent();
                // Started here without a null check, so the walkout expects setConfetti to have
                // built the manager in coverClicked.
                confettiManager.animate();
                // Waits for the club fade (700 ms plus 500 ms delay) before the last screen shows
                // club and nation together.
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clubAndNationScreenAppear();
                    }
                }, fadeDuration + fadeInDuration);
            }
        }, slideDuration + 200 + 400 + slideDuration + 5 * screenCycleDelay);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(topCard.face, fadeDuration, 0);
            }
        }, slideDuration + 200 + 400 + slideDuration + 6 * screenCycleDelay);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confettiManager.setEmissionRate(0f);
                // Twenty bursts at fireworkDelay apart; topCardClicked can cut the chain short by
                // setting the count to 0.
                fireworkCount = 20;
                fireworksRunnable.run();
                Animations.fadeIn(topCard.rating, fadeDuration, 0);
                Animations.fadeIn(topCard.name, fadeDuration, 0);
                Animations.fadeIn(topCard.attributes_area, fadeDuration, fadeDuration);
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topCard.setClickable(true);
                    }
                }, 1500);
            }
        }, slideDuration + 200 + 400 + slideDuration + 6 * screenCycleDelay + 500);
    }

    /**
     * Tints both flares in the top card's flare colour and slides them out to opposite sides by
     * half the screen width and back to x 0. Each leg takes flareDuration, and both hide when the
     * right flare's return ends.
     */
    private void startFlares() {
        flareLeft.setColorFilter(MainActivity.card_color_helper.getFlareColor(topCard.color));
        flareRight.setColorFilter(MainActivity.card_color_helper.getFlareColor(topCard.color));
        flareLeft.setAlpha(1f);
        flareRight.setAlpha(1f);
        ObjectAnimator horizontalLeft = ObjectAnimator.ofFloat(flareLeft, "x", -Global.SCREEN_WIDTH / 2).setDuration(flareDuration);
        ObjectAnimator horizontalLeft2 = ObjectAnimator.ofFloat(flareLeft, "x", 0f).setDuration(flareDuration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(horizontalLeft, horizontalLeft2);
        animatorSet.start();
        ObjectAnimator horizontalRight = ObjectAnimator.ofFloat(flareRight, "x", Global.SCREEN_WIDTH / 2).setDuration(flareDuration);
        ObjectAnimator horizontalRight2 = ObjectAnimator.ofFloat(flareRight, "x", 0f).setDuration(flareDuration);
        horizontalRight2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flareLeft.setAlpha(0f);
                flareRight.setAlpha(0f);
            }
        });
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playSequentially(horizontalRight, horizontalRight2);
        animatorSet2.start();
    }

    /**
     * Makes every part of the big card transparent so the reveal methods can fade each part in on
     * its own schedule.
     */
    public void hideTopCardViews() {
        topCard.face.setAlpha(0f);
        topCard.rating.setAlpha(0f);
        topCard.position.setAlpha(0f);
        topCard.club.setAlpha(0f);
        topCard.nation.setAlpha(0f);
        topCard.name.setAlpha(0f);
        topCard.attributes_area.setAlpha(0f);
    }

    // Picks the card shown on top and decides which reveal animation it gets
    private void setTopCard() {
        // Index 0 is the fallback: with no special card and no card of 87 or more, the first card
        // in the list becomes the top card.
        int topCardIndex = 0, maxRating = 0;
        hasWalkout = false;
        hasSpecialCard = false;
        showConfetti = false;
        // The first match of the first rule wins outright. Cards of 88 or more keep the highest
        // seen so far, and a lower special card only counts while no walkout card has been seen.
        // For example, ratings [84 special, 90] pick index 0 with no walkout because the loop
        // breaks at the special card, while [90, 84 special] pick index 0 with a walkout.
        for (int i = 0; i < packCards.size(); i++) {
            int rating = Util.toInt(packCards.get(i).get("rating"));
            String color = packCards.get(i).get("color").toString();
            if ((rating >= walkoutRatingThreshold && MainActivity.card_color_helper.isSpecial(rating, color)) || specialCardTypes.contains(color)) {
                hasWalkout = true;
                topCardIndex = i;
                break;
            } else if (rating >= highRatingThreshold) {
                hasWalkout = true;
                if (rating > maxRating) {
                    topCardIndex = i;
                    maxRating = rating;
                }
            } else if (!hasWalkout && MainActivity.card_color_helper.isSpecial(rating, color)) {
                topCardIndex = i;
                break;
            }
        }
        hideTopCardViews();
        topCard.set(packCards.get(topCardIndex));
        // In challenge mode the reward helper decides newness, since the reward player is not
        // checked against my_ids here.
        isNewPlayer = Global.state_pack_opener == Global.StatePackOpener.store ? DatabaseHelper.my_ids.get(topCard.id) == null : MainActivity.sbc_helper.is_reward_player_new;
        // Confetti and hasSpecialCard are judged on the chosen card only, not on the whole pack.
        if (topCard.rating_num >= confettiRatingThreshold || MainActivity.card_color_helper.isSpecial(topCard.rating_num, topCard.color)) showConfetti = true;
        if (topCard.rating_num >= flipRatingThreshold || MainActivity.card_color_helper.isSpecial(topCard.rating_num, topCard.color)) hasSpecialCard = true;
    }

    /**
     * Lights one walkout line after delay milliseconds and hides it again flickerDuration later.
     */
    private void flickerLines(final int lineIndex, final int flickerDuration, final int delay) {
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                walkoutLines.get(lineIndex).setAlpha(1f);
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        walkoutLines.get(lineIndex).setAlpha(0f);
                    }
                }, flickerDuration);
            }
        }, delay);
    }

    /**
     * Both screens become opaque before sliding, because they start at alpha 0 from initialize.
     */
    private void screensSlideIn() {
        upperScreen.setAlpha(1f);
        lowerScreen.setAlpha(1f);
        Animations.slideInFromBottom(lowerScreen, slideDuration, 0, new LinearInterpolator());
        Animations.slideInFromTop(upperScreen, slideDuration, 0, new LinearInterpolator());
    }

    private void screensSlideOut() {
        Animations.slideOutToBottom(lowerScreen, slideOutDuration, 0, true, new LinearInterpolator());
        Animations.slideOutToTop(upperScreen, slideOutDuration, 0, true, new LinearInterpolator());
        // After the slide, clears the club and nation images left visible by
        // clubAndNationScreenAppear and hides the screens, so the next walkout starts from a blank
        // state.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                upperScreenClub.setAlpha(0f);
                lowerScreenNation.setAlpha(0f);
                upperScreen.setAlpha(0f);
                lowerScreen.setAlpha(0f);
            }
        }, slideOutDuration);
    }

    /**
     * Slides both covers away downward over screenCycleDelay, uncovering whatever content the
     * caller just made visible.
     */
    private void showScreenContent() {
        Animations.slideOutToBottom(upperScreenCover, screenCycleDelay, 0, true, new LinearInterpolator());
        Animations.slideOutToBottom(lowerScreenCover, screenCycleDelay, 0, true, new LinearInterpolator());
    }

    /**
     * Slides the covers back in over 1300 ms, less than the 2000 ms gap before the next content
     * change, so the content is swapped while covered.
     */
    private void hideScreenContent() {
        Animations.slideInFromBottom(upperScreenCover, hideScreenDuration, 0, new LinearInterpolator());
        Animations.slideInFromBottom(lowerScreenCover, hideScreenDuration, 0, new LinearInterpolator());
    }

    /**
     * Each appear method shows exactly one item per screen and hides the other two, then uncovers
     * the screens.
     */
    private void nationScreenAppear() {
        upperScreenClub.setAlpha(0f);
        upperScreenNation.setAlpha(1f);
        upperScreenPosition.setAlpha(0f);
        lowerScreenClub.setAlpha(0f);
        lowerScreenNation.setAlpha(1f);
        lowerScreenPosition.setAlpha(0f);
        showScreenContent();
    }

    private void positionScreenAppear() {
        upperScreenClub.setAlpha(0f);
        upperScreenNation.setAlpha(0f);
        upperScreenPosition.setAlpha(1f);
        lowerScreenClub.setAlpha(0f);
        lowerScreenNation.setAlpha(0f);
        lowerScreenPosition.setAlpha(1f);
        showScreenContent();
    }

    private void clubScreenAppear() {
        upperScreenClub.setAlpha(1f);
        upperScreenNation.setAlpha(0f);
        upperScreenPosition.setAlpha(0f);
        lowerScreenClub.setAlpha(1f);
        lowerScreenNation.setAlpha(0f);
        lowerScreenPosition.setAlpha(0f);
        showScreenContent();
    }

    /**
     * The only mixed state: the upper screen shows the club while the lower one shows the nation.
     */
    private void clubAndNationScreenAppear() {
        upperScreenClub.setAlpha(1f);
        upperScreenNation.setAlpha(0f);
        upperScreenPosition.setAlpha(0f);
        lowerScreenClub.setAlpha(0f);
        lowerScreenNation.setAlpha(1f);
        lowerScreenPosition.setAlpha(0f);
        showScreenContent();
    }

    /**
     * Builds the confetti manager without starting it, using the top card's colours, so it must
     * run after setTopCard.
     */
    private void setConfetti() {
        final int left_color = MainActivity.card_color_helper.getConfettiLeftColor(topCard.color);
        final int right_color = MainActivity.card_color_helper.getConfettiRightColor(topCard.color);
        // Screens with density above 2 get double-size confetti and speeds.
        final int scale = MainActivity.mainActivity.getResources().getDisplayMetrics().density > 2 ? 2 : 1;
        // Four diamonds: a large and a small one in each of the top card's two confetti colours.
        confettiBitmaps = Arrays.asList(Confetti.createDiamondBitmap(left_color, 25 * scale), Confetti.createDiamondBitmap(left_color, 15 * scale),
                Confetti.createDiamondBitmap(right_color, 25 * scale), Confetti.createDiamondBitmap(right_color, 15 * scale));
        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // nextInt(4) gives 0 to 3, matching the four bitmaps in the list.
                Bitmap bitmap = confettiBitmaps.get(random.nextInt(4));
                return new BitmapConfetto(bitmap);
            }
        };
        // The source is a line across the full width of the root view, 5 px above its top edge, so
        // pieces enter from off screen.
        ConfettiSource confettiSource = new ConfettiSource(0, -5, rootView.getWidth(), -5);
        // Emission never times out by itself; it stops only through setEmissionRate(0) or
        // terminate, as saveButtonClicked notes.
        confettiManager = new ConfettiManager(MainActivity.mainActivity, confettoGenerator, confettiSource, (ViewGroup) rootView)
                .setEmissionDuration(Long.MAX_VALUE).setEmissionRate(20f)
                .setVelocityX(25 * scale, 150 * scale).setVelocityY(350 * scale, 10 * scale)
                .setInitialRotation(90, 120).setRotationalAcceleration(90f, 120f);
    }

    /**
     * Fades the card's parts in 700 ms apart: nation at 0, position at 700, club at 1400, face at
     * 2100, and name, rating and attributes together at 2800 ms. Everything ends at 3500 ms, when
     * the card becomes clickable.
     */
    private void animateTopCard() {
        if (isNewPlayer) Animations.fadeIn(newTopBadge, fadeDuration, 0);
        Animations.fadeIn(topCard.nation, fadeDuration, 0);
        Animations.fadeIn(topCard.position, fadeDuration, fadeDuration);
        Animations.fadeIn(topCard.club, fadeDuration, 2 * fadeDuration);
        Animations.fadeIn(topCard.face, fadeDuration, 3 * fadeDuration);
        Animations.fadeIn(topCard.name, fadeDuration, 4 * fadeDuration);
        Animations.fadeIn(topCard.rating, fadeDuration, 4 * fadeDuration);
        Animations.fadeIn(topCard.attributes_area, fadeDuration, 4 * fadeDuration);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topCard.setClickable(true);
            }
        }, 5 * fadeDuration);
    }

    /**
     * Denser screens get 550 ms between bursts and 1500 particles per burst; others get 1000 ms
     * and 500 particles.
     */
    private void setFireworks() {
        fireworkDelay = MainActivity.mainActivity.getResources().getDisplayMetrics().density > 2 ? 550 : 1000;
        fireworkParticles = MainActivity.mainActivity.getResources().getDisplayMetrics().density > 2 ? 1500 : 500;
    }

    /**
     * Bursts still to fire; set to 20 by the walkout and cleared by topCardClicked.
     */
    int fireworkCount = 0;

    /**
     * Fires one burst and posts itself again after fireworkDelay until the count reaches 0. With
     * 20 and 550 ms, the bursts run from 0 ms to 10450 ms.
     */
    Runnable fireworksRunnable = new Runnable()
    {
        @Override
        public void run() {
            if (fireworkCount > 0) {
                fireworkCount--;
                // A 1×1 view placed at a random point across the width and within the top quarter
                // of the screen marks where the burst starts. It is removed right after oneShot
                // uses it.
                final View particlePositioner = new View(MainActivity.mainActivity);
                particlePositioner.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                fireworksArea.addView(particlePositioner);
                particlePositioner.setX(Util.randInt(0, Global.SCREEN_WIDTH));
                particlePositioner.setY(Util.randInt(0, Global.SCREEN_HEIGHT / 4));
                int[] particle_ids = new int[] {
                        R.drawable.firework_particle_1,
                        R.drawable.firework_particle_2,
                        R.drawable.firework_particle_3,
                        R.drawable.firework_particle_4,
                        R.drawable.firework_particle_5,
                        R.drawable.firework_particle_6,
                        R.drawable.firework_particle_7,
                        R.drawable.firework_particle_8,
                        R.drawable.firework_particle_9
                };
                ParticleSystem particleSystem = new ParticleSystem(fireworksArea, fireworkParticles, MainActivity.mainActivity.getResources().getDrawable(R.drawable.firework_particle), 1000);
                particleSystem
                        .setSpeedRange(0.01f, 0.18f)
                        .setFadeOut(500, new LinearInterpolator())
                        .oneShot(particlePositioner, fireworkParticles);
                ((ViewGroup) particlePositioner.getParent()).removeView(particlePositioner);
                MainActivity.handler.postDelayed(fireworksRunnable, fireworkDelay);
            } else MainActivity.handler.removeCallbacks(this);
        }
    };

    /**
     * Slides the cards in from the right, starting with card 9 and ending with card 1, 100 ms
     * apart. The last one starts at 800 ms and ends at 1200 ms, when the save button appears.
     */
    private void revealNineCards() {
        nineCardsArea.setAlpha(1f);
        for (int i = 0; i < 9; i++) Animations.slideInFromRight(smallCards.get(8 - i), revealDuration, i * 100, new OvershootInterpolator(0.8f));
        for (int i = 0; i < 9; i++) Animations.slideInFromRight(newBadges.get(8 - i), revealDuration, i * 100, new OvershootInterpolator(0.8f));
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSaveButton();
            }
        }, revealDuration + 800);
    }

    /**
     * Fades the button in over 500 ms and attaches its listener only once the fade ends, so taps
     * during the fade do nothing.
     */
    private void showSaveButton() {
        Animations.fadeIn(saveButton, 500, 0);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveButton.setOnTouchListener(new SaveOnTouchListener());
            }
        }, 500);
    }

}

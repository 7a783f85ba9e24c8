/*
 * Runs a two-player local draft on one device, with each side building a squad of 11 pitch cards
 * and 12 reserve cards on its own page of a two-page pager. A second pager in the activity,
 * holding each side's rating and chemistry bar, is scrolled in step with the field pager and
 * cannot be swiped directly. Turns alternate through the shared Global.state_turn; a card tap is
 * accepted only on the side whose turn it is and hands the card to the activity's player chooser.
 * When both sides have pressed their finish buttons, showSummary scores the two squads, saves the
 * best combined score and opens the result dialog.
 */
package com.synotor.fut18draft.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.customViews.RatingChemistryBar;
import com.synotor.fut18draft.customViews.dropDowns.DropDownLocal;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.Stats;
import com.synotor.fut18draft.helpers.SwitchCardsHelper;
import com.synotor.fut18draft.utility.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hosts both sides' views, listeners and draft state; initialize must run before
 * initializeFieldViews and startNewDraft, because those read the views and lists it sets up.
 */
public class LocalFragment extends Fragment {

    public ViewPager field_view_pager;
    public PercentFrameLayout field_left, field_right;
    public View view_left, view_right;
    public PercentFrameLayout links_area_left, links_area_right;
    /**
     * Pitch slots in layout order card_1 to card_11; assigned only in initializeFieldViews, so
     * startNewDraft must not clear cards before that method has run.
     */
    public List<CardWithPosition> cards_with_poss_left, cards_with_poss_right;
    /**
     * cards_left holds all 23 left cards: indexes 0 to 10 are the pitch cards and 11 to 22 are the
     * reserves, and each card's tag equals its index.
     */
    public List<CardSmall> cards_left = new ArrayList<>(), cards_sub_res_left = new ArrayList<>();
    public PercentRelativeLayout sub_res_area_left, show_sub_res_button_left, finish_area_left, finish_button_left, ready_left;
    public AutoResizeTextView finish_button_text_left;
    public HorizontalScrollView sub_res_scroll_view_left;
    public boolean is_sub_res_pressed_left = false, is_finish_pressed_left = false;
    public List<CardSmall> cards_right = new ArrayList<>(), cards_sub_res_right = new ArrayList<>();
    public PercentRelativeLayout sub_res_area_right, show_sub_res_button_right, finish_area_right, finish_button_right, ready_right;
    public AutoResizeTextView finish_button_text_right;
    public HorizontalScrollView sub_res_scroll_view_right;
    public boolean is_sub_res_pressed_right = false, is_finish_pressed_right = false;
    public ImageView show_sub_res_icon_left, show_sub_res_icon_right;
    DropDownLocal dropDownLocal;
    public RatingChemistryBar rating_chemistry_bar_left, rating_chemistry_bar_right;
    /**
     * Team totals are stored minus 1500 and have 1500 added back wherever they are shown or
     * scored, so the reset value -1500 reads as 0. Being static, they live outside any one
     * fragment instance.
     */
    public static int team_chemistry_left = -1500, team_chemistry_right = -1500, team_rating_left = -1500, team_rating_right = -1500;
    String placeholderText = "blah";
    public List<String> pick_types;
    public String formation = "3-4-1-2";
    /**
     * Zero means no draft is in progress: onActivityCreated starts one, and startNewDraft clears
     * cards only when it is above zero.
     */
    public int num_of_picked_players = 0;
    public Set<Integer> base_ids = new HashSet<>();
    /**
     * Measured once after the first layout, this is the distance each reserve panel slides between
     * its hidden and shown positions.
     */
    public float sub_res_area_height;

    View rootView;
    LayoutInflater layoutInflater;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the options item can open
        // dropDownLocal.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once and reused on later calls, so draft state and views
        // survive the view being destroyed and created again.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_local, container, false);
            initialize();
        }

        // Each time the view is created, the activity's chrome is switched to the local layout:
        // the single-team bar is hidden and the two-page bar pager and the timer are shown.
        MainActivity.current_fragment = "local";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.rating_chemistry_bar_view_pager.setVisibility(View.VISIBLE);
        MainActivity.timer_bar.show();

        // Both bars get the stored totals with the 1500 offset added back, so a fresh draft shows
        // 0 and 0.
        rating_chemistry_bar_left.set(team_rating_left + 1500, team_chemistry_left + 1500);
        rating_chemistry_bar_right.set(team_rating_right + 1500, team_chemistry_right + 1500);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a draft only when no player has been picked yet, so returning to a draft in
        // progress keeps it as it is.
        if (num_of_picked_players == 0) startNewDraft();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // rootView is cached and returned again by onCreateView, and Android refuses to add a view
        // that still has a parent, so it is detached here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Reverses what onCreateView showed, so other fragments do not see the timer or the
        // two-page bar pager.
        MainActivity.timer_bar.hide();
        MainActivity.rating_chemistry_bar_view_pager.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.draft, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The menu event is still passed on to the superclass after the drop-down opens.
        if (id == R.id.options) dropDownLocal.show(rootView);

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Sets up both sides' views and listeners. It relies on the adapter constructors to create
     * view_left, view_right and both rating bars, so each setAdapter call must come before those
     * fields are used.
     */
    public void initialize() {
        layoutInflater = (LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        field_view_pager = rootView.findViewById(R.id.view_pager);
        // FieldPageAdapter's constructor inflates view_left and view_right, which the lookups
        // further down depend on.
        field_view_pager.setAdapter(new FieldPageAdapter());

        dropDownLocal = new DropDownLocal();

        // This adapter's constructor creates rating_chemistry_bar_left and right, which
        // onCreateView sets right after initialize returns.
        MainActivity.rating_chemistry_bar_view_pager.setAdapter(new RatingChemistryBarPageAdapter());
        MainActivity.rating_chemistry_bar_view_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot swipe the bar pager; it
                // moves only by following the field pager.
                return true;
            }
        });

        field_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Mirrors the field pager's swipe on the bar pager. With a width of 1000 and an
                // offset of 0.4 on page 0, the bars scroll to x = 400. At position 1 the bars are
                // pinned one full width across, which is the right-hand bar.
                if (position == 1) {
                    MainActivity.rating_chemistry_bar_view_pager.scrollTo(MainActivity.rating_chemistry_bar_view_pager.getWidth(), 0);
                } else {
                    MainActivity.rating_chemistry_bar_view_pager.scrollTo((int) (positionOffset * MainActivity.rating_chemistry_bar_view_pager.getWidth()), 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Both sides inflate the same layout, so the same IDs are looked up separately in
        // view_left and view_right.
        field_left = view_left.findViewById(R.id.field);
        links_area_left = view_left.findViewById(R.id.links_area);
        sub_res_area_left = view_left.findViewById(R.id.sub_res_area);
        show_sub_res_button_left = view_left.findViewById(R.id.show_sub_res_button);
        show_sub_res_icon_left = view_left.findViewById(R.id.show_sub_res_icon);
        sub_res_scroll_view_left = view_left.findViewById(R.id.sub_res_scroll_view);
        finish_area_left = view_left.findViewById(R.id.finish_area);
        finish_button_left = view_left.findViewById(R.id.finish_button);
        finish_button_text_left = view_left.findViewById(R.id.finish_button_text);
        // The tag is how the one shared FinishOnTouchListener class tells which side's button was
        // released.
        finish_button_left.setTag("left");
        ready_left = view_left.findViewById(R.id.ready);

        // Reserve slots card_12 to card_23 fill indexes 11 to 22 of cards_left once
        // initializeFieldViews appends them after the pitch cards.
        cards_sub_res_left = Arrays.asList(
            (CardSmall) view_left.findViewById(R.id.card_12),
            (CardSmall) view_left.findViewById(R.id.card_13),
            (CardSmall) view_left.findViewById(R.id.card_14),
            (CardSmall) view_left.findViewById(R.id.card_15),
            (CardSmall) view_left.findViewById(R.id.card_16),
            (CardSmall) view_left.findViewById(R.id.card_17),
            (CardSmall) view_left.findViewById(R.id.card_18),
            (CardSmall) view_left.findViewById(R.id.card_19),
            (CardSmall) view_left.findViewById(R.id.card_20),
            (CardSmall) view_left.findViewById(R.id.card_21),
            (CardSmall) view_left.findViewById(R.id.card_22),
            (CardSmall) view_left.findViewById(R.id.card_23)
        );

        // Position requirements for the 12 reserve slots, applied in order: one goalkeeper, two
        // defenders, two midfielders, one attacker, then six slots open to any position. The same
        // array is reused for the right side.
        String[] positions = {"GK", "DEFENDER", "DEFENDER", "MIDFIELDER", "MIDFIELDER", "ATTACKER", "ANY", "ANY", "ANY", "ANY", "ANY", "ANY"};
        for (int i = 0; i < 12; i++) cards_sub_res_left.get(i).position_id = positions[i];

        show_sub_res_button_left.setOnClickListener(new ShowSubResLeftOnClickListener());

        finish_button_left.setOnTouchListener(new FinishOnTouchListener());

        field_right = view_right.findViewById(R.id.field);
        links_area_right = view_right.findViewById(R.id.links_area);
        sub_res_area_right = view_right.findViewById(R.id.sub_res_area);
        show_sub_res_button_right = view_right.findViewById(R.id.show_sub_res_button);
        show_sub_res_icon_right = view_right.findViewById(R.id.show_sub_res_icon);
        sub_res_scroll_view_right = view_right.findViewById(R.id.sub_res_scroll_view);
        finish_area_right = view_right.findViewById(R.id.finish_area);
        finish_button_right = view_right.findViewById(R.id.finish_button);
        finish_button_text_right = view_right.findViewById(R.id.finish_button_text);
        finish_button_right.setTag("right");
        ready_right = view_right.findViewById(R.id.ready);

        cards_sub_res_right = Arrays.asList(
                (CardSmall) view_right.findViewById(R.id.card_12),
                (CardSmall) view_right.findViewById(R.id.card_13),
                (CardSmall) view_right.findViewById(R.id.card_14),
                (CardSmall) view_right.findViewById(R.id.card_15),
                (CardSmall) view_right.findViewById(R.id.card_16),
                (CardSmall) view_right.findViewById(R.id.card_17),
                (CardSmall) view_right.findViewById(R.id.card_18),
                (CardSmall) view_right.findViewById(R.id.card_19),
                (CardSmall) view_right.findViewById(R.id.card_20),
                (CardSmall) view_right.findViewById(R.id.card_21),
                (CardSmall) view_right.findViewById(R.id.card_22),
                (CardSmall) view_right.findViewById(R.id.card_23)
        );

        for (int i = 0; i < 12; i++) cards_sub_res_right.get(i).position_id = positions[i];

        show_sub_res_button_right.setOnClickListener(new ShowSubResRightOnClickListener());

        finish_button_right.setOnTouchListener(new FinishOnTouchListener());

        // Hiding the reserve panels needs their measured height, which exists only after layout,
        // so this is deferred to a layout listener.
        setTreeObserver();
    }

    /**
     * Collects each side's 23 cards into one list, marks each card with its index and side,
     * attaches the shared click listener and paints it with that side's empty-card background. It
     * reads cards_sub_res_left and right, so it must run after initialize.
     */
    public void initializeFieldViews() {
        cards_with_poss_left = Arrays.asList(
                (CardWithPosition) view_left.findViewById(R.id.card_1),
                (CardWithPosition) view_left.findViewById(R.id.card_2),
                (CardWithPosition) view_left.findViewById(R.id.card_3),
                (CardWithPosition) view_left.findViewById(R.id.card_4),
                (CardWithPosition) view_left.findViewById(R.id.card_5),
                (CardWithPosition) view_left.findViewById(R.id.card_6),
                (CardWithPosition) view_left.findViewById(R.id.card_7),
                (CardWithPosition) view_left.findViewById(R.id.card_8),
                (CardWithPosition) view_left.findViewById(R.id.card_9),
                (CardWithPosition) view_left.findViewById(R.id.card_10),
                (CardWithPosition) view_left.findViewById(R.id.card_11)
        );

        // Clearing first lets this method run again without the list growing past 23 and shifting
        // the indexes.
        cards_left.clear();
        for (CardWithPosition card : cards_with_poss_left) {
            // Each pitch slot wraps a CardSmall, and the list holds the inner card so pitch and
            // reserve cards can be handled the same way.
            cards_left.add(card.card);
        }
        for (CardSmall card : cards_sub_res_left) {
            cards_left.add(card);
        }
        // 23 is the 11 pitch slots plus the 12 reserves; the tag is the card's index in this list.
        for (int i = 0; i < 23; i++) {
            cards_left.get(i).tag = i;
            cards_left.get(i).side = CardSmall.Side.left;
            cards_left.get(i).setOnClickListener(new CardOnClickListener());
            cards_left.get(i).card_color.setBackgroundResource(R.drawable.card_empty_owner);
        }

        cards_with_poss_right = Arrays.asList(
                (CardWithPosition) view_right.findViewById(R.id.card_1),
                (CardWithPosition) view_right.findViewById(R.id.card_2),
                (CardWithPosition) view_right.findViewById(R.id.card_3),
                (CardWithPosition) view_right.findViewById(R.id.card_4),
                (CardWithPosition) view_right.findViewById(R.id.card_5),
                (CardWithPosition) view_right.findViewById(R.id.card_6),
                (CardWithPosition) view_right.findViewById(R.id.card_7),
                (CardWithPosition) view_right.findViewById(R.id.card_8),
                (CardWithPosition) view_right.findViewById(R.id.card_9),
                (CardWithPosition) view_right.findViewById(R.id.card_10),
                (CardWithPosition) view_right.findViewById(R.id.card_11)
        );

        cards_right.clear();
        for (CardWithPosition card : cards_with_poss_right) {
            cards_right.add(card.card);
        }
        for (CardSmall card : cards_sub_res_right) {
            cards_right.add(card);
        }
        for (int i = 0; i < 23; i++) {
            cards_right.get(i).tag = i;
            cards_right.get(i).side = CardSmall.Side.right;
            cards_right.get(i).setOnClickListener(new CardOnClickListener());
            cards_right.get(i).card_color.setBackgroundResource(R.drawable.card_empty_guest);
        }
    }

    /**
     * Resets both squads, the totals, the reserve panels and the finish state, loads the pick
     * types, picks a random side to go first and then opens the versus dialog.
     */
    public void startNewDraft() {
        MainActivity.timer_bar.hide();

        // Both fields are made fully transparent here; nothing in this class makes them visible
        // again.
        view_left.setAlpha(0f);
        view_right.setAlpha(0f);

        // Cards hold data only after a pick, so a first draft skips clearing, and with it the read
        // of cards_with_poss_left, which is set only in initializeFieldViews.
        if (num_of_picked_players > 0) {
            // Pitch slots are cleared through their CardWithPosition wrappers and reserves
            // (indexes 11 to 22) through the cards themselves.
            for (int i = 0; i < 11; i++) {
                cards_with_poss_left.get(i).clear();
                cards_with_poss_right.get(i).clear();
            }
            for (int i = 11; i < 23; i++) {
                cards_left.get(i).clear();
                cards_right.get(i).clear();
            }
        }

        rating_chemistry_bar_left.reset();
        rating_chemistry_bar_right.reset();

        team_chemistry_left = -1500;
        team_chemistry_right = -1500;
        team_rating_left = -1500;
        team_rating_right = -1500;

        // An open reserve panel sits sub_res_area_height above its hidden place, so it is slid
        // back down by that amount and its arrow is reset to 0 degrees.
        if (is_sub_res_pressed_left) {
            is_sub_res_pressed_left = false;
            sub_res_area_left.animate().translationYBy(sub_res_area_height).setDuration(5).setStartDelay(100).start();
            show_sub_res_button_left.animate().translationYBy(sub_res_area_height).setDuration(5).setStartDelay(100).start();
            show_sub_res_icon_left.setRotation(0);
        }

        if (is_sub_res_pressed_right) {
            is_sub_res_pressed_right = false;
            sub_res_area_right.animate().translationYBy(sub_res_area_height).setDuration(5).setStartDelay(100).start();
            show_sub_res_button_right.animate().translationYBy(sub_res_area_height).setDuration(5).setStartDelay(100).start();
            show_sub_res_icon_right.setRotation(0);
        }

        // The reserve scroll views go back to the start 300 ms later, after the panels have been
        // slid back down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sub_res_scroll_view_left.scrollTo(0, 0);
                sub_res_scroll_view_right.scrollTo(0, 0);
            }
        }, 300);

        ready_left.setVisibility(View.INVISIBLE);
        ready_right.setVisibility(View.INVISIBLE);

        finish_area_left.setVisibility(View.INVISIBLE);
        finish_area_right.setVisibility(View.INVISIBLE);

        is_finish_pressed_left = false;
        is_finish_pressed_right = false;

        num_of_picked_players = 0;
        base_ids.clear();

        if (MainActivity.player_logic_helper == null) {
            Util.restartApp(getActivity());
        }
        // Pick types for the new draft come from the activity's player logic helper.
        pick_types = MainActivity.player_logic_helper.setPickTypes();

        // randInt(0, 1) picks which side moves first, and both the card listener and the finish
        // listener check it.
        if (Util.randInt(0, 1) == 0) {
            Global.state_turn = Global.StateTurn.left;
        } else {
            Global.state_turn = Global.StateTurn.right;
        }

        // Opening the versus dialog is delayed 200 ms, after the rest of the reset has been
        // queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.dialog_local_vs.show();
            }
        }, 200);
    }

    /**
     * Waits for the first layout pass and then runs once: it measures the reserve panel, slides
     * both panels down out of sight and shows them 200 ms later.
     */
    private void setTreeObserver() {
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first call so the measuring and sliding
                    // happen only once; older APIs only have the deprecated remove method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // The left panel's height is used for both sides because they come from the
                    // same layout.
                    sub_res_area_height = sub_res_area_left.getMeasuredHeight();
                    sub_res_area_left.animate().translationYBy(sub_res_area_height).setDuration(5).start();
                    sub_res_area_right.animate().translationYBy(sub_res_area_height).setDuration(5).start();

                    // The panels become visible only after the 5 ms slide has finished, so they
                    // never show in their raised position.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sub_res_area_left.setVisibility(View.VISIBLE);
                            sub_res_area_right.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * Builds distinct league and nation sets from each side's 11 pitch cards, works out a score
     * for each side, records the best combined score and results, and opens the summary dialog.
     */
    private void showSummary() {
        Set<Integer> leaguesIds1 = new HashSet<>();
        Set<Integer> leaguesIds2 = new HashSet<>();
        Set<Integer> nationIds1 = new HashSet<>();
        Set<Integer> nationIds2 = new HashSet<>();

        for (int i = 0; i < 11; i++) {
            leaguesIds1.add(cards_left.get(i).leagueId);
            leaguesIds2.add(cards_right.get(i).leagueId);
            nationIds1.add(cards_left.get(i).nationId);
            nationIds2.add(cards_right.get(i).nationId);
        }
        // League id 2118 is dropped from both league sets, so it never adds to the league count.
        leaguesIds1.remove(2118);
        leaguesIds2.remove(2118);

        // Adding 3000 restores both 1500 offsets, so a score is rating plus chemistry plus
        // distinct leagues. For example, rating 85, chemistry 100 and 4 leagues give 189.
        int score1 = team_chemistry_left + team_rating_left + 3000 + leaguesIds1.size();
        int score2 = team_chemistry_right + team_rating_right + 3000 + leaguesIds2.size();
        int scores_sum = score1 + score2;

        // The stored best is read and written under a key passed through Util.encrypt, and it
        // defaults to 0 when nothing is saved yet.
        int local_best_combined = MainActivity.preferences.getInt(Util.encrypt("local_best_combined"), 0);
        if (scores_sum > local_best_combined) {
            MainActivity.editor.putInt(Util.encrypt("local_best_combined"), scores_sum);
            MainActivity.editor.apply();
        }

        // The result is from the left side's point of view. A tie on score is broken by counting
        // distinct nations, so 189 plus 6 nations beats 189 plus 5, and only a tie on both gives a
        // draw.
        Stats.Result result;
        if (score1 != score2) {
            result = score1 > score2 ? Stats.Result.win : Stats.Result.loss;
        } else {
            score1 += nationIds1.size();
            score2 += nationIds2.size();
            if (score1 != score2) {
                result = score1 > score2 ? Stats.Result.win : Stats.Result.loss;
            } else {
                result = Stats.Result.draw;
            }
        }
        // Only the left side's rating, chemistry, pitch cards and result go to the local stats.
        MainActivity.stats.updateLocal(team_rating_left + 1500, team_chemistry_left + 1500, cards_with_poss_left, result);
        // Names and badges are taken from the versus dialog shown at the start of the draft, and
        // the league and nation sets are passed on as built here.
        MainActivity.dialog_multiplayer_summary.show(
                MainActivity.dialog_local_vs.badge_left.getDrawable(),
                MainActivity.dialog_local_vs.name_left.getText().toString(),
                team_chemistry_left + 1500,
                team_rating_left + 1500,
                leaguesIds1,
                nationIds1,
                MainActivity.dialog_local_vs.badge_right.getDrawable(),
                MainActivity.dialog_local_vs.name_right.getText().toString(),
                team_chemistry_right + 1500,
                team_rating_right + 1500,
                leaguesIds2,
                nationIds2);
    }

    /**
     * Serves the two field pages, with page 0 for the left side and page 1 for the right. Both
     * views are inflated once in the constructor and reused whenever a page is instantiated.
     */
    private class FieldPageAdapter extends PagerAdapter {

        public FieldPageAdapter() {
            // LEFT VIEW
            view_left = layoutInflater.inflate(R.layout.fragment_draft, null);
            // The shared draft layout's background is removed so the fragment's own background
            // shows behind both pages.
            view_left.setBackgroundDrawable(null);

            // RIGHT VIEW
            view_right = layoutInflater.inflate(R.layout.fragment_draft, null);
            view_right.setBackgroundDrawable(null);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Any position other than 0 maps to the right view; getCount limits positions to 0 and
            // 1.
            if (position == 0) {
                view = view_left;
            } else {
                view = view_right;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, so an identity check is enough.
            return view == object;
        }
    }

    /**
     * Serves the two rating and chemistry bars as pages in the same left and right order as the
     * field pager, so scrolling one pager by the other's offset keeps them lined up.
     */
    private class RatingChemistryBarPageAdapter extends PagerAdapter {

        public RatingChemistryBarPageAdapter() {
            // LEFT VIEW
            rating_chemistry_bar_left = new RatingChemistryBar(MainActivity.mainActivity, null);

            // RIGHT VIEW
            rating_chemistry_bar_right = new RatingChemistryBar(MainActivity.mainActivity, null);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = rating_chemistry_bar_left;
            } else {
                view = rating_chemistry_bar_right;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shared by all 46 cards: it accepts a tap only when no chooser is open, the card belongs to
     * the side whose turn it is and no card swap is in progress.
     */
    private class CardOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Global.state_choosing_player || Global.state_choosing_formation) return;

            CardSmall card = (CardSmall) v;
            // A tap on the opponent's side is refused with a toast.
            if (Global.state_turn == Global.StateTurn.left && card.side == CardSmall.Side.right ||
                    Global.state_turn == Global.StateTurn.right && card.side == CardSmall.Side.left) {
                MainActivity.showToast("You can't click on other player's cards", Toast.LENGTH_SHORT);
                return;
            }
            // While a card is blinking for a swap, further taps are refused with a toast.
            if (SwitchCardsHelper.is_card_blinking) {
                MainActivity.showToast("You can't swap with empty player", Toast.LENGTH_SHORT);
                return;
            }
            // The tapped card is stored on the activity, and its position_id limits which players
            // the chooser offers.
            MainActivity.clicked_card = card;
            MainActivity.choose_player_helper.startChoosing(MainActivity.clicked_card.position_id);
        }
    }

    /**
     * Toggles the left reserve panel. A negative translation slides it up into view and a positive
     * one slides it back down, while the arrow icon turns by 180 degrees each way.
     */
    private class ShowSubResLeftOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The button is disabled for the 300 ms the animation lasts, because translationYBy
            // adds to the current offset and an overlapping toggle would leave the panel out of
            // place.
            show_sub_res_button_left.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show_sub_res_button_left.setClickable(true);
                }
            }, 300);

            if (is_sub_res_pressed_left) {
                sub_res_area_left.animate().translationYBy(sub_res_area_height).setDuration(300).start();
                show_sub_res_button_left.animate().translationYBy(sub_res_area_height).setDuration(300).start();
                show_sub_res_icon_left.animate().rotationBy(-180).setDuration(300).start();
            } else {
                sub_res_area_left.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_button_left.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_icon_left.animate().rotationBy(180).setDuration(300).start();
            }
            is_sub_res_pressed_left = !is_sub_res_pressed_left;
        }
    }

    /**
     * Right-side twin of the left listener, using the right panel, button, icon and flag.
     */
    private class ShowSubResRightOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            show_sub_res_button_right.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show_sub_res_button_right.setClickable(true);
                }
            }, 300);

            if (is_sub_res_pressed_right) {
                sub_res_area_right.animate().translationYBy(sub_res_area_height).setDuration(300).start();
                show_sub_res_button_right.animate().translationYBy(sub_res_area_height).setDuration(300).start();
                show_sub_res_icon_right.animate().rotationBy(-180).setDuration(300).start();
            } else {
                sub_res_area_right.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_button_right.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_icon_right.animate().rotationBy(180).setDuration(300).start();
            }
            is_sub_res_pressed_right = !is_sub_res_pressed_right;
        }
    }

    /**
     * Makes the finish button act like a button while drawing its own highlight. A release counts
     * only if it lands inside the bounds the press started in, and it is ignored when it is not
     * that side's turn. The second side to finish triggers the summary.
     */
    private class FinishOnTouchListener implements View.OnTouchListener {
        Rect pressedBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Event coordinates are relative to the button, so adding its left and top moves them
            // into the parent's coordinates used by pressedBounds. With left 40 and event x 10, x
            // is 50.
            int x = v.getLeft() + (int) event.getX();
            int y = v.getTop() + (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The button's bounds are captured at press time, so dragging off the button
                    // cancels the press and dragging back on restores it.
                    pressedBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedBounds.contains(x, y)) highlight();
                    else unhighlight();
                    break;
                case MotionEvent.ACTION_UP:
                    // The highlight is always cleared on release, even when the finger was lifted
                    // outside the button.
                    unhighlight();
                    if (pressedBounds.contains(x, y)) {
                        if (v.getTag().toString().equals("left")) {
                            // Any blinking swap is stopped before the turn check, so even a press
                            // that is refused for being out of turn ends it.
                            if (SwitchCardsHelper.is_card_blinking) MainActivity.switch_cards_helper.stopBlinking();
                            if (Global.state_turn == Global.StateTurn.right) return true;
                            is_finish_pressed_left = true;
                            ready_left.setVisibility(View.VISIBLE);
                            // When the other side has already finished, the draft ends here.
                            // Otherwise the timer moves to the next turn and both pagers swipe to
                            // the right side's page.
                            if (is_finish_pressed_right) {
                                showSummary();
                            } else {
                                MainActivity.timer_bar.nextTurn();
                                MainActivity.local_fragment.field_view_pager.setCurrentItem(1, true);
                                MainActivity.rating_chemistry_bar_view_pager.setCurrentItem(1, true);
                            }
                        } else {
                            if (SwitchCardsHelper.is_card_blinking) MainActivity.switch_cards_helper.stopBlinking();
                            if (Global.state_turn == Global.StateTurn.left) return true;
                            is_finish_pressed_right = true;
                            ready_right.setVisibility(View.VISIBLE);
                            if (is_finish_pressed_left) {
                                showSummary();
                            } else {
                                MainActivity.timer_bar.nextTurn();
                                MainActivity.local_fragment.field_view_pager.setCurrentItem(0, true);
                                MainActivity.rating_chemistry_bar_view_pager.setCurrentItem(0, true);
                            }
                        }
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Both sides' finish buttons and labels are restyled together, whichever one was touched.
         */
        private void highlight() {
            finish_button_left.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green), PorterDuff.Mode.SRC_ATOP);
            finish_button_text_left.setTextColor(Color.BLACK);

            finish_button_right.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green), PorterDuff.Mode.SRC_ATOP);
            finish_button_text_right.setTextColor(Color.BLACK);
        }

        private void unhighlight() {
            finish_button_left.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            finish_button_text_left.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green));

            finish_button_right.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            finish_button_text_right.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green));
        }
    }
}

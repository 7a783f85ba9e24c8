/*
 * Runs the two-sided online draft screen. A two-page pager holds the local squad on page 0 (left)
 * and the opponent's squad on page 1 (right), each with 11 field cards and 12 reserve cards. A
 * second, touch-locked pager of rating-chemistry bars follows the field pager's scroll. The view
 * is inflated and wired once in initialize, kept when the view is recreated, and reset for each
 * round by startNewDraft, which picks the first turn from the host flag. When both sides have
 * pressed finish, in either order, showSummary scores both teams once and records the result.
 */
package com.synotor.fut18draft.fragments.onlineDraft;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnlineDraftFragment extends Fragment {

    // state variables
    public List<String> pick_types;

    /**
     * Runs after onCreateView, so the views and rating bars built in initialize already exist when
     * startNewDraft resets them; each activity creation therefore starts a fresh draft.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startNewDraft();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the screenshot item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.screenshot) {
            MainActivity.share_helper.takeScreenshot();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept across onDestroyView/onCreateView cycles; it is inflated and wired only on the first
     * call, so initialize runs once per fragment instance.
     */
    View root_view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root_view == null) {
            root_view = inflater.inflate(R.layout.fragment_local, container, false);
            initialize();
        }
        // Each time the view is shown, the shared activity chrome is switched to the draft layout:
        // action bar, ad and timer visible, and the top bar and standalone rating bar hidden in
        // favour of the paged bars.
        MainActivity.current_fragment = "online_draft";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.rating_chemistry_bar_view_pager.setVisibility(View.VISIBLE);
        MainActivity.timer_bar.show();
        Global.state_online = Global.StateOnline.draft;

        // Scores are stored offset by -1500, so adding 1500 gives the shown value; the initial
        // -1500 displays as 0.
        rating_chemistry_bar_left.set(team_rating_left + 1500, team_chemistry_left + 1500);
        rating_chemistry_bar_right.set(team_rating_right + 1500, team_chemistry_right + 1500);

        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view must be detached from its old container; otherwise the next
        // onCreateView would return a view that still has a parent, and adding it again would
        // throw.
        if (root_view.getParent()!=null)
            ((ViewGroup)root_view.getParent()).removeView(root_view);
        // Reverses what onCreateView showed: the timer and the paged rating bars go away with the
        // view.
        MainActivity.timer_bar.hide();
        MainActivity.rating_chemistry_bar_view_pager.setVisibility(View.INVISIBLE);
    }

    // components
    LayoutInflater layout_inflater;
    public ViewPager field_view_pager;
    DropDownLocal drop_down_local;
    public View view_left;
    public PercentFrameLayout field_left;
    public PercentFrameLayout links_area_left;
    public PercentRelativeLayout sub_res_area_left;
    public PercentRelativeLayout show_sub_res_button_left;
    public ImageView show_sub_res_icon_left;
    public HorizontalScrollView sub_res_scroll_view_left;
    public PercentRelativeLayout finish_area_left;
    public PercentRelativeLayout finish_button_left;
    public AutoResizeTextView finish_button_text_left;
    public PercentRelativeLayout ready_left;
    public AutoResizeTextView ready_bottom_line;
    public View view_right;
    public PercentFrameLayout field_right;
    public PercentFrameLayout links_area_right;
    public PercentRelativeLayout sub_res_area_right;
    public PercentRelativeLayout show_sub_res_button_right;
    public ImageView show_sub_res_icon_right;
    public HorizontalScrollView sub_res_scroll_view_right;
    public PercentRelativeLayout finish_area_right;
    public PercentRelativeLayout finish_button_right;
    public AutoResizeTextView finish_button_text_right;
    public PercentRelativeLayout ready_right;

    /**
     * Filled by initializeFieldViews; until that runs it stays null.
     */
    public List<CardWithPosition> cards_with_poss_left;
    public List<CardSmall> cards_left = new ArrayList<>();
    public List<CardSmall> cards_sub_res_left = new ArrayList<>();
    public boolean is_sub_res_pressed_left = false;
    public boolean is_finish_clicked_left = false;
    /**
     * Static, so every instance shares these values. They hold the real score minus 1500, and
     * startNewDraft sets them back to -1500.
     */
    public static int team_rating_left = -1500;
    public static int team_chemistry_left = -1500;

    public List<CardWithPosition> cards_with_poss_right;
    public List<CardSmall> cards_right = new ArrayList<>();
    public List<CardSmall> cards_sub_res_right = new ArrayList<>();
    public boolean is_sub_res_pressed_right = false;
    public boolean is_finish_clicked_right = false;
    public static int team_rating_right = -1500;
    public static int team_chemistry_right = -1500;

    public RatingChemistryBar rating_chemistry_bar_left;
    public RatingChemistryBar rating_chemistry_bar_right;

    String placeholder_text = "blah";
    /**
     * Measured once after the first layout in setTreeObserver; it is 0 until then, so a toggle
     * before that would not move the areas.
     */
    public float sub_res_area_height;
    public String formation = "3-4-1-2";
    public int num_of_picked_players = 0;
    public Set<Integer> base_ids = new HashSet<>();
    public MaterialDialog leave_dialog;
    /**
     * Guards showSummary so the result is scored and recorded only once per draft, even if both
     * finish paths reach it; startNewDraft resets it.
     */
    public boolean is_seen_summary = false;

    public Set<Integer> league_ids_left = new HashSet<>();
    public Set<Integer> league_ids_right = new HashSet<>();
    public Set<Integer> nation_ids_left = new HashSet<>();
    public Set<Integer> nation_ids_right = new HashSet<>();

    /**
     * Wires everything that lives as long as root_view: both field pages, the bar pager and its
     * scroll sync, the reserve cards and buttons for each side, the hiding of the reserve areas,
     * and the leave dialog. Field cards are wired separately in initializeFieldViews.
     */
    public void initialize() {

        // layout inflater
        layout_inflater = (LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // view pager for field
        field_view_pager = (ViewPager) root_view.findViewById(R.id.view_pager);
        // The adapter's constructor inflates view_left and view_right, so this must come before
        // any findViewById on those views below.
        field_view_pager.setAdapter(new FieldPageAdapter());

        // drop down menu
        drop_down_local = new DropDownLocal();

        // rating-chemistry bar pager
        MainActivity.rating_chemistry_bar_view_pager.setAdapter(new RatingChemistryBarPageAdapter());
        // Consuming every touch stops the user from swiping the bar pager directly; it moves only
        // through the scroll sync below.
        MainActivity.rating_chemistry_bar_view_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        field_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the bar pager aligned with the field pager. While on page 0, the offset
                // fraction maps to pixels: offset 0.5 with width 1000 scrolls to 500. Once page 1
                // is reached, it stays at the full width.
                if (position == 1) MainActivity.rating_chemistry_bar_view_pager.scrollTo(MainActivity.rating_chemistry_bar_view_pager.getWidth(), 0);
                else MainActivity.rating_chemistry_bar_view_pager.scrollTo((int) (positionOffset * MainActivity.rating_chemistry_bar_view_pager.getWidth()), 0);
            }
            @Override
            public void onPageSelected(int position) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // initialize left views
        field_left = (PercentFrameLayout) view_left.findViewById(R.id.field);
        links_area_left = (PercentFrameLayout) view_left.findViewById(R.id.links_area);
        sub_res_area_left = (PercentRelativeLayout) view_left.findViewById(R.id.sub_res_area);
        show_sub_res_button_left = (PercentRelativeLayout) view_left.findViewById(R.id.show_sub_res_button);
        show_sub_res_icon_left = (ImageView) view_left.findViewById(R.id.show_sub_res_icon);
        sub_res_scroll_view_left = (HorizontalScrollView) view_left.findViewById(R.id.sub_res_scroll_view);
        finish_area_left = (PercentRelativeLayout) view_left.findViewById(R.id.finish_area);
        finish_button_left = (PercentRelativeLayout) view_left.findViewById(R.id.finish_button);
        finish_button_text_left = (AutoResizeTextView) view_left.findViewById(R.id.finish_button_text);
        // FinishOnTouchListener reads this tag to decide whether a release should finish the local
        // side.
        finish_button_left.setTag("left");
        ready_left = (PercentRelativeLayout) view_left.findViewById(R.id.ready);
        ready_bottom_line = (AutoResizeTextView) view_left.findViewById(R.id.ready_bottom_line);
        // Only the left page's ready overlay shows this extra line, which finishLeftClicked fills
        // with the opponent's name.
        ready_bottom_line.setVisibility(View.VISIBLE);

        // left cards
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
                (CardSmall) view_left.findViewById(R.id.card_23));
        // Position rule for each reserve slot, in order card_12 to card_23: one GK, two DEFENDER,
        // two MIDFIELDER, one ATTACKER and six ANY. CardOnClickListener passes it to the player
        // chooser when a card is tapped.
        String sub_positions[] = new String[]{"GK", "DEFENDER", "DEFENDER", "MIDFIELDER", "MIDFIELDER",
                "ATTACKER", "ANY", "ANY", "ANY", "ANY", "ANY", "ANY"};
        // The loop bound of 12 must match both the array and the 12 reserve cards above.
        for (int i = 0; i < 12; i++) cards_sub_res_left.get(i).position_id = sub_positions[i];

        // show/hide substitutes button
        show_sub_res_button_left.setOnClickListener(new ShowSubResLeftOnClickListener());

        // finish button
        finish_button_left.setOnTouchListener(new FinishOnTouchListener());

        // initialize right views
        field_right = (PercentFrameLayout) view_right.findViewById(R.id.field);
        links_area_right = (PercentFrameLayout) view_right.findViewById(R.id.links_area);
        sub_res_area_right = (PercentRelativeLayout) view_right.findViewById(R.id.sub_res_area);
        show_sub_res_button_right = (PercentRelativeLayout) view_right.findViewById(R.id.show_sub_res_button);
        show_sub_res_icon_right = (ImageView) view_right.findViewById(R.id.show_sub_res_icon);
        sub_res_scroll_view_right = (HorizontalScrollView) view_right.findViewById(R.id.sub_res_scroll_view);
        finish_area_right = (PercentRelativeLayout) view_right.findViewById(R.id.finish_area);
        finish_button_right = (PercentRelativeLayout) view_right.findViewById(R.id.finish_button);
        finish_button_text_right = (AutoResizeTextView) view_right.findViewById(R.id.finish_button_text);
        finish_button_right.setTag("right");
        ready_right = (PercentRelativeLayout) view_right.findViewById(R.id.ready);


        // right cards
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
                (CardSmall) view_right.findViewById(R.id.card_23));
        for (int i = 0; i < 12; i++) cards_sub_res_right.get(i).position_id = sub_positions[i];

        // show/hide substitutes button
        show_sub_res_button_right.setOnClickListener(new ShowSubResRightOnClickListener());

        // hide substitutes areas once their height is measured
        setTreeObserver();

        // leave dialog
        leave_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Are you sure you want to leave?")
                .positiveText("OK")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (Global.state_choosing_player) MainActivity.dialog_choose_player.hide();
                        MainActivity.games_helper.leaveRoom();
                    }
                })
                .build();
        leave_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        leave_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18f);
        leave_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18f);
    }

    /**
     * Builds a 23-card list for each side: field cards card_1 to card_11 at indices 0-10, and
     * reserves at 11-22. Each card is stamped with its index, its side and a click listener, and
     * the empty-card background differs per side. startNewDraft relies on these lists once any
     * player has been picked.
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
                (CardWithPosition) view_left.findViewById(R.id.card_11));
        // Clearing first keeps the list at exactly 23 entries if this runs again, which the index
        // loops below require.
        cards_left.clear();
        for (CardWithPosition card_with_pos_left : cards_with_poss_left) {
            cards_left.add(card_with_pos_left.card);
        }
        for (CardSmall card_small_left : cards_sub_res_left) cards_left.add(card_small_left);

        for (int i = 0; i < 23; i++) {
            // The tag is the card's index in this 23-card list, 0 to 22.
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
                (CardWithPosition) view_right.findViewById(R.id.card_11));
        cards_right.clear();
        for (CardWithPosition card_with_pos_right : cards_with_poss_right) {
            cards_right.add(card_with_pos_right.card);
        }
        for (CardSmall card_small_right : cards_sub_res_right) cards_right.add(card_small_right);

        for (int i = 0; i < 23; i++) {
            cards_right.get(i).tag = i;
            cards_right.get(i).side = CardSmall.Side.right;
            cards_right.get(i).setOnClickListener(new CardOnClickListener());
            cards_right.get(i).card_color.setBackgroundResource(R.drawable.card_empty_guest);
        }
    }

    /**
     * Resets both squads, scores, reserve areas and finish flags for a new round, then chooses the
     * first turn and opens the versus dialog.
     */
    public void startNewDraft() {
        MainActivity.timer_bar.hide();
        view_left.setAlpha(0f);
        view_right.setAlpha(0f);

        // The cards_with_poss lists are set only by initializeFieldViews, so clearing is skipped
        // when nothing was picked. Field cards are cleared through their position wrappers (0-10),
        // reserves directly (11-22).
        if (num_of_picked_players > 0) {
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

        // An open reserve area is slid back down by its measured height so the next draft starts
        // with it hidden. The 5 ms duration after a 100 ms delay makes this nearly instant, and
        // the icon is reset to unrotated rather than animated.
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
        // The reserve rows are scrolled back to the start 300 ms later, after the close animations
        // above are due to end.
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

        is_finish_clicked_left = false;
        is_finish_clicked_right = false;

        is_seen_summary = false;
        num_of_picked_players = 0;
        base_ids.clear();

        // The host takes the first pick: the host sees its own (left) turn, and the guest sees the
        // opponent's (right) turn.
        if (MainActivity.games_helper.is_host) {
            Global.state_turn = Global.StateTurn.left;
        } else {
            Global.state_turn = Global.StateTurn.right;
        }
        // The versus dialog opens 200 ms after the reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.dialog_online_vs.show();
            }
        }, 200);
    }

    /**
     * Serves two pre-built pages, the local squad at position 0 and the opponent at position 1,
     * and reuses the same views whenever the pager recreates a page.
     */
    private class FieldPageAdapter extends PagerAdapter {

        public FieldPageAdapter() {
            // Inflated with a null parent because the pager attaches them in instantiateItem; the
            // background is removed so both pages show what lies behind the pager.
            view_left = layout_inflater.inflate(R.layout.fragment_draft, null);
            view_left.setBackgroundDrawable(null);
            view_right = layout_inflater.inflate(R.layout.fragment_draft, null);
            view_right.setBackgroundDrawable(null);
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // Any position other than 0 maps to the right page; with getCount returning 2, that is
            // only position 1.
            if (position == 0) {
                parent.addView(view_left);
                return view_left;
            }
            parent.addView(view_right);
            return view_right;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object view) {
            parent.removeView((View) view);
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
     * Creates the left and right bars up front, so the fragment can set and reset them before the
     * pager displays them.
     */
    private class RatingChemistryBarPageAdapter extends PagerAdapter {

        public RatingChemistryBarPageAdapter() {
            rating_chemistry_bar_left = new RatingChemistryBar(MainActivity.mainActivity, null);
            rating_chemistry_bar_right = new RatingChemistryBar(MainActivity.mainActivity, null);
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            RatingChemistryBar rating_chemistry_bar_to_display;
            if (position == 0) rating_chemistry_bar_to_display = rating_chemistry_bar_left;
            else rating_chemistry_bar_to_display = rating_chemistry_bar_right;

            parent.addView(rating_chemistry_bar_to_display);
            return rating_chemistry_bar_to_display;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object view) {
            parent.removeView((View) view);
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
     * Toggles the left reserve area up or down by its measured height with a 300 ms slide, and
     * rotates the arrow icon 180 degrees in matching directions.
     */
    private class ShowSubResLeftOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The button is disabled for the length of the slide, so a second tap cannot start
            // another relative translation while one is still running.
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
            }
            else {
                sub_res_area_left.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_button_left.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_icon_left.animate().rotationBy(180).setDuration(300).start();
            }
            // The flag flips after the animation starts, and tells the next tap and startNewDraft
            // which way the area currently sits.
            is_sub_res_pressed_left = !is_sub_res_pressed_left;
        }
    }

    /**
     * Same toggle as the left listener, applied to the opponent page's reserve area, button and
     * icon.
     */
    private class ShowSubResRightOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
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
            }
            else {
                sub_res_area_right.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_button_right.animate().translationYBy(-sub_res_area_height).setDuration(300).start();
                show_sub_res_icon_right.animate().rotationBy(180).setDuration(300).start();
            }
            is_sub_res_pressed_right = !is_sub_res_pressed_right;
        }
    }

    /**
     * Hides both reserve areas once the first layout has given them a size. The left area's
     * measured height is stored in sub_res_area_height and used for both sides and for every later
     * toggle.
     */
    private void setTreeObserver() {
        ViewTreeObserver vto = root_view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so this runs only once; below API 16 the older
                    // removal method name is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        root_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        root_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    sub_res_area_height = sub_res_area_left.getMeasuredHeight();
                    // Pushing each area down by the measured height moves it out of view. The
                    // areas are made visible only 200 ms later, after this near-instant slide has
                    // moved them.
                    sub_res_area_left.animate().translationYBy(sub_res_area_height).setDuration(5).start();
                    sub_res_area_right.animate().translationYBy(sub_res_area_height).setDuration(5).start();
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
     * Opens the player chooser for a tapped card. Taps are rejected while a chooser is already
     * active, during the opponent's turn, on the opponent's cards, while the choose-player dialog
     * is not closed, or while a card is blinking.
     */
    private class CardOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Taps are ignored silently while a player or formation is being chosen.
            if (Global.state_choosing_player || Global.state_choosing_formation) return;

            if (Global.state_turn == Global.StateTurn.right) {
                MainActivity.showToast("Please, wait for your turn", Toast.LENGTH_SHORT);
                return;
            }
            CardSmall card = (CardSmall) view;
            if (Global.state_turn == Global.StateTurn.left) {
                if (card.side == CardSmall.Side.right) {
                    MainActivity.showToast("You can't click on other player's cards", Toast.LENGTH_SHORT);
                    return;
                }
            }
            if (!MainActivity.games_helper.is_dialog_choose_player_closed) {
                MainActivity.showToast("One moment, waiting for response from " + MainActivity.games_helper.opponentName, Toast.LENGTH_SHORT);
                return;
            }

            // The tapped card is stored globally so the chooser can fill it, and its position_id
            // filters the choice; for example, the first reserve slot passes GK.
            if (!SwitchCardsHelper.is_card_blinking) {
                MainActivity.clicked_card = card;
                MainActivity.choose_player_helper.startChoosing(MainActivity.clicked_card.position_id);
            }
            else MainActivity.showToast("You can't swap with empty player", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called from the left finish button. It marks the local side as done, shows its ready overlay
     * naming the opponent, and sends the opponent the team's chemistry, rating and distinct league
     * and nation ids from the 11 field cards.
     */
    public void finishLeftClicked() {
        // A blinking card is stopped even when the tap is then rejected because it is the
        // opponent's turn.
        if (SwitchCardsHelper.is_card_blinking) MainActivity.switch_cards_helper.stopBlinking();
        if (Global.state_turn == Global.StateTurn.right) return;
        is_finish_clicked_left = true;
        ready_bottom_line.setText("WAITING FOR " + MainActivity.dialog_online_vs.name_right.getText());
        ready_left.setVisibility(View.VISIBLE);

        league_ids_left = new HashSet<>();
        nation_ids_left = new HashSet<>();
        // Only indices 0-10, the field cards, count. Sets collapse duplicates, so three players
        // from one league add only 1.
        for (int i = 0; i < 11; i++) {
            league_ids_left.add(cards_left.get(i).leagueId);
            nation_ids_left.add(cards_left.get(i).nationId);
        }
        // League id 2118 is removed so it never counts toward the league tally used in scoring.
        league_ids_left.remove(2118);

        HashMap<String, Object> message = new HashMap<String, Object>() {{
            // Adding 1500 undoes the stored offset, so the values sent are the displayed ones.
            put("chemistry", team_chemistry_left + 1500);
            put("rating", team_rating_left + 1500);
            put("league_ids", league_ids_left);
            put("nation_ids", nation_ids_left);
        }};

        MainActivity.games_helper.send("finish_clicked", message, MainActivity.games_helper.type_map_string_object);

        // If the opponent finished first, this finish completes the pair and the summary opens
        // immediately.
        if (is_finish_clicked_right) showSummary();
    }

    /**
     * Records the opponent's finish and shows its ready overlay; the summary opens only if the
     * local side has also finished. showSummary reads the right-side id sets from fields, so they
     * must be filled before this call for the counts to be nonzero.
     */
    public void finishRightClicked() {
        is_finish_clicked_right = true;
        ready_right.setVisibility(View.VISIBLE);

        if (is_finish_clicked_left) showSummary();
    }

    /**
     * Scores each side as chemistry plus rating plus its number of distinct leagues; adding 3000
     * cancels the two -1500 offsets. For example, chemistry 100 and rating 85 are stored as -1400
     * and -1415, so -1400 - 1415 + 3000 + 4 leagues gives 189.
     */
    private void showSummary() {
        if (!is_seen_summary) {
            is_seen_summary = true;
            int total_score_left = team_chemistry_left + team_rating_left + 3000 + league_ids_left.size();
            int total_score_right = team_chemistry_right + team_rating_right + 3000 + league_ids_right.size();
            Stats.Result result;
            // A tie is broken by adding each side's distinct nation count; if the totals are still
            // equal, the result is a draw.
            if (total_score_left != total_score_right) {
                result = total_score_left > total_score_right ? Stats.Result.win : Stats.Result.loss;
            } else {
                total_score_left += nation_ids_left.size();
                total_score_right += nation_ids_right.size();
                if (total_score_left != total_score_right) {
                    result = total_score_left > total_score_right ? Stats.Result.win : Stats.Result.loss;
                } else {
                    result = Stats.Result.draw;
                }
            }

            // Only the local side's rating, chemistry and field cards go into the stats, together
            // with the outcome and whether the opponent was a friend.
            MainActivity.stats.updateOnline(team_rating_left + 1500, team_chemistry_left + 1500, cards_with_poss_left, result, MainActivity.games_helper.is_playing_against_friend);

            MainActivity.dialog_multiplayer_summary.show(
                    MainActivity.dialog_online_vs.badge_left.getDrawable(),
                    MainActivity.dialog_online_vs.name_left.getText().toString(),
                    team_chemistry_left + 1500, team_rating_left + 1500, league_ids_left, nation_ids_left,
                    MainActivity.dialog_online_vs.badge_right.getDrawable(),
                    MainActivity.dialog_online_vs.name_right.getText().toString(),
                    team_chemistry_right + 1500, team_rating_right + 1500, league_ids_right, nation_ids_right);
        }
    }

    /**
     * Handles touches on the finish button by hand. It highlights the button while the finger is
     * down inside it, and calls finishLeftClicked only when the finger lifts inside a button
     * tagged left.
     */
    private class FinishOnTouchListener implements View.OnTouchListener {

        Rect button_bounds;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The bounds are in the parent's coordinates, while the touch point is
                    // relative to the button, so getLeft and getTop are added before each test.
                    // For example, a button at left 200 with touch x 30 tests 230.
                    button_bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    highlight();
                    return true;

                case MotionEvent.ACTION_UP:
                    unhighlight();
                    // Depends on button_bounds set by the preceding ACTION_DOWN of the same
                    // gesture.
                    if (button_bounds.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY())
                            && view.getTag().toString().equals("left")) {
                        finishLeftClicked();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (button_bounds.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY())) highlight();
                    else unhighlight();
                    return true;

                default:
                    // Other actions, such as cancel, are not consumed and leave the current
                    // highlight unchanged.
                    return false;
            }
        }

        /**
         * Both finish buttons are recoloured together, so the two pages look the same whichever
         * one is visible.
         */
        private void highlight() {
            finish_button_left.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green), PorterDuff.Mode.SRC_ATOP);
            finish_button_text_left.setTextColor(Color.BLACK);
            finish_button_right.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green), PorterDuff.Mode.SRC_ATOP);
            finish_button_text_right.setTextColor(Color.BLACK);
        }

        /**
         * Restores the idle look, the reverse of highlight: a black background tint with green
         * text on both buttons.
         */
        private void unhighlight() {
            finish_button_left.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            finish_button_text_left.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green));
            finish_button_right.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            finish_button_text_right.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.glowing_green));
        }
    }
}

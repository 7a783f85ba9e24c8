/*
 * Drives the centre page of the main menu: six tappable boxes (draft, SBC, squad builder, store,
 * latest update, DBC) whose subtitles, signs and badges are filled from app-wide state on
 * MainActivity and its helpers. onCreateView inflates the layout once and caches it, so initialize
 * runs only on the first call and later calls return the same views. set() then refreshes every
 * box and must come after initialize, since each step writes to views looked up there. The SBC and
 * squad-builder boxes come from a second, parentless inflation and are shown as the two pages of a
 * ViewPager tied to a TabLayout. The touch listeners and the latest-update card list are static,
 * so setCards and other classes can reach them without an instance.
 */
package com.synotor.fut18draft.fragments.mainMenu;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.sbc.SBCCategory;
import com.synotor.fut18draft.utility.MainMenuBoxOnTouchListener;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

public class MainMenuCenterFragment extends Fragment {
    View rootView;
    public PercentRelativeLayout enter_draft_box;
    public View sbc_box;
    public View squad_builder_box;
    public PercentRelativeLayout store_box;
    public PercentRelativeLayout latest_update_box;
    public PercentRelativeLayout dbc_box;
    AutoResizeTextView sbcSubtitle;
    AutoResizeTextView squadBuilderSubtitle;
    AutoResizeTextView dbcSubtitle;
    public ImageView sbc_new_sign;
    public ImageView store_lightning_sign;
    /**
     * Static and ordered centre, left, right; setCards fills it by index from the latest update
     * players, and a null value means initialize has not run yet.
     */
    public static List<CardSmall> latest_update_cards;
    public ImageView face;
    public boolean has_new_sbcs;

    /**
     * Recomputed from scratch by setSBC on every set() call; kept as fields so other code can read
     * the last totals.
     */
    public int num_completed = 0;
    public int num_total = 0;


    /**
     * The section number is stored under "position" in the arguments, but nothing in this class
     * reads it back.
     */
    public static MainMenuCenterFragment newInstance(int sectionNumber) {
        MainMenuCenterFragment fragment = new MainMenuCenterFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while rootView is null keeps every field set by initialize pointing at
        // the views actually returned; a fresh inflation would leave those fields on detached
        // views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_menu_center, container, false);
            initialize();
        }
        return rootView;
    }

    public void set() {
        setSBC();
        setSquadBuilder();
        setStore();
        setLatestUpdate();
        setDBC();
    }

    private void setSBC() {
        // Both counters are reset before summing because set() can run many times; for example,
        // categories at 3/10 and 1/5 give "COMPLETED: 4/15" instead of adding onto the previous
        // totals.
        num_completed = 0;
        num_total = 0;
        for (SBCCategory category : MainActivity.sbc_helper.sbc_categories) {
            num_completed += category.getNumSBCsCompleted();
            num_total += category.getNumSBCsTotal();
        }
        sbcSubtitle.setText("COMPLETED: " + num_completed + "/" + num_total);

        // A missing key reads as 0, so any non-zero total counts as new until something stores the
        // current total under this key; this class only reads it.
        has_new_sbcs = MainActivity.preferences.getInt(Util.encrypt("sbcs_num_total"), 0) != num_total;


        // The sign shows if either the total has changed or the live-SBC flag is set, and that
        // flag defaults to true when it has never been written.
        sbc_new_sign.setVisibility(has_new_sbcs || MainActivity.preferences.getBoolean(Util.encrypt("new_live_sbcs_available"), true) ? View.VISIBLE : View.GONE);
    }

    private void setSquadBuilder() {
        squadBuilderSubtitle.setText("BEST: " + MainActivity.preferences.getInt(Util.encrypt("best_squad_builder"), 0));
    }

    private void setStore() {
        store_lightning_sign.setVisibility(MainActivity.packs_helper.filtered_lightning_packs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setLatestUpdate() {
        // An empty player on the centre card marks the cards as not yet filled, so set() fills
        // them only once; later calls leave filled cards untouched.
        if (latest_update_cards.get(0).player.isEmpty()) {
            setCards();
        }

    }

    public void setDBC() {
        // The subtitle is only rewritten once the DBC helper exists; until then it keeps whatever
        // text it had.
        if (MainActivity.dbc_helper != null) {
            // When weekly rewards are due the subtitle asks the user to claim them; otherwise it
            // shows this week's points plus 1500 with locale grouping, e.g. 2000 points gives
            // "POINTS: 3,500" in an English locale.
            dbcSubtitle.setText(MainActivity.dbc_helper.shouldGetWeeklyRewards()
                    ? "CLAIM REWARDS"
                    : "POINTS: " + NumberFormat.getIntegerInstance().format(MainActivity.dbc_helper.dbc_points_this_week + 1500));

        }

        // The rank badge changes only when the current time is known and the scores it depends on
        // are loaded: the previous week's when rewards are due, this week's otherwise.
        if (MainActivity.dbc_helper != null && Global.time_now > 0 &&
                ((MainActivity.dbc_helper.shouldGetWeeklyRewards() && MainActivity.dbc_helper.is_loaded_previous_week_scores) || (!MainActivity.dbc_helper.shouldGetWeeklyRewards() && MainActivity.dbc_helper.is_loaded_this_week_scores))
                ) {
            dbc_box_current_rank_badge.setImageResource(MainActivity.dbc_helper.current_rank.badge);
        }

    }


    /**
     * Serves exactly two pages, reusing the same two box views: position 0 is sbc_box and any
     * other position is squad_builder_box. Because a view can have only one parent, destroyItem
     * must detach a page before instantiateItem adds it again.
     */
    private class SquadBuildingPageAdapter extends PagerAdapter {

        public Object instantiateItem(ViewGroup collection, int position) {
            View page;
            if (position == 0) {
                page = sbc_box;
                collection.addView(sbc_box);
            } else {
                page = squad_builder_box;
                collection.addView(squad_builder_box);
            }
            return page;
        }

        public int getCount() {
            return 2;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public ImageView dbc_box_current_rank_badge;

    public void initialize() {

        // Pager pages come from a separate inflation so they have no parent and can be added to the ViewPager
        View view= ((LayoutInflater)MainActivity.mainActivity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_main_menu_center, null);

        enter_draft_box = (PercentRelativeLayout) rootView.findViewById(R.id.enter_draft_box);
        sbc_box = view.findViewById(R.id.sbc_box);
        squad_builder_box = view.findViewById(R.id.squad_builder_box);
        ((ViewGroup) sbc_box.getParent()).removeAllViews();
        store_box = (PercentRelativeLayout) rootView.findViewById(R.id.store_box);
        latest_update_box = (PercentRelativeLayout) rootView.findViewById(R.id.latest_update_box);
        dbc_box = (PercentRelativeLayout) rootView.findViewById(R.id.dbc_box);
        // The list order centre, left, right is the order setCards uses for players 0, 1 and 2.
        latest_update_cards = Arrays.asList(
                (CardSmall) rootView.findViewById(R.id.card_center),
                (CardSmall) rootView.findViewById(R.id.card_left),
                (CardSmall) rootView.findViewById(R.id.card_right));
        face = (ImageView) rootView.findViewById(R.id.face);
        // The face drawable is looked up by name at runtime, so a drawable named menu_face_N must
        // exist for every value randInt can return; getIdentifier yields 0 when no name matches.
        face.setImageResource(MainActivity.mainActivity.getResources().getIdentifier ("menu_face_" +  Util.randInt(1, 22) , "drawable", MainActivity.mainActivity.getPackageName()));
        // The pager-page subtitles and sign are searched in sbc_box and squad_builder_box, not
        // rootView, because those views belong to the second inflation.
        sbcSubtitle = (AutoResizeTextView) sbc_box.findViewById(R.id.sbc_subtitle);
        sbc_new_sign = (ImageView) sbc_box.findViewById(R.id.sbc_new_sign);
        squadBuilderSubtitle = (AutoResizeTextView) squad_builder_box.findViewById(R.id.squad_builder_subtitle);
        store_lightning_sign = (ImageView) rootView.findViewById(R.id.store_lightning_sign);
        dbcSubtitle = (AutoResizeTextView) rootView.findViewById(R.id.dbc_subtitle);
        dbc_box_current_rank_badge = (ImageView) rootView.findViewById(R.id.dbc_box_current_rank_badge);




        // Tags name each box; touch listeners copy a box's tag into
        // MainMenuRootFragment.highlighted_box_tag, so these strings act as box identifiers.
        enter_draft_box.setTag("enter_draft");
        sbc_box.setTag("sbc");
        squad_builder_box.setTag("squad_builder");
        store_box.setTag("store");
        latest_update_box.setTag("latest_update");
        dbc_box.setTag("dbc");

        // Each listener gets the normal and highlighted backgrounds plus a target name; the static
        // fields are overwritten each time initialize runs.
        enterDraftOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_enter_draft, R.drawable.main_menu_box_enter_draft_highlighted, "draft");
        sbcOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_sbc, R.drawable.main_menu_box_sbc_highlighted, "sbc_categories");
        squadBuilderOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_squad_builder, R.drawable.main_menu_box_squad_builder_highlighted, "squad_builder");
        storeOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_store, R.drawable.main_menu_box_store_highlighted, "store");
        latestUpdateOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_latest_players, R.drawable.main_menu_latest_players_highlighted, "latest_update");
        dbcOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_dbc, R.drawable.main_menu_box_dbc_highlighted, "dbc_ranking");

        enter_draft_box.setOnTouchListener(enterDraftOnTouchListener);
        sbc_box.setOnTouchListener(sbcOnTouchListener);
        squad_builder_box.setOnTouchListener(squadBuilderOnTouchListener);
        store_box.setOnTouchListener(storeOnTouchListener);
        latest_update_box.setOnTouchListener(latestUpdateOnTouchListener);
        dbc_box.setOnTouchListener(dbcOnTouchListener);

        ViewPager squad_building_pager = (ViewPager) rootView.findViewById(R.id.view_pager_squad_building);
        squad_building_pager.setAdapter(new SquadBuildingPageAdapter());
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(squad_building_pager, true);
        squad_building_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            // Any scroll state change, including the start of a swipe, clears the main-menu
            // highlight so a box pressed as the drag begins does not stay highlighted.
            @Override
            public void onPageScrollStateChanged(int state) {
                MainMenuRootFragment.unhighlightMainMenuBox();
            }
        });


    }

    /**
     * Static so it can run without an instance; it returns early when there are no latest players
     * or the card list has not been built, and otherwise puts the first three players on the
     * centre, left and right cards.
     */
    public static void setCards() {
        if (MainActivity.updates_helper.latest_update_players.isEmpty() || latest_update_cards == null) return;

        for (int i = 0; i < 3; i++) {
            latest_update_cards.get(i).set(MainActivity.updates_helper.latest_update_players.get(i));
        }
    }

    public static MainMenuBoxOnTouchListener enterDraftOnTouchListener;
    public static MainMenuBoxOnTouchListener sbcOnTouchListener;
    public static MainMenuBoxOnTouchListener squadBuilderOnTouchListener;
    public static MainMenuBoxOnTouchListener storeOnTouchListener;
    public static MainMenuBoxOnTouchListener latestUpdateOnTouchListener;
    public static MainMenuBoxOnTouchListener dbcOnTouchListener;

}

/*
 * Builds the right-hand page of the main menu: a grid of touchable boxes showing the owned card
 * count, duplicates value, collection progress, best saved draft and squad ratings, and the
 * profile badge, name and founding text. onCreateView inflates and wires the views once per
 * instance through initialize, which also places pairs of boxes into three small ViewPagers
 * through the inner adapters. set then fills every box from the static DatabaseHelper lists and
 * the MainActivity helpers and preferences, so it must run after initialize. The touch listeners
 * are static, so MainMenuRootFragment can clear a highlight without holding this instance.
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
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardBig;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.welcome.WelcomeFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.MainMenuBoxOnTouchListener;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainMenuRightFragment extends Fragment {

    /**
     * Static, one per box, and rebuilt on each initialize, so they refer to the listeners of the
     * most recently initialized instance. MainMenuRootFragment.unhighlightMainMenuBox reaches each
     * one through the tag string it was built with.
     */
    public static MainMenuBoxOnTouchListener myCardsOnTouchListener, duplicatesOnTouchListener,
            savedDraftsOnTouchListener, collectionsOnTouchListener, savedSquadsOnTouchListener,
            myProfileOnTouchListener, stayTunedOnTouchListener,aboutOnTouchListener;

    /**
     * Filled in initialize: the collections and profile boxes come from rootView, while the rest
     * come from a separately inflated copy of the same layout and become pages of the pagers.
     */
    public PercentRelativeLayout my_cards_box, duplicates_box, saved_drafts_box, collections_box,
            saved_squads_box, my_profile_box, stay_tuned_box, about_box;

    public AutoResizeTextView my_cards_subtitle, duplicates_subtitle, duplicates_count,
            saved_drafts_subtitle, saved_squads_subtitle, my_profile_name, my_profile_est,
            collections_progress_percent;

    public ImageView my_profile_badge;

    ProgressBar collectionsProgressCircle;

    View rootView;

    /**
     * Factory that stores the given index in the arguments under "position"; fragment arguments
     * are kept when the framework recreates the fragment.
     */
    public static MainMenuRightFragment newInstance(int index) {
        MainMenuRightFragment fragment = new MainMenuRightFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached on the instance, so a repeated view request returns the same tree and
        // skips initialize, which keeps the static listeners and pager adapters bound to the views
        // on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_menu_right, container, false);
            initialize();
        }
        // MainMenuRootFragment.set only marks are_menus_set when this fragment already exists; if
        // set ran before that, after the welcome screen, this fragment starts the full refresh
        // itself once its views are ready.
        if (WelcomeFragment.was_in_welcome && !MainActivity.mainActivity.main_menu_root_fragment.are_menus_set) MainActivity.mainActivity.main_menu_root_fragment.set();
        return rootView;
    }

    /**
     * Refreshes every box from current data and needs initialize to have run, since each setter
     * writes to views found there; the setters touch separate views, so their order does not
     * matter.
     */
    public void set() {
        setMyCards();
        setDuplicates();
        setCollections();
        setSavedDrafts();
        setSavedSquads();
        setMyProfile();
    }



    /**
     * Shows owned / total, where total counts all_players plus synotor_players. The three preview
     * cards are rebound only when the first three owned players differ from what is shown. With
     * fewer than three owned players, the cards keep whatever they showed before.
     */
    private void setMyCards() {
        my_cards_subtitle.setText(DatabaseHelper.my_players.size() + " / " + (DatabaseHelper.all_players.size() + DatabaseHelper.synotor_players.size()));
        if (DatabaseHelper.my_players.size() >= 3) {
            // Ids are compared as one concatenated string, e.g. cards showing 7, 12 and 30 give
            // "71230"; an equal string skips the rebinding and the image lookups.
            String existingCardsIds = "";
            for (CardBig c : myCardsCards) {
                existingCardsIds += c.id;
            }
            String newCardsIds = "";
            for (int i = 0; i < 3; i++) {
                // Index i of my_players maps to index i of myCardsCards, which is ordered right,
                // center, left, so the first owned player lands on the right card.
                newCardsIds += DatabaseHelper.my_players.get(i).get("id").toString();
            }
            if (!existingCardsIds.equals(newCardsIds)) {
                for (int i = 0; i < 3; i++) {
                    myCardsCards.get(i).set(DatabaseHelper.my_players.get(i));
                    // Club and nation images are found by drawable name built from the numeric id,
                    // e.g. clubId 5 gives "club_small_5".
                    myCardsCards.get(i).club.setImageResource(Util.stringToResID("club_small_" + Util.toInt(DatabaseHelper.my_players.get(i).get("clubId"))));
                    myCardsCards.get(i).nation.setImageResource(Util.stringToResID("nation_small_" + Util.toInt(DatabaseHelper.my_players.get(i).get("nationId"))));
                }
            }
        }
    }

    private void setDuplicates() {
        // Both totals come from the duplicates helper and are formatted with the device locale's
        // grouping, e.g. 1234567 shows as "1,234,567" in an English locale.
        duplicates_subtitle.setText("VALUE: " + NumberFormat.getIntegerInstance().format(MainActivity.duplicates_helper.total_price));
        duplicates_count.setText(NumberFormat.getIntegerInstance().format(MainActivity.duplicates_helper.total_count));
    }

    /**
     * The three preview cards in right, center, left order; filled in initialize and reused by
     * setMyCards.
     */
    List<CardBig> myCardsCards;

    private void setCollections() {
        // Truncated integer percent: 50 owned of 200 total gives 100*50/200 = 25. Multiplying by
        // 100 before dividing keeps the result from truncating to zero.
        int progress = (100 * DatabaseHelper.my_players.size() / (DatabaseHelper.all_players.size() + DatabaseHelper.synotor_players.size()));
        collections_progress_percent.setText(progress + "%");

        // The bar animates from 0 to ten times the percent over 1000 ms, so 25% drives it to 250;
        // each call to set restarts it from empty.
        Animations.animateProgressBar(collectionsProgressCircle, 0, progress * 10, 1000, new DecelerateInterpolator());
    }

    private void setSavedDrafts() {
        // Starting at 0 means an empty list, or one whose ratings are all zero or below, shows
        // "BEST: 0"; each rating is read through Util.toInt.
        int max = 0;
        for (HashMap<String, Object> draft : MainActivity.save_helper.saved_drafts)
            if (Util.toInt(draft.get("total_rating")) > max) max = Util.toInt(draft.get("total_rating"));
        saved_drafts_subtitle.setText("BEST: " + max);
    }

    private void setSavedSquads() {
        // Same maximum search as for saved drafts, run over the saved squads list.
        int max = 0;
        for (HashMap<String, Object> squad : MainActivity.save_helper.saved_squads)
            if (Util.toInt(squad.get("total_rating")) > max) max = Util.toInt(squad.get("total_rating"));
        saved_squads_subtitle.setText("BEST: " + max);
    }

    private void setMyProfile() {
        // Preference keys pass through Util.encrypt and string values through Util.decrypt; the
        // badge id defaults to 1 and picks a "club_large_" drawable by name.
        my_profile_badge.setImageResource(Util.stringToResID("club_large_" + MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1)));
        // The name and the est text fall back to fixed encoded defaults when the preference is
        // missing; the name is shown in upper case.
        my_profile_name.setText(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")).toUpperCase());
        String est_text = "EST. " + Util.decrypt(MainActivity.preferences.getString(Util.encrypt("est_month_year"), "U0VQIDIwMTc="));
        my_profile_est.setText(est_text);
    }

    /**
     * Called once from onCreateView right after rootView is inflated; it finds the views, tags the
     * boxes, builds the static touch listeners and attaches the three pagers, and must run before
     * set.
     */
    public void initialize() {

        LayoutInflater inflater = (LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A second copy of the layout is inflated with no parent; boxes taken from it can become
        // ViewPager pages, while the collections and profile boxes and all the pagers come from
        // rootView.
        View gridLayout = inflater.inflate(R.layout.fragment_main_menu_right, null);

        // ASSIGN VIEWS TO VARIABLES -----------------------------------------------------------------------------------------------
        {
            my_cards_box = (PercentRelativeLayout) gridLayout.findViewById(R.id.my_cards_box);
            duplicates_box = (PercentRelativeLayout) gridLayout.findViewById(R.id.duplicates_box);
            collections_box = (PercentRelativeLayout) rootView.findViewById(R.id.collections_box);
            saved_drafts_box = (PercentRelativeLayout) gridLayout.findViewById(R.id.saved_drafts_box);
            saved_squads_box = (PercentRelativeLayout) gridLayout.findViewById(R.id.saved_squads_box);
            my_profile_box = (PercentRelativeLayout) rootView.findViewById(R.id.my_profile_box);
            stay_tuned_box = (PercentRelativeLayout) gridLayout.findViewById(R.id.stay_tuned_box);
            about_box = (PercentRelativeLayout) gridLayout.findViewById(R.id.about_box);
            ((ViewGroup) about_box.getParent()).removeAllViews();

            my_cards_subtitle = (AutoResizeTextView) my_cards_box.findViewById(R.id.my_cards_subtitle);
            // Lookups run inside my_cards_box, so they reach the cards in the copy that becomes a
            // pager page.
            myCardsCards = Arrays.asList((CardBig) my_cards_box.findViewById(R.id.my_cards_card_right),
                    (CardBig) my_cards_box.findViewById(R.id.my_cards_card_center),
                    (CardBig) my_cards_box.findViewById(R.id.my_cards_card_left));

            duplicates_subtitle = (AutoResizeTextView) duplicates_box.findViewById(R.id.duplicates_subtitle);
            duplicates_count = (AutoResizeTextView) duplicates_box.findViewById(R.id.duplicates_count);

            saved_drafts_subtitle = (AutoResizeTextView) saved_drafts_box.findViewById(R.id.saved_drafts_subtitle);
            saved_squads_subtitle = (AutoResizeTextView) saved_squads_box.findViewById(R.id.saved_squads_subtitle);

            my_profile_badge = (ImageView) rootView.findViewById(R.id.my_profile_badge);
            my_profile_name = (AutoResizeTextView) rootView.findViewById(R.id.my_profile_name);
            my_profile_est = (AutoResizeTextView) rootView.findViewById(R.id.my_profile_est);

            collections_progress_percent = (AutoResizeTextView) rootView.findViewById(R.id.collections_progress_percent);
            collectionsProgressCircle = (ProgressBar) rootView.findViewById(R.id.collections_progress_circle);

        }
        // SET TAGS ---------------------------------------------------------------------------------------------------------------------
        {
            // Each tag matches the string given to that box's listener and a case in
            // MainMenuRootFragment.unhighlightMainMenuBox.
            my_cards_box.setTag("my_cards");
            duplicates_box.setTag("duplicates");
            collections_box.setTag("collections");
            saved_drafts_box.setTag("saved_drafts");
            saved_squads_box.setTag("saved_squads");
            my_profile_box.setTag("my_profile");
            stay_tuned_box.setTag("stay_tuned");
            about_box.setTag("about");
        }
        //SET LISTENERS ----------------------------------------------------------------------------------------------------------------
        {
            // Each listener gets a normal drawable, a highlighted drawable and the tag that
            // unhighlightMainMenuBox switches on.
            myCardsOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_my_cards, R.drawable.main_menu_my_cards_highlighted, "my_cards");
            duplicatesOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_duplicates, R.drawable.main_menu_duplicates_highlighted, "duplicates");
            collectionsOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_collections, R.drawable.main_menu_collections_highlighted, "collections");
            savedDraftsOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_saved_drafts, R.drawable.main_menu_saved_drafts_highlighted, "saved_drafts");
            savedSquadsOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_saved_squads, R.drawable.main_menu_saved_squads_highlighted, "saved_squads");
            myProfileOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_my_profile, R.drawable.main_menu_my_profile_highlighted, "my_profile");
            stayTunedOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_stay_tuned, R.drawable.main_menu_stay_tuned_highlighted, "stay_tuned");
            aboutOnTouchListener = new MainMenuBoxOnTouchListener(R.drawable.main_menu_about, R.drawable.main_menu_about_highlighted, "about");

            my_cards_box.setOnTouchListener(myCardsOnTouchListener);
            duplicates_box.setOnTouchListener(duplicatesOnTouchListener);
            collections_box.setOnTouchListener(collectionsOnTouchListener);
            saved_drafts_box.setOnTouchListener(savedDraftsOnTouchListener);
            saved_squads_box.setOnTouchListener(savedSquadsOnTouchListener);
            my_profile_box.setOnTouchListener(myProfileOnTouchListener);
            stay_tuned_box.setOnTouchListener(stayTunedOnTouchListener);
            about_box.setOnTouchListener(aboutOnTouchListener);
        }
        // OTHER STUFF ------------------------------------------------------------------------------------------------------------------------
        {

            // SET CARD COLORS
            {
                // Fixed backgrounds by position: the right card gets legend, the center card otw
                // and the left card motm, whatever players setMyCards binds.
                myCardsCards.get(0).card_color.setBackgroundResource(R.drawable.legend_big);
                myCardsCards.get(1).card_color.setBackgroundResource(R.drawable.otw_big);
                myCardsCards.get(2).card_color.setBackgroundResource(R.drawable.motm_big);
            }
            // SET VIEWPAGERS AND TABLAYOUTS
            ViewPager myCardsPager = (ViewPager) rootView.findViewById(R.id.view_pager_my_cards);
            ViewPager savedDraftsSquadsPager = (ViewPager) rootView.findViewById(R.id.view_pager_saved_drafts_squads);
            ViewPager stayTunedPager = (ViewPager) rootView.findViewById(R.id.view_pager_stay_tuned);
            // Adapters are set before setupWithViewPager, so each tab layout builds one tab per
            // page, two in each case.
            myCardsPager.setAdapter(new MyCardsPageAdapter());
            savedDraftsSquadsPager.setAdapter(new SavedDraftsSquadsPageAdapter());
            stayTunedPager.setAdapter(new StayTunedPageAdapter());
            TabLayout myCardsTabs = (TabLayout) rootView.findViewById(R.id.tab_layout_my_cards);
            TabLayout savedDraftsSquadsTabs = (TabLayout) rootView.findViewById(R.id.tab_layout_saved_drafts_squads);
            TabLayout stayTunedTabs = (TabLayout) rootView.findViewById(R.id.tab_layout_stay_tuned);
            // The true argument makes each tab layout refresh its tabs if the pager's adapter
            // changes.
            myCardsTabs.setupWithViewPager(myCardsPager, true);
            savedDraftsSquadsTabs.setupWithViewPager(savedDraftsSquadsPager, true);
            stayTunedTabs.setupWithViewPager(stayTunedPager, true);

            // UNHIGHLIGHT THE HIGHLIGHTED BOX WHEN A PAGER'S SCROLL STATE CHANGES
            myCardsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any scroll state change, including the start of a drag, clears the
                    // highlighted box, so a touch that turns into a swipe does not leave a box
                    // lit.
                    MainMenuRootFragment.unhighlightMainMenuBox();
                }
            });

            savedDraftsSquadsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Same clearing as the my cards pager, for the saved drafts and squads pager.
                    MainMenuRootFragment.unhighlightMainMenuBox();
                }
            });

            stayTunedPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    MainMenuRootFragment.unhighlightMainMenuBox();
                }
            });

        }

    }

    /**
     * Two pages: position 0 is the my cards box and any other position the duplicates box. The
     * page object is the box view itself, which isViewFromObject compares by identity.
     */
    private class MyCardsPageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(my_cards_box);
                return my_cards_box;
            }
            container.addView(duplicates_box);
            return duplicates_box;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the box lets instantiateItem add the same view again when the page comes
            // back; a box still attached would make addView throw.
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
     * Position 0 shows the saved drafts box and any other position the saved squads box.
     */
    private class SavedDraftsSquadsPageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(saved_drafts_box);
                return saved_drafts_box;
            }
            container.addView(saved_squads_box);
            return saved_squads_box;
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
     * Unlike the other two adapters, the about box is page 0 and the stay tuned box the other
     * page.
     */
    private class StayTunedPageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(about_box);
                return about_box;
            }
            container.addView(stay_tuned_box);
            return stay_tuned_box;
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

}

/*
 * Hosts the store screen: a ViewPager whose adapter shows three list views kept for the life of
 * the fragment, with a SmartTabLayout above it whose titles are recoloured on each page change.
 * Each time the view is shown, the fragment configures the shared bars and ads in MainActivity,
 * refilters the owned and lightning packs through packs_helper and refreshes all three lists. It
 * also decides whether the shared free tokens button should appear. At most one of two onboarding
 * dialogs is then opened.
 */
package com.synotor.fut18draft.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.StoreBuyPacksRecycler;
import com.synotor.fut18draft.customViews.StoreLightningRecycler;
import com.synotor.fut18draft.customViews.StoreMyPacksRecycler;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.List;

/**
 * The store: tabs of packs to buy, the player's own packs and the lightning offers. The free tokens
 * button is offered here when a rewarded video is loaded and the last reward is old enough.
 */
public class StoreFragment extends Fragment {

    /**
     * Static so code outside the fragment can refresh the lists. It is only non-null after the
     * first onCreateView has run initialize.
     */
    public static StorePageAdapter adapter;

    /**
     * The view is inflated once and reused, so the recyclers and the adapter survive when the
     * fragment's view is destroyed and created again.
     */
    View rootView;
    StoreBuyPacksRecycler buy_packs_recycler;
    StoreMyPacksRecycler my_packs_recycler;
    StoreLightningRecycler lightning_recycler;
    LinearLayout tab_strip;
    /**
     * Seconds between two free token rewards.
     */
    int free_tokens_period = 30 * 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_store, container, false);
            initialize();
        }
        MainActivity.current_fragment = "store";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();

        // Packs opened from here go back to the store.
        Global.state_pack_opener = Global.StatePackOpener.store;
        // The packs are filtered before the lists are notified, so the notification redraws the
        // filtered data.
        MainActivity.packs_helper.filterMyPacks();
        MainActivity.packs_helper.filterLightningPacks();
        adapter.notifyDataSetsChanged();
        showFreeTokens();
        // The tokens tutorial takes precedence, so the instagram dialog is only considered when
        // the tutorial should not show.
        if (MainActivity.dialog_tokens_tutorial.shouldShow()) MainActivity.dialog_tokens_tutorial.show();
        else if (MainActivity.dialog_instagram.shouldShow()) MainActivity.dialog_instagram.show();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The free tokens button belongs to MainActivity and would otherwise stay visible on other
        // screens.
        MainActivity.free_tokens_button.setVisibility(View.GONE);
        // The kept rootView must be detached from its old parent before the next onCreateView
        // returns it, or adding it again would fail because a view can have only one parent.
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        buy_packs_recycler = new StoreBuyPacksRecycler(MainActivity.mainActivity, null);
        my_packs_recycler = new StoreMyPacksRecycler(MainActivity.mainActivity, null);
        lightning_recycler = new StoreLightningRecycler(MainActivity.mainActivity, null);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // This must come after the three recyclers are created, because the adapter builds its
        // pages list from those fields when it is constructed.
        adapter = new StorePageAdapter();
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.view_pager_tab);
        viewPagerTab.setViewPager(viewPager);
        // The cast assumes the tab layout's first child is the strip holding one TextView per tab.
        // setViewPager has just created those tabs from the adapter's titles.
        tab_strip = (LinearLayout) viewPagerTab.getChildAt(0);
        // Page 0 is selected at start, and the listener below only fires on later changes.
        colorTabs(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colorTabs(position);
            }
        });

        MainActivity.free_tokens_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.rewarded.show();
            }
        });
    }

    private void colorTabs(int position) {
        // The selected tab is white and every other tab is gray. The typeface is set again on each
        // call.
        for (int i = 0; i < tab_strip.getChildCount(); i++) {
            TextView tabTitle = (TextView) tab_strip.getChildAt(i);
            tabTitle.setTypeface(MainActivity.typeface);
            tabTitle.setTextColor(i == position ? Color.WHITE : MainActivity.mainActivity.getResources().getColor(R.color.unselected_tab_gray));
        }
    }

    /**
     * Also called by MainActivity when a rewarded video has loaded while the store is shown.
     */
    public void showFreeTokens() {
        // With the 1800-second period, a stored stamp 1799 behind time_now leaves the button as it
        // was, while 1800 behind shows it. The default of 0 applies when no stamp was ever stored.
        // This method only ever shows the button.
        if (MainActivity.rewarded.isLoaded()
                && Global.time_now - MainActivity.preferences.getInt(Util.encrypt("rewarded_time_stamp"), 0) >= free_tokens_period)
            MainActivity.free_tokens_button.setVisibility(View.VISIBLE);
    }

    public class StorePageAdapter extends PagerAdapter {

        /**
         * The list order fixes the page positions and matches titles by index: 0 is buy, 1 is
         * mine, 2 is lightning.
         */
        List<View> pages = Arrays.<View>asList(buy_packs_recycler, my_packs_recycler, lightning_recycler);
        List<String> titles = Arrays.asList("BUY PACKS", "MY PACKS", "LIGHTNING");

        /**
         * Refreshes the three lists after PacksHelper has filtered them again.
         */
        public void notifyDataSetsChanged() {
            buy_packs_recycler.adapter.notifyDataSetChanged();
            my_packs_recycler.adapter.notifyDataSetChanged();
            lightning_recycler.adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added every time and returned as the page key, which is why
            // isViewFromObject can compare by identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}

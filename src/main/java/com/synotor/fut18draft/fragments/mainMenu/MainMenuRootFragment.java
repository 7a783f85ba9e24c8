/*
 * Hosts the main menu's three-page ViewPager and its SmartTabLayout, refreshing the left, center
 * and right menu fragments each time its view is shown. onCreateView inflates and wires the pager
 * once, then on every call resets global screen state and calls set, which forwards to whichever
 * child menus already exist. highlighted_box_tag is static state; unhighlightMainMenuBox maps it
 * to the matching static touch listener in a menu fragment and then clears it.
 */
package com.synotor.fut18draft.fragments.mainMenu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.synotor.fut18draft.adapters.pageAdapters.MainMenuPageAdapter;
import com.synotor.fut18draft.helpers.SwitchCardsHelper;

public class MainMenuRootFragment extends Fragment {
    View rootView;
    /**
     * Tag of the highlighted box, where "" means none; it is reset only by unhighlightMainMenuBox.
     */
    public static String highlighted_box_tag = "";
    /**
     * Becomes true once set reaches an existing right fragment; MainMenuRightFragment checks it to
     * decide whether to call set itself.
     */
    public boolean are_menus_set = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_menu_root, container, false);
            initialize();
        }

        // Runs on every view creation, not only the first, so returning to the menu always
        // restores the top bar, hides the action bar and ad, and resets the online state before
        // refreshing.
        MainActivity.current_fragment = "main_menu";
        MainActivity.mainActivity.getSupportActionBar().hide();
        MainActivity.mainActivity.hideAd();
        MainActivity.top_bar.show();
        Global.state_online = Global.StateOnline.none;
        set();
        if (SwitchCardsHelper.is_card_blinking) MainActivity.switch_cards_helper.stopBlinking();
        return rootView;
    }

    /**
     * Each child menu is null-checked because it may not have been created yet; are_menus_set
     * follows only the right fragment.
     */
    public void set() {
        if (MainActivity.mainActivity.main_menu_right_fragment != null) {
            are_menus_set = true;
            MainActivity.mainActivity.main_menu_right_fragment.set();
        }
        if (MainActivity.mainActivity.main_menu_center_fragment != null)
            MainActivity.mainActivity.main_menu_center_fragment.set();
        if (MainActivity.mainActivity.main_menu_left_fragment != null)
            MainActivity.mainActivity.main_menu_left_fragment.set();
    }

    public void initialize() {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_squad_building);
        MainMenuPageAdapter pagerAdapter = new MainMenuPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts on the middle page without animation; the styling call below marks tab 1 to
        // match.
        viewPager.setCurrentItem(1, false);
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.view_pager_tab);
        viewPagerTab.setViewPager(viewPager);

        // Child 0 of the SmartTabLayout is taken as the strip of tab title views;
        // changeTabsTitleTypeFace casts each child to TextView.
        final LinearLayout tabStrip = (LinearLayout) viewPagerTab.getChildAt(0);
        changeTabsTitleTypeFace(tabStrip, 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                changeTabsTitleTypeFace(tabStrip, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Skips the switch when nothing is highlighted.
                if (!highlighted_box_tag.equals("")) unhighlightMainMenuBox();
            }
        });
    }

    /**
     * Applies the app typeface to every tab title and colors only the title at position white;
     * e.g. position 2 leaves tabs 0 and 1 gray.
     */
    public void changeTabsTitleTypeFace(LinearLayout tabStrip, int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabTitle = (TextView) tabStrip.getChildAt(i);
            tabTitle.setTypeface(MainActivity.typeface);
            if (i == position) tabTitle.setTextColor(Color.WHITE);
            else
                tabTitle.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.unselected_tab_gray));
        }
    }

    /**
     * Unhighlights the listener whose tag matches; an unmatched tag falls through the switch
     * unchanged. The tag is reset to "" afterwards, so a second call does nothing.
     */
    public static void unhighlightMainMenuBox() {
        switch (highlighted_box_tag) {
            // CENTER FRAGMENT TAGS
            case "enter_draft":
                MainMenuCenterFragment.enterDraftOnTouchListener.unhighlight();
                break;
            case "squad_builder":
                MainMenuCenterFragment.squadBuilderOnTouchListener.unhighlight();
                break;
            case "sbc":
                MainMenuCenterFragment.sbcOnTouchListener.unhighlight();
                break;
            case "latest_update":
                MainMenuCenterFragment.latestUpdateOnTouchListener.unhighlight();
                break;
            case "store":
                MainMenuCenterFragment.storeOnTouchListener.unhighlight();
                break;
            case "dbc":
                MainMenuCenterFragment.dbcOnTouchListener.unhighlight();
                break;

            // RIGHT FRAGMENT TAGS
            case "my_cards":
                MainMenuRightFragment.myCardsOnTouchListener.unhighlight();
                break;
            case "duplicates":
                MainMenuRightFragment.duplicatesOnTouchListener.unhighlight();
                break;
            case "collections":
                MainMenuRightFragment.collectionsOnTouchListener.unhighlight();
                break;
            case "saved_drafts":
                MainMenuRightFragment.savedDraftsOnTouchListener.unhighlight();
                break;
            case "saved_squads":
                MainMenuRightFragment.savedSquadsOnTouchListener.unhighlight();
                break;
            case "my_profile":
                MainMenuRightFragment.myProfileOnTouchListener.unhighlight();
                break;
            case "stay_tuned":
                MainMenuRightFragment.stayTunedOnTouchListener.unhighlight();
                break;
            case "about":
                MainMenuRightFragment.aboutOnTouchListener.unhighlight();
                break;

            // LEFT FRAGMENT TAGS
            case "local":
                MainMenuLeftFragment.LocalOnTouchListener.unhighlight();
                break;
            case "online_draft":
                MainMenuLeftFragment.OnlineDraftOnTouchListener.unhighlight();
                break;
            case "trading":
                MainMenuLeftFragment.TradingOnTouchListener.unhighlight();
                break;
        }
        highlighted_box_tag = "";
    }

}

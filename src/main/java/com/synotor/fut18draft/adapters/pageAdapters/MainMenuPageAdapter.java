/*
 * Feeds the main-menu pager three fragment pages, titled from a fixed array whose length sets the
 * page count. Each time the pager asks for a page, getItem builds a new fragment and also stores
 * it in the matching field of MainActivity.mainActivity. Other code reaches the live page through
 * that field, so mainActivity must be set before the pager first asks for a page.
 */
package com.synotor.fut18draft.adapters.pageAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuCenterFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuLeftFragment;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuRightFragment;

/**
 * The three main-menu pages: left (multiplayer), center and right (the club). Each page is built
 * once and kept in MainActivity's main_menu_*_fragment field, where MainMenuRootFragment.set()
 * reaches it.
 */
public class MainMenuPageAdapter extends FragmentPagerAdapter {

    /**
     * An entry's index is the page position, and the array's three entries set getCount.
     */
    private static final String[] titles = {"VERSUS", "HOME", "MY CLUB"};

    public MainMenuPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 get the left and center pages, and any other position gets the right
        // page. Because getCount is 3, that other position is 2. Each call overwrites the field,
        // so the field holds the most recently built instance.
        switch (position) {
            case 0:
                MainActivity.mainActivity.main_menu_left_fragment = MainMenuLeftFragment.newInstance(position);
                return MainActivity.mainActivity.main_menu_left_fragment;
            case 1:
                MainActivity.mainActivity.main_menu_center_fragment = MainMenuCenterFragment.newInstance(position);
                return MainActivity.mainActivity.main_menu_center_fragment;
            default:
                MainActivity.mainActivity.main_menu_right_fragment = MainMenuRightFragment.newInstance(position);
                return MainActivity.mainActivity.main_menu_right_fragment;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

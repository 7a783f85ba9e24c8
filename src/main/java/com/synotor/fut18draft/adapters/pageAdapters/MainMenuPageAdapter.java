package com.synotor.fut18draft.adapters.pageAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

// Declared for the build; filled by issue G.
public class MainMenuPageAdapter extends FragmentPagerAdapter {

    public MainMenuPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}

/*
 * Shows the four SBC category buttons and the live SBCs button, with a "new" badge on the live
 * button. The view is built once and kept; each visit refreshes every button's completed count and
 * sets the badge from a stored flag. Each visit also sums getNumSBCsTotal over
 * sbc_helper.sbc_categories and saves the result under an encrypted preference key. The options
 * menu offers only a screenshot.
 */
package com.synotor.fut18draft.fragments.sbc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.SBCCategoryButton;
import com.synotor.fut18draft.helpers.sbc.SBCCategory;
import com.synotor.fut18draft.utility.MainMenuBoxOnTouchListener;

import java.util.Arrays;
import java.util.List;

import static com.synotor.fut18draft.MainActivity.current_fragment;
import static com.synotor.fut18draft.MainActivity.editor;
import static com.synotor.fut18draft.MainActivity.mainActivity;
import static com.synotor.fut18draft.MainActivity.preferences;
import static com.synotor.fut18draft.MainActivity.rating_chemistry_bar;
import static com.synotor.fut18draft.MainActivity.sbc_helper;
import static com.synotor.fut18draft.MainActivity.share_helper;
import static com.synotor.fut18draft.MainActivity.top_bar;
import static com.synotor.fut18draft.utility.Util.encrypt;

/**
 * The four SBC categories with their completed counts, and the live SBCs. Seeing this screen
 * stores the total number of SBCs, so the main menu's "new" sign shows only when SBCs are added.
 */
public class SBCCategoriesFragment extends Fragment {

    /**
     * Reused across visits; onDestroyView detaches it so it can be attached again.
     */
    View rootView;
    /**
     * Filled once in initialize from four fixed view ids, in category order 0 to 3.
     */
    List<SBCCategoryButton> buttons;
    View liveNewSign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and initialize only the first time; later visits reuse the same view and
        // buttons.
        if (rootView == null) {rootView = inflater.inflate(R.layout.fragment_sbc_categories, container, false); initialize();}

        current_fragment = "sbc_categories";
        mainActivity.getSupportActionBar().show();
        mainActivity.showAd();
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        top_bar.show();
        rating_chemistry_bar.hide();

        // Completed counts may have changed on the SBC screens since the last visit, so every
        // button is refreshed each time.
        for (SBCCategoryButton button : buttons) button.setNumSBCsCompleted();
        // With no stored value the default of true applies, so the badge shows until the flag is
        // saved as false.
        liveNewSign.setVisibility(preferences.getBoolean(encrypt("new_live_sbcs_available"), true) ? View.VISIBLE : View.GONE);
        int num_total = 0;
        // For example, categories with 10, 5, 8 and 3 SBCs give a stored total of 26.
        for (SBCCategory category : sbc_helper.sbc_categories) num_total += category.getNumSBCsTotal();
        // The key goes through encrypt, so any reader of this value must build its key the same
        // way.
        editor.putInt(encrypt("sbcs_num_total"), num_total);
        // apply writes the preference in the background, so the screen does not wait for the disk
        // write.
        editor.apply();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached so the kept view can be added to a new container on the next visit.
        if (rootView.getParent() != null) {((ViewGroup) rootView.getParent()).removeView(rootView);}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.screenshot_only, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.screenshot) {share_helper.takeScreenshot();}
        return super.onOptionsItemSelected(item);
    }

    public void initialize() {
        // Arrays.asList returns a fixed-size list; adding a fifth category needs another id here.
        buttons = Arrays.asList(
                (SBCCategoryButton) rootView.findViewById(R.id.category_0),
                (SBCCategoryButton) rootView.findViewById(R.id.category_1),
                (SBCCategoryButton) rootView.findViewById(R.id.category_2),
                (SBCCategoryButton) rootView.findViewById(R.id.category_3));
        liveNewSign = rootView.findViewById(R.id.live_new_sign);
        // The live button uses the SBC box drawable and its highlighted version for touch
        // feedback.
        rootView.findViewById(R.id.live_button).setOnTouchListener(new MainMenuBoxOnTouchListener(R.drawable.main_menu_box_sbc, R.drawable.main_menu_box_sbc_highlighted, "sbcs_live"));
    }

}

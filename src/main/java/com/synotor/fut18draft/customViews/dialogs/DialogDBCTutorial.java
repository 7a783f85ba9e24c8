/*
 * Shows text pages in a ViewPager with tab dots and one button that advances or closes. The public
 * constructor supplies four DBC pages. The package-private one lets subclasses pass their own
 * list, and a single page works too. show() saves the seen flag and then calls showPages().
 * Subclasses can call showPages() directly to skip the flag. shouldShow() reads the same
 * preference key that show() writes.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

/**
 * Text pages explaining DBC, shown on the first tap of the draft screen's DBC button. The button
 * reads NEXT until the last page, then GOT IT, which closes the dialog. Showing it saves the seen
 * flag, so the next tap opens the DBC conditions.
 */
public class DialogDBCTutorial extends LinearLayout {

    ViewPager pager;
    PercentRelativeLayout nextButton, dialog;
    AutoResizeTextView nextText;
    String[] pages;

    public DialogDBCTutorial(Context context, AttributeSet attrs) {
        this(context, attrs, new String[] {
                "DBC\n\nEvery draft comes with a challenge: conditions your starting 11 must meet. Tap DBC at the bottom of the draft to see them.",
                "Meet every condition during the draft to complete the DBC. You get its points, coins, packs and tokens straight away.",
                "Points add up through the week and set your DBC rank. When the week is over, claim the rewards of your rank in the DBC box of the main menu.",
                "Can't complete it? After a few attempts you can skip it for a new one. DBC needs Internet to send your points to the leaderboard."});
    }

    /**
     * pages is assigned before initialize(), because the adapter and listeners set up there read
     * its length.
     */
    DialogDBCTutorial(Context context, AttributeSet attrs, String[] pages) {
        super(context, attrs);
        this.pages = pages;
        LayoutInflater.from(context).inflate(R.layout.dialog_draft_tutorial, this);
        initialize();
    }

    public void initialize() {
        dialog = findViewById(R.id.dialog);
        nextButton = findViewById(R.id.next_button);
        nextText = findViewById(R.id.next_text);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With four pages, NEXT on pages 0 to 2 scrolls forward, and on page 3 it closes
                // the dialog.
                if (pager.getCurrentItem() < pages.length - 1)
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                else
                    hide();
            }
        });

        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new TextPageAdapter());
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager, true);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nextText.setText(position == pages.length - 1 ? "GOT IT" : "NEXT");
            }
        });
    }

    public boolean shouldShow() {
        // The key goes through Util.encrypt here and in show(), so both must pass the same string.
        return !MainActivity.preferences.getBoolean(Util.encrypt("seen_dbc_tutorial"), false);
    }

    public void show() {
        // The flag is written when the dialog opens, not when it is closed, so dismissing early
        // still counts as seen.
        MainActivity.editor.putBoolean(Util.encrypt("seen_dbc_tutorial"), true);
        MainActivity.editor.apply();
        showPages();
    }

    void showPages() {
        // Restarts at page 0 without animation each time the dialog is opened.
        pager.setCurrentItem(0, false);
        // Set directly, because moving to page 0 while already there fires no onPageSelected. A
        // single page starts on GOT IT.
        nextText.setText(pages.length == 1 ? "GOT IT" : "NEXT");
        Animations.showDialog(this, 300, 300);
    }

    public void hide() {
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogDBCTutorial.this);
            }
        }, 300);
    }

    private class TextPageAdapter extends PagerAdapter {

        public int getCount() {
            return pages.length;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching. The page is added by hand and returned as its own key,
            // which isViewFromObject compares by identity.
            AutoResizeTextView page = (AutoResizeTextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_dbc_tutorial_page, container, false);
            page.setText(pages[position]);
            container.addView(page);
            return page;
        }

        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Shows a paged tutorial dialog that pages through a fixed list of images, with a single button
 * that advances the pages and then closes the dialog. The constructor inflates the layout, and
 * initialize() wires the pager, its tab indicator and the button. The inner adapter builds one
 * page per entry in pageImages. The touch listener reads the button label, which show() resets to
 * NEXT and the page-change listener switches to GOT IT on the last page, to choose between
 * advancing and hiding.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

public class DialogDraftTutorial extends LinearLayout {

    ViewPager pager;

    PercentRelativeLayout nextButton, dialog;
    AutoResizeTextView nextText;

    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);
    LayoutInflater inflater;


    /**
     * Drawable for each tutorial page; its length sets both the page count and which index counts
     * as the last page.
     */
    int[] pageImages = {
            R.drawable.draft_tutorial_1,
            R.drawable.draft_tutorial_2
    };


    public DialogDraftTutorial(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_draft_tutorial, this);
        // Kept for the adapter, which inflates each page with it.
        inflater = (LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialize();
    }


    public void initialize() {
        dialog = (PercentRelativeLayout) findViewById(R.id.dialog);
        nextButton = (PercentRelativeLayout) findViewById(R.id.next_button);
        nextText = (AutoResizeTextView) findViewById(R.id.next_text);
        // Starts the button in its unpressed colours, the same tint unhighlight() restores.
        nextButton.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.dark_blue), PorterDuff.Mode.SRC_IN);

        nextButton.setOnTouchListener(new NextOnTouchListener());

        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new TutorialPageAdapter());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Links the tab strip to the pager so it shows one indicator per page and follows swipes.
        tabLayout.setupWithViewPager(pager, true);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With two images this fires once position reaches 1, whether the page is reached
                // by a swipe or by the button; the label then stays GOT IT until show() sets it
                // back to NEXT.
                if (position == pageImages.length - 1)
                    nextText.setText("GOT IT");
            }


            @Override
            public void onPageSelected(int position) {
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    public void show() {
        // Jumps to the first page without animation and restores the NEXT label, so each showing
        // starts the tutorial from the beginning.
        pager.setCurrentItem(0, false);
        nextText.setText("NEXT");
        Animations.showDialog(this, 300, 300);
    }


    public void hide() {
        // Slides the panel out first; the view is removed from its parent only after the 300 ms
        // animation has run.
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup)getParent()).removeView(DialogDraftTutorial.this);
            }
        }, 300);
    }


    /**
     * Pages are plain inflated views used directly as the pager's item keys.
     */
    private class TutorialPageAdapter extends PagerAdapter {


        public int getCount() {
            return pageImages.length;
        }


        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates without attaching and then adds the view by hand, because the pager expects
            // instantiateItem to place the page in the container itself.
            View view = inflater.inflate(R.layout.tutorial_page, container, false);
            view.setBackgroundResource(pageImages[position]);
            container.addView(view);
            return view;
        }


        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the same view object that instantiateItem returned as the key.
            container.removeView((View) view);
        }


        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because each key is the page view itself.
            return view == object;
        }
    }


    /**
     * Custom press handling that tints the button while a finger is on it and acts only on a
     * release inside its bounds.
     */
    private class NextOnTouchListener implements OnTouchListener {

        Rect touchArea;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the button's bounds in its parent's coordinates at the moment of
                    // pressing.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight();
                    return true;

                case MotionEvent.ACTION_UP:
                    unhighlight();
                    // Event coordinates are relative to the button, so the offset is added to
                    // compare them with touchArea; for a button at left 100, a touch at x 20
                    // becomes 120, which is inside.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // The label chooses the action: NEXT moves forward one page, and any other
                        // text, which here means GOT IT, closes the dialog.
                        if (nextText.getText().toString().equals("NEXT")) {
                            // Keeps a NEXT tap on the last page from going past the final index.
                            if (pager.getCurrentItem() < pageImages.length - 1)
                                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                        } else {
                            hide();
                        }
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Updates the highlight as the finger leaves or re-enters the button during
                    // the press.
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        highlight();
                    else
                        unhighlight();
                    return true;

                default:
                    // Other actions are not consumed and leave the colours as they are.
                    return false;
            }
        }


        /**
         * Pressed look: gold background with dark blue text, the reverse of the resting colours.
         */
        private void highlight() {
            nextButton.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.light_gold), PorterDuff.Mode.SRC_IN);
            nextText.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.dark_blue));
        }


        private void unhighlight() {
            nextButton.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.dark_blue), PorterDuff.Mode.SRC_IN);
            nextText.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gold));
        }
    }
}

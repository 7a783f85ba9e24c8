// Small working replacement of SmartTabLayout (1.6.x API) for this project: a HorizontalScrollView
// whose first child is a LinearLayout strip of plain TextViews, one per page title of the
// ViewPager. The tabs share the width evenly, a tap selects its page, and the selected tab is
// marked selected and underlined by an indicator that follows the pager's scrolling.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tab_strip;
    private final Paint indicator_paint = new Paint();
    private int scroll_position;
    private float scroll_offset;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tab_strip = new LinearLayout(context);
        addView(tab_strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator_paint.setColor(Color.WHITE);
    }

    public void setViewPager(final ViewPager viewPager) {
        tab_strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setTextSize(12);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            tab_strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll_position = position;
                scroll_offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void selectTab(int position) {
        scroll_position = position;
        scroll_offset = 0f;
        for (int i = 0; i < tab_strip.getChildCount(); i++) tab_strip.getChildAt(i).setSelected(i == position);
        invalidate();
    }

    // A 2dp line under the selected tab, sliding towards the next tab while the pager scrolls.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tab_strip.getChildAt(scroll_position);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tab_strip.getChildAt(scroll_position + 1);
        if (next != null) {
            left += (next.getLeft() - left) * scroll_offset;
            right += (next.getRight() - right) * scroll_offset;
        }
        canvas.drawRect(left, getHeight() - 2 * getResources().getDisplayMetrics().density, right, getHeight(), indicator_paint);
    }
}

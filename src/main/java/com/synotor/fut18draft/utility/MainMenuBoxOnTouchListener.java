package com.synotor.fut18draft.utility;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.fragments.mainMenu.MainMenuRootFragment;

/**
 * A main menu box: pressing highlights it, dragging outside unhighlights it, and releasing inside
 * opens its screen. The box is remembered so unhighlight() can be called from outside, for
 * example when a pager starts to scroll.
 */
public class MainMenuBoxOnTouchListener implements View.OnTouchListener {

    private int background, background_highlighted;
    private String fragment;
    private View box;
    private Rect bounds;

    public MainMenuBoxOnTouchListener(int background, int background_highlighted, String fragment) {
        this.background = background;
        this.background_highlighted = background_highlighted;
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                box = v;
                // Parent coordinates; the event points are shifted by left/top below to compare.
                bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                MainMenuRootFragment.highlighted_box_tag = v.getTag().toString();
                highlight();
                return true;
            case MotionEvent.ACTION_UP:
                MainMenuRootFragment.highlighted_box_tag = "";
                unhighlight();
                if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    open();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    highlight();
                } else {
                    unhighlight();
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * "stay_tuned" has no screen of its own: releasing on it only tells that more is coming.
     */
    private void open() {
        if (fragment.equals("stay_tuned")) {
            MainActivity.showToast("More is coming soon. Stay tuned!", Toast.LENGTH_SHORT);
        } else {
            MainActivity.mainActivity.replaceFragment(fragment);
        }
    }

    public void highlight() {
        box.setBackgroundResource(background_highlighted);
    }

    /**
     * Does nothing before the box has been touched.
     */
    public void unhighlight() {
        if (box != null) box.setBackgroundResource(background);
    }
}

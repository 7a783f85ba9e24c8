/*
 * A tile for one SBC category, selected by the view's tag from the layout. It shows a title for
 * tag values 0 to 3, the badges of the category's first three groups, a "new" marker and a
 * completed count. The touch listener tints the background gold while the finger is inside the
 * tile. A release inside clears the marker, stores the category total in preferences, records the
 * selected index and switches to the groups screen.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.sbc.SBCHelper;
import com.synotor.fut18draft.utility.Util;

import java.util.Arrays;
import java.util.List;

public class SBCCategoryButton extends LinearLayout {

    ImageView backgroundView;
    ImageView newSignView;
    AutoResizeTextView titleText;
    AutoResizeTextView completedText;
    /**
     * Comes from the view's tag and must be a valid index into sbc_helper.sbc_categories; values
     * outside 0 to 3 leave the title text from the layout.
     */
    int categoryIndex;
    boolean showNewSign;
    /**
     * The order centre, left, right matches groups 0, 1 and 2 in the badge loop.
     */
    List<ImageView> badgeViews;

    public SBCCategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.sbc_category_button, this);
        initialize();
    }

    public void initialize() {
        backgroundView = findViewById(R.id.background);
        titleText = findViewById(R.id.title);
        badgeViews = Arrays.asList(
                (ImageView) findViewById(R.id.badge_center),
                (ImageView) findViewById(R.id.badge_left),
                (ImageView) findViewById(R.id.badge_right)
        );
        completedText = findViewById(R.id.completed);
        newSignView = findViewById(R.id.new_sign);

        categoryIndex = Util.toInt(getTag());

        switch (categoryIndex) {
            case 0: {
                titleText.setText("BRIGHTLOOP");
                break;
            }
            case 1: {
                titleText.setText("SPECIAL");
                break;
            }
            case 2: {
                titleText.setText("LEAGUES");
                break;
            }
            case 3: {
                titleText.setText("HYBRIDS");
                break;
            }
        }

        // The category needs at least three groups; each group's badge_name is turned into a
        // drawable resource id.
        for (int i = 0; i < 3; i++)
            badgeViews.get(i).setImageResource(
                    Util.stringToResID(
                            MainActivity.sbc_helper.sbc_categories.get(categoryIndex).sbc_groups.get(i).badge_name
                    )
            );

        // The "new" sign shows until the stored SBC count matches the category's current total
        showNewSign = MainActivity.preferences.getInt(Util.encrypt("sbc_category_button_") + categoryIndex, 0) !=
                MainActivity.sbc_helper.sbc_categories.get(categoryIndex).getNumSBCsTotal();
        newSignView.setVisibility(showNewSign ? View.VISIBLE : View.GONE);

        setOnTouchListener(new ButtonOnTouchListener());
    }

    /**
     * For example, 3 completed out of 10 gives "3/10 COMPLETED"; initialize does not call this, so
     * the text stays empty until something else does.
     */
    public void setNumSBCsCompleted() {
        completedText.setText(
                MainActivity.sbc_helper.sbc_categories.get(categoryIndex).getNumSBCsCompleted() + "/" +
                        MainActivity.sbc_helper.sbc_categories.get(categoryIndex).getNumSBCsTotal() +
                        " COMPLETED"
        );
    }

    private class ButtonOnTouchListener implements OnTouchListener {

        Rect touchBounds;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Kept in parent coordinates, so the hit tests add the view's left and top to
                    // the event position.
                    touchBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    highlight();

                    return true;
                case MotionEvent.ACTION_UP:

                    unhighlight();

                    // A release outside the tile only removes the tint.
                    if (touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if (showNewSign) {
                            showNewSign = false;
                            newSignView.setVisibility(View.GONE);
                            // Saving the current total makes the stored and current counts equal,
                            // so the marker stays hidden until the category total changes.
                            MainActivity.editor.putInt(Util.encrypt("sbc_category_button_") + categoryIndex, MainActivity.sbc_helper.sbc_categories.get(categoryIndex).getNumSBCsTotal());
                            MainActivity.editor.apply();
                        }

                        // The index is set before the fragment swap so the groups screen can read
                        // it.
                        SBCHelper.selected_sbc_category_index = categoryIndex;
                        MainActivity.mainActivity.replaceFragment("sbc_groups");
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:

                    // Dragging back inside restores the tint, so the tile always shows whether a
                    // release would open it.
                    if (touchBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        highlight();
                    else
                        unhighlight();

                    return true;
            }
            return false;
        }

        private void highlight() {
            backgroundView.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
        }

        private void unhighlight() {
            backgroundView.setColorFilter(null);
        }
    }
}

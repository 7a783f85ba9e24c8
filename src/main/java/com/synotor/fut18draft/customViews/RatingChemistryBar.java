/*
 * Displays a team rating as text plus stars, and a chemistry value as text plus a progress bar.
 * set() updates all four at once, while setRating() and setChemistry() each update one pair.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;

public class RatingChemistryBar extends LinearLayout {

    public AutoResizeTextView rating, chemistry;
    public ProgressBar chemistry_progress_bar;
    public Stars rating_stars;


    public RatingChemistryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rating_chemistry_bar, this);
        initialize();

    }

    public void initialize() {
        rating = (AutoResizeTextView) findViewById(R.id.rating);
        chemistry = (AutoResizeTextView) findViewById(R.id.chemistry);
        rating_stars = (Stars) findViewById(R.id.rating_stars);
        chemistry_progress_bar = (ProgressBar) findViewById(R.id.chemistry_progress_bar);

    }

    public void setRating(int rating_value) {
        rating.setText(String.valueOf(rating_value));
        rating_stars.set(rating_value);
    }

    public void setChemistry(int chemistry_value) {
        chemistry.setText(String.valueOf(chemistry_value));
        // The chemistry value becomes the bar's progress unscaled, so the bar's maximum in the
        // layout is the value that shows as a full bar.
        chemistry_progress_bar.setProgress(chemistry_value);
    }

    public void set(int rating_value, int chemistry_value) {
        rating.setText(String.valueOf(rating_value));
        chemistry.setText(String.valueOf(chemistry_value));
        chemistry_progress_bar.setProgress(chemistry_value);
        rating_stars.set(rating_value);
    }

    /**
     * Zeroes the texts, the bar and the stars without changing visibility.
     */
    public void reset() {
        rating.setText("0");
        chemistry.setText("0");
        chemistry_progress_bar.setProgress(0);
        rating_stars.set(0);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the bar also gives up its space in the layout.
     */
    public void hide() {
        setVisibility(GONE);
    }
}

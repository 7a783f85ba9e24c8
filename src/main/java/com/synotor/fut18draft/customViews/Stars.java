/*
 * Renders a numeric rating as five stars plus five half-star images, all inflated from one layout.
 * The constructor inflates the layout into this LinearLayout and then binds the ten ImageViews, so
 * every other method can assume the fields are set. set(int) maps a rating onto one of eleven
 * fixed bands, tinting whole stars gold or black_ea and showing at most one half image.
 * hideStars() and animate(int) work as a pair: the first makes all ten views fully transparent and
 * the second hands each star and its half to Animations.fadeIn, staggered from the first star to
 * the fifth. Colors are read through the static MainActivity.mainActivity, so that reference must
 * be set before set(int) runs.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Animations;

public class Stars extends LinearLayout {

    public Stars(Context context, AttributeSet attrs) {
        super(context,attrs);

        LayoutInflater.from(context).inflate(R.layout.stars, this);

        initialize();
    }

    /**
     * Five full-star views and five half-star views. They are bound once by initialize() and then
     * shared by set, hideStars and animate.
     */
    ImageView star1,star2,star3,star4,star5,
            star1Half,star2Half,star3Half,
            star4Half,star5Half;

    /**
     * Must run after the inflate in the constructor, because findViewById only finds the star_N
     * and star_N_half children once they are attached under this view. If the layout lacked one of
     * these ids, that field would stay null and the later calls would fail on it.
     */
    public void initialize(){
        star1 = (ImageView) findViewById(R.id.star_1);
        star2 = (ImageView) findViewById(R.id.star_2);
        star3 = (ImageView) findViewById(R.id.star_3);
        star4 = (ImageView) findViewById(R.id.star_4);
        star5 = (ImageView) findViewById(R.id.star_5);

        star1Half = (ImageView) findViewById(R.id.star_1_half);
        star2Half = (ImageView) findViewById(R.id.star_2_half);
        star3Half = (ImageView) findViewById(R.id.star_3_half);
        star4Half = (ImageView) findViewById(R.id.star_4_half);
        star5Half = (ImageView) findViewById(R.id.star_5_half);
    }

    /**
     * Picks the first band whose upper bound the rating is below, and sets all ten views in every
     * branch, so the result never depends on what an earlier call left behind. setColorFilter(int)
     * tints each full star with the given color. The bands are 0, below 40, 40 to 59, 60 to 61, 62
     * to 63, 64 to 65, 66 to 69, 70 to 73, 74 to 76, 77 to 80, and 81 or more. For example, 72
     * falls in the below-74 band: stars 1 to 3 turn gold and only star4Half is shown.
     */
    public void set(int rating){
        // Only an exact 0 reaches this branch: all stars are tinted black_ea and no half image is
        // shown.
        if (rating == 0){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 40){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(VISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 60){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 62){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(VISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 64){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 66){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(VISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 70){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 74){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(VISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 77){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
        else if (rating < 81){
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(VISIBLE);
        }
        else{
            star1.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star2.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star3.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star4.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star5.setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            star1Half.setVisibility(INVISIBLE);
            star2Half.setVisibility(INVISIBLE);
            star3Half.setVisibility(INVISIBLE);
            star4Half.setVisibility(INVISIBLE);
            star5Half.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets alpha to 0 on all ten views and leaves their visibility untouched, so set(int) still
     * decides which half image will appear. Call this before animate(int) so the views start from
     * full transparency.
     */
    public void hideStars(){
        star1.setAlpha(0);
        star2.setAlpha(0);
        star3.setAlpha(0);
        star4.setAlpha(0);
        star5.setAlpha(0);
        star1Half.setAlpha(0);
        star2Half.setAlpha(0);
        star3Half.setAlpha(0);
        star4Half.setAlpha(0);
        star5Half.setAlpha(0);
    }

    /**
     * Hands each star, together with its half image, to Animations.fadeIn. Each pair gets the same
     * length, duration/5, and the third argument steps up by duration/5 per position. For example,
     * duration 1000 gives each pair 200, with third arguments 0, 200, 400, 600 and 800. Integer
     * division drops the remainder: 1003 behaves like 1000, and any duration below 5 gives 0 for
     * every value.
     */
    public void animate(int duration){
        Animations.fadeIn(star1,duration/5,0);
        Animations.fadeIn(star1Half,duration/5,0);
        Animations.fadeIn(star2,duration/5,duration/5);
        Animations.fadeIn(star2Half,duration/5,duration/5);
        Animations.fadeIn(star3,duration/5,2*(duration/5));
        Animations.fadeIn(star3Half,duration/5,2*(duration/5));
        Animations.fadeIn(star4,duration/5,3*(duration/5));
        Animations.fadeIn(star4Half,duration/5,3*(duration/5));
        Animations.fadeIn(star5,duration/5,4*(duration/5));
        Animations.fadeIn(star5Half,duration/5,4*(duration/5));
    }
}

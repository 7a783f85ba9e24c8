/*
 * Shows the pre-match versus card for a local draft: the user's club on the left, a guest club on
 * the right, and a randomly chosen formation. show() fills the card and hides its parts, slides
 * the panel in and then fades the left side, the right side and the formation in one after
 * another. A tap on the panel applies the shown formation to the local fragment's fields and
 * starts player selection with the timer bar. The random club helpers read the global league and
 * club tables and do not depend on the dialog.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

public class DialogLocalVS extends LinearLayout {

    public AutoResizeTextView title, formation;

    public ImageView badge_left, badge_right;
    public AutoResizeTextView name_left, name_right;
    public AutoResizeTextView level_right, level_left;
    public AutoResizeTextView last_five_left, last_five_right;

    PercentRelativeLayout dialog;

    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);


    public DialogLocalVS(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_vs, this);

        initialize();
    }


    public void initialize() {
        dialog = (PercentRelativeLayout) findViewById(R.id.dialog);

        title = (AutoResizeTextView) findViewById(R.id.title);
        formation = (AutoResizeTextView) findViewById(R.id.formation);

        badge_left = (ImageView) findViewById(R.id.badge_left);
        name_left = (AutoResizeTextView) findViewById(R.id.name_left);
        level_left = (AutoResizeTextView) findViewById(R.id.level_left);
        last_five_left = (AutoResizeTextView) findViewById(R.id.last_five_left);

        badge_right = (ImageView) findViewById(R.id.badge_right);
        name_right = (AutoResizeTextView) findViewById(R.id.name_right);
        level_right = (AutoResizeTextView) findViewById(R.id.level_right);
        last_five_right = (AutoResizeTextView) findViewById(R.id.last_five_right);

        dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables further taps right away so a quick double tap cannot start the draft
                // twice; set() makes the panel clickable again the next time it is shown.
                dialog.setClickable(false);
                startDraft();
            }
        });
    }


    public void show() {
        set();

        if (getParent() == null)
            contentFrame.addView(DialogLocalVS.this);

        // The fades start 300 ms later, after this slide-in has finished.
        dialog.startAnimation(Animations.inFromBottomAnimation(300));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 300);
    }


    public void hide() {
        if (getParent() != null)
            ((ViewGroup)getParent()).removeView(this);
    }


    private void set() {
        dialog.setClickable(true);

        // Picks one entry from the helper's formation list at random; startDraft() later reads the
        // chosen text back from this view.
        formation.setText(MainActivity.choose_formation_helper.formations.get(Util.randInt(0, MainActivity.choose_formation_helper.formations.size() - 1)));

        // Builds the badge drawable name from the stored badge id, for example id 1 gives
        // club_large_1, which is also what is used when no id is stored.
        badge_left.setImageResource(Util.stringToResID("club_large_" + String.valueOf(MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1))));
        // The club name is stored encrypted, and the default is an already encoded string, so both
        // paths pass through decrypt before being upper-cased.
        name_left.setText(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")).toUpperCase());
        level_left.setText("LEVEL " + String.valueOf(MainActivity.top_bar.level.current_level));
        last_five_left.setText(MainActivity.stats.last5ToString(MainActivity.stats.last_5_local));

        badge_right.setImageResource(R.drawable.guest_fc);
        last_five_right.setText(MainActivity.stats.last5ToString(MainActivity.stats.last_5_guest_fc));


        // Every part starts transparent so that startAnimations() can fade them in; name_right and
        // level_right keep the text they already have from the layout.
        badge_left.setAlpha(0f);
        name_left.setAlpha(0f);
        level_left.setAlpha(0f);
        last_five_left.setAlpha(0f);

        badge_right.setAlpha(0f);
        name_right.setAlpha(0f);
        level_right.setAlpha(0f);
        last_five_right.setAlpha(0f);

        formation.setAlpha(0f);
    }


    private void startAnimations() {
        // The left group fades in at once, the right group after 550 ms and the formation after
        // 1100 ms, each over 400 ms.
        Animations.fadeIn(badge_left, 400, 0);
        Animations.fadeIn(name_left, 400, 0);
        Animations.fadeIn(level_left, 400, 0);
        Animations.fadeIn(last_five_left, 400, 0);

        Animations.fadeIn(badge_right, 400, 550);
        Animations.fadeIn(name_right, 400, 550);
        Animations.fadeIn(level_right, 400, 550);
        Animations.fadeIn(last_five_right, 400, 550);

        Animations.fadeIn(formation, 400, 1100);
    }


    private void startDraft() {
        // Applies the displayed formation to both fields and both link areas of the local fragment
        // before player choosing starts.
        MainActivity.choose_formation_helper.set(formation.getText().toString(),
                MainActivity.local_fragment.field_left, MainActivity.local_fragment.field_right,
                MainActivity.local_fragment.links_area_left, MainActivity.local_fragment.links_area_right);

        hide();
        MainActivity.choose_player_helper.startChoosing("");

        MainActivity.timer_bar.show();
        MainActivity.timer_bar.set();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The two team views become fully visible 200 ms after the dialog is removed.
                MainActivity.local_fragment.view_left.setAlpha(1f);
                MainActivity.local_fragment.view_right.setAlpha(1f);
            }
        }, 200);
    }


    public int getRandomClubId() {
        // Picks a random league, uses the pair's last value as its id and then picks a random club
        // from that league's list; the club id is the last value of that club's pair.
        int randomLeagueId = Global.leagues.get(Util.randInt(0, Global.leagues.size() - 1)).last;
        return Global.league_to_clubs.get(randomLeagueId).get(Util.randInt(0, Global.league_to_clubs.get(randomLeagueId).size() - 1)).last;
    }


    public String getRandomClubName() {
        // Makes its own random picks, so a name returned here does not match an id from a separate
        // getRandomClubId() call.
        int randomLeagueId = Global.leagues.get(Util.randInt(0, Global.leagues.size() - 1)).last;
        return Global.league_to_clubs.get(randomLeagueId).get(Util.randInt(0, Global.league_to_clubs.get(randomLeagueId).size() - 1)).first;
    }
}

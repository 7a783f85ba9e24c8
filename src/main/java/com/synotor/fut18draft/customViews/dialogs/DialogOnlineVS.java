/*
 * Builds a head-to-head card: the left side comes from local preferences and stats, and the right
 * side from the opponent's games_helper.basic_info map. The card slides up, then the two sides and
 * the formation fade in one after another. A tap, or any outside call to countDown, starts a
 * single 3-2-1 count on MainActivity.handler. After three seconds, if the view is still attached,
 * it builds both fields in the shared formation, removes itself and starts picking and the timer
 * bar. is_counting is cleared by each show(), so every showing allows one count.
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

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.onlineDraft.OnlineDraftFragment;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

/**
 * Pre-match screen of an online draft: the player's club against the opponent's (from
 * games_helper.basic_info) and the formation both drafts use. A tap on either device sends
 * "countdown", and both count down from 3 and start the draft together.
 */
public class DialogOnlineVS extends LinearLayout {

    public ImageView badge_left, badge_right;
    public AutoResizeTextView name_left, name_right;

    AutoResizeTextView title, formation;
    AutoResizeTextView level_left, level_right;
    AutoResizeTextView last_five_left, last_five_right;

    PercentRelativeLayout dialog;
    /**
     * Guards countDown and is reset only in set(), so after one count further taps or messages do
     * nothing until the next show().
     */
    boolean is_counting = false;

    /**
     * Looked up once at construction through MainActivity.mainActivity, so that activity must
     * already exist when this view is built; show() attaches the dialog here.
     */
    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);

    public DialogOnlineVS(Context context, AttributeSet attrs) {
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
                // The other device is told before the local count starts; the local countDown
                // returns at once if a count is already running here.
                MainActivity.games_helper.send("countdown", "", null);
                countDown();
            }
        });
    }

    public void show() {
        set();
        // Added only when detached, because adding a view that already has a parent throws, so a
        // repeated show() reuses the attached view.
        if (getParent() == null)
            contentFrame.addView(this);
        dialog.startAnimation(Animations.inFromBottomAnimation(300));
        // The fades wait 300 ms, the length of the slide-in, so the details appear once the card
        // has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 300);
    }

    /**
     * Removes the view from whatever parent holds it, with no exit animation; does nothing when
     * already detached.
     */
    public void hide() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Runs once per show, whichever side's tap or message comes first: 3, 2, 1, then the draft.
     */
    public void countDown() {
        if (is_counting) return;
        is_counting = true;
        // Digits are posted at 0, 1000 and 2000 ms: i = 0 shows 3, i = 1 shows 2 and i = 2 shows
        // 1, replacing the ONLINE MATCH title.
        for (int i = 0; i < 3; i++) {
            final String count = String.valueOf(3 - i);
            MainActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    title.setText(count);
                }
            }, i * 1000);
        }
        // Fires at 3000 ms, one second after 1 appears, so each digit is on screen for a full
        // second.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The room may have been left during the count.
                if (getParent() != null) startDraft();
            }
        }, 3000);
    }

    private void set() {
        // Cleared on each show so the new match can count down once, even if the last one already
        // did.
        is_counting = false;
        title.setText("ONLINE MATCH");
        formation.setText(MainActivity.games_helper.formation);

        // The left badge falls back to club_large_1 when no badge id is stored; the club name is
        // stored encrypted and decrypted here, with an encrypted default when it is unset.
        badge_left.setImageResource(Util.stringToResID("club_large_" + MainActivity.preferences.getInt(Util.encrypt("badge_id"), 1)));
        name_left.setText(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("club_name"), "UGFjeUJpdHMgWEk=")).toUpperCase());
        level_left.setText("LEVEL " + MainActivity.top_bar.level.current_level);
        last_five_left.setText(MainActivity.stats.last5ToString(MainActivity.stats.last_5_online));

        // Numbers of basic_info arrive from Gson as Doubles.
        badge_right.setImageResource(Util.stringToResID("club_large_" + Util.toInt(MainActivity.games_helper.basic_info.get("badge_id"))));
        name_right.setText(MainActivity.games_helper.basic_info.get("club_name").toString().toUpperCase());
        level_right.setText("LEVEL " + Util.toInt(MainActivity.games_helper.basic_info.get("level")));
        last_five_right.setText(MainActivity.games_helper.basic_info.get("last_five_games").toString());

        // Every detail starts fully transparent so that startAnimations can fade each one in; the
        // title stays visible throughout.
        for (View view : new View[]{badge_left, name_left, level_left, last_five_left, badge_right, name_right, level_right, last_five_right, formation})
            view.setAlpha(0f);
    }

    private void startAnimations() {
        // The left side starts at 0 ms, the right at 550 ms and the formation at 1100 ms, each
        // fading over 400 ms. The sequence therefore ends about 1500 ms after it starts, or 1800
        // ms after show().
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

    /**
     * Lays out both fields in the shared formation and opens the first pick, the captain, which is
     * the same on both sides.
     */
    private void startDraft() {
        // Kept in a final local so the delayed Runnable below can reach the same fragment.
        final OnlineDraftFragment online_draft_fragment = MainActivity.online_draft_fragment;
        // Builds both fields and link areas in the formation held by games_helper, which both
        // devices use.
        MainActivity.choose_formation_helper.set(MainActivity.games_helper.formation,
                online_draft_fragment.field_left, online_draft_fragment.field_right,
                online_draft_fragment.links_area_left, online_draft_fragment.links_area_right);

        hide();
        MainActivity.choose_player_helper.startChoosing("");

        MainActivity.timer_bar.show();
        MainActivity.timer_bar.set();

        // The two field views are made opaque 200 ms after the fields have been set up and picking
        // has started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                online_draft_fragment.view_left.setAlpha(1f);
                online_draft_fragment.view_right.setAlpha(1f);
            }
        }, 200);
    }
}

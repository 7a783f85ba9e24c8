/*
 * Presents five player rows that slide in from the right. show sizes the timer area for the
 * current fragment, resets the pick state, and blocks touches when the fragment is online_draft
 * and Global.state_turn is right. hide slides the dialog out and blocks touches during the 200 ms
 * animation, then detaches it. Afterwards it either sends dialog_choose_player_closed through
 * games_helper (online_draft, right turn) or lets the draft fragment show its rewards. setRows and
 * setHeader fill in the players and the tier-coloured header.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.RowChoosePlayer;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.Animations;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DialogChoosePlayer extends LinearLayout {

    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);
    public PercentRelativeLayout header, timer_area, blocking_view;
    public List<RowChoosePlayer> rows;
    public int touched_row_index = -1;
    AutoResizeTextView title;
    /**
     * Reset to false on each show call.
     */
    public boolean is_first_player_picked = false;


    public DialogChoosePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_choose_player, this);
        initialize();
    }

    public void initialize() {
        rows = Arrays.asList(
                (RowChoosePlayer) findViewById(R.id.row_1), (RowChoosePlayer) findViewById(R.id.row_2), (RowChoosePlayer) findViewById(R.id.row_3),
                (RowChoosePlayer) findViewById(R.id.row_4), (RowChoosePlayer) findViewById(R.id.row_5)
        );
        header = (PercentRelativeLayout) findViewById(R.id.header);
        title = (AutoResizeTextView) findViewById(R.id.title);
        timer_area = (PercentRelativeLayout) findViewById(R.id.timer_area);
        // While visible, blocking_view takes clicks and only shows a toast asking the player to
        // wait.
        blocking_view = (PercentRelativeLayout) findViewById(R.id.blocking_view);
        blocking_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showToast("Please, wait for your turn", Toast.LENGTH_SHORT);
            }
        });
    }

    public void show() {
        // In the "draft" fragment the timer area collapses to height 0; in any other fragment it
        // takes the top bar's height.
        if (MainActivity.current_fragment.equals("draft")) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) timer_area.getLayoutParams();
            params.height = 0;
            timer_area.setLayoutParams(params);
        } else {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) timer_area.getLayoutParams();
            params.height = (int) MainActivity.mainActivity.getResources().getDimension(R.dimen.top_bar_height);
            timer_area.setLayoutParams(params);
        }
        is_first_player_picked = false;
        MainActivity.games_helper.is_dialog_choose_player_closed = false;
        // Goes through the static MainActivity.dialog_choose_player, so it affects this dialog
        // only when that reference points to it.
        if (MainActivity.current_fragment.equals("online_draft") && Global.state_turn == Global.StateTurn.right) {
            MainActivity.dialog_choose_player.blocking_view.setVisibility(View.VISIBLE);
        } else {
            MainActivity.dialog_choose_player.blocking_view.setVisibility(View.GONE);
        }
        // The dialog is attached only when it has no parent, so repeated show calls reuse it and
        // just replay the animations.
        if (getParent() == null) { contentFrame.addView(this); }
        this.startAnimation(Animations.inFromRightAnimation(200));
        startAnimations();
    }

    public void hide() {
        // Shown at once, so no row can be picked while the dialog slides out.
        blocking_view.setVisibility(View.VISIBLE);
        this.startAnimation(Animations.outToRightAnimation(200));
        // The Handler binds to the calling thread's looper, so hide must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Detaching waits until the 200 ms slide-out animation has finished.
                if (getParent() != null) { ((ViewGroup) DialogChoosePlayer.this.getParent()).removeView(DialogChoosePlayer.this); }
                blocking_view.setVisibility(View.GONE);
                // Uses the same online_draft, right-turn condition that show used for blocking.
                if (MainActivity.current_fragment.equals("online_draft") && Global.state_turn == Global.StateTurn.right) {
                    MainActivity.games_helper.send("dialog_choose_player_closed", "", null);
                }
                if (MainActivity.current_fragment.equals("draft")) {
                    MainActivity.draft_fragment.showDBCRewardsIfNeeded();
                }
            }
        }, 200);
    }

    /**
     * Needs at least five player maps; each row is tagged with its index, 0 to 4.
     */
    public void setRows(List<HashMap<String, Object>> players) {
        for (int i = 0; i < 5; i++) {
            rows.get(i).set(players.get(i));
            rows.get(i).tag = i;
        }
    }

    private void hideRows() {
        for (RowChoosePlayer row: rows) { row.setAlpha(0f); }
    }

    private void startAnimations() {
        for (int i = 0; i < 5; i++) {
            rows.get(i).setOnTouchListener(null);
            rows.get(i).animateRow(200 + i * 500);
        }
    }

    /**
     * The captain title appears only for pick 0 in the "draft" fragment; every other case says
     * CHOOSE A PLAYER.
     */
    public void setHeader(String pick_type, int pick_index) {
        if (pick_index == 0 && MainActivity.current_fragment.equals("draft")) {
            title.setText("CHOOSE A CAPTAIN");
        } else {
            title.setText("CHOOSE A PLAYER");
        }
        // "silver" and "bad" share the same header. An unlisted pick_type keeps the header and
        // title colour from the previous call.
        switch (pick_type) {
            case "silver":
                header.setBackgroundDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.choose_player_header_bad));
                title.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.white));
                break;
            case "bad":
                header.setBackgroundDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.choose_player_header_bad));
                title.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.white));
                break;
            case "normal":
                header.setBackgroundDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.choose_player_header_normal));
                title.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gray));
                break;
            case "good":
                header.setBackgroundDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.choose_player_header_good));
                title.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.light_gold));
                break;
            case "best":
                header.setBackgroundDrawable(MainActivity.mainActivity.getResources().getDrawable(R.drawable.choose_player_header_best));
                title.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.white));
                break;
        }
    }

}

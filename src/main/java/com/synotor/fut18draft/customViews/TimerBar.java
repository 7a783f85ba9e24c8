/*
 * Shows whose turn it is in a draft, using the badge and name from either the local or the online
 * versus dialog, chosen by MainActivity.current_fragment. The turn itself lives in the shared
 * Global.state_turn: nextTurn flips it, and set() and setTextColor() read it to pick the side and
 * the colors. In online mode each turn restarts a PreciseCountdown, 30 s from set() or 120 s from
 * setTo2Min(). Its ticks write the remaining seconds on the UI thread, and 200 ms after it
 * finishes it calls timeIsUp(). timeIsUp() turns the bar red and, on the left side's turn, makes
 * an automatic move after one second. On the third automatic move it leaves the room instead.
 * show() attaches the bar to the activity's content frame and hide() detaches it.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.utility.PreciseCountdown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimerBar extends LinearLayout {

    /**
     * Tag for the log line written by timeIsUp().
     */
    String logTag = "blah";

    public TimerBar(Context context, AttributeSet attrs) {
        super(context,attrs);

        LayoutInflater.from(context).inflate(R.layout.timer_bar, this);

        initialize();
    }

    PercentRelativeLayout background;
    PercentRelativeLayout greenBar;
    public ImageView badge;
    public AutoResizeTextView name;
    public AutoResizeTextView time_left;

    /**
     * The countdown that is currently running. resetTimer() and setTo2Min() cancel it and replace
     * it, so only the latest one should reach onFinished.
     */
    public PreciseCountdown timer;
    /**
     * Only timeIsUp() writes this in this class, setting it to true. Once it is true, further
     * timeIsUp() calls do nothing until some other code sets it back to false.
     */
    public boolean time_is_up = false;
    /**
     * Counts automatic moves made after a timeout. show() resets it to 0, and timeIsUp() leaves
     * the room when it reaches 3.
     */
    public int inactivity_count = 0;

    /**
     * Built once in initialize() and shown from timeIsUp() when the third inactivity timeout ends
     * the match.
     */
    MaterialDialog inactivityDialog;

    public void initialize(){
        background = (PercentRelativeLayout) findViewById(R.id.background);
        greenBar = (PercentRelativeLayout) findViewById(R.id.green_bar);
        badge = (ImageView) findViewById(R.id.badge);
        name = (AutoResizeTextView) findViewById(R.id.name);
        time_left = (AutoResizeTextView) findViewById(R.id.time_left);

        // Uses MainActivity.mainActivity and MainActivity.typeface, so both must be set before
        // this view is inflated.
        inactivityDialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Match ended due to your inactivity")
                .neutralText("OK")
                .buttonsGravity(GravityEnum.CENTER)
                .theme(Theme.LIGHT)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface,MainActivity.typeface)
                .build();
        // getWindow() is called right after build(), so the dialog's window exists before it is
        // first shown, and the custom background is in place from the start.
        inactivityDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        inactivityDialog.getActionButton(DialogAction.NEUTRAL).setTextSize(18);
    }

    public void show(){
        // The guard is needed because addView throws IllegalStateException for a view that already
        // has a parent, so calling show() twice would otherwise crash.
        if (getParent() == null){
            ((FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content)).addView(this);
        }
        // Each show() gives the player a fresh inactivity allowance of three timeouts.
        inactivity_count = 0;
    }

    /**
     * Removes the bar from whichever ViewGroup holds it. If it is already detached, this does
     * nothing.
     */
    public void hide(){

        if (getParent() != null){
            if (getParent() != null){
                ((ViewGroup)getParent()).removeView(this);
            }
        }
    }

    /**
     * Flips Global.state_turn between left and right, then refreshes the badge, name and colors.
     * In online mode this also restarts the 30 s countdown through set().
     */
    public void nextTurn(){
        if (Global.state_turn == Global.StateTurn.left){
            Global.state_turn = Global.StateTurn.right;
        }
        else{
            Global.state_turn = Global.StateTurn.left;
        }
        set();
    }

    public void set(){
        // Local matches read from dialog_local_vs and show no countdown: time_left is cleared.
        // Every other fragment value reads from dialog_online_vs and restarts the timer.
        // current_fragment must be non-null, because equals is called on it.
        if (MainActivity.current_fragment.equals("local")){
            if (Global.state_turn == Global.StateTurn.left) {
                badge.setImageDrawable(MainActivity.dialog_local_vs.badge_left.getDrawable());
                name.setText(MainActivity.dialog_local_vs.name_left.getText().toString());
            }
            else{
                badge.setImageDrawable(MainActivity.dialog_local_vs.badge_right.getDrawable());
                name.setText(MainActivity.dialog_local_vs.name_right.getText().toString());
            }
            // In local mode setTextColor() is called directly, because resetTimer(), which would
            // otherwise call it, is skipped here.
            setTextColor();
            time_left.setText("");
        }
        else{
            if (Global.state_turn == Global.StateTurn.left) {
                badge.setImageDrawable(MainActivity.dialog_online_vs.badge_left.getDrawable());
                name.setText(MainActivity.dialog_online_vs.name_left.getText().toString());
            }
            else{
                badge.setImageDrawable(MainActivity.dialog_online_vs.badge_right.getDrawable());
                name.setText(MainActivity.dialog_online_vs.name_right.getText().toString());
            }
            resetTimer();
        }
    }

    /**
     * Cancels the previous countdown first. Otherwise an earlier timer could still finish and
     * trigger timeIsUp() on top of the new one.
     */
    public void resetTimer(){

        if (timer != null){
            timer.cancel();
        }

        // The countdown runs for 30000 ms in steps of 1000 ms.
        timer = new PreciseCountdown(30000, 1000, 0) {

            @Override
            public void onTick(final long timeLeft) {
                // Posts the label update through runOnUiThread, because views may only be changed
                // on the UI thread.
                MainActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division truncates the milliseconds. For example, 29999 ms shows
                        // "29 SEC" and 999 ms shows "0 SEC".
                        time_left.setText(timeLeft/1000 + " SEC");
                    }
                });
            }

            @Override
            public void onFinished() {
                MainActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time_left.setText("0 SEC");

                        // The 200 ms delay lets "0 SEC" appear before timeIsUp() changes the bar's
                        // colors and may start an automatic move.
                        MainActivity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timeIsUp();
                            }
                        }, 200);
                    }
                });
            }
        };
        timer.start();
        // Restores the normal background and turn colors. This also undoes the red background that
        // timeIsUp() sets.
        setTextColor();
    }

    /**
     * Always shows the left side's badge and name from dialog_online_vs, whatever the turn, while
     * setTextColor() still colors by Global.state_turn. It calls timer.cancel() without a null
     * check, so a countdown must already exist, for example from an earlier resetTimer().
     */
    public void setTo2Min(){
        badge.setImageDrawable(MainActivity.dialog_online_vs.badge_left.getDrawable());
        name.setText(MainActivity.dialog_online_vs.name_left.getText().toString());
        setTextColor();
        timer.cancel();

        // The same countdown as in resetTimer(), but for 120000 ms, which is two minutes, still
        // ticking every 1000 ms.
        timer = new PreciseCountdown(120000, 1000, 0) {

            @Override
            public void onTick(final long timeLeft) {
                MainActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time_left.setText(timeLeft/1000 + " SEC");
                    }
                });
            }

            @Override
            public void onFinished() {
                MainActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time_left.setText("0 SEC");

                        MainActivity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timeIsUp();
                            }
                        }, 200);
                    }
                });
            }
        };
        timer.start();
        setTextColor();
    }

    /**
     * Resets the background to top_bar first, so any red timeout background is cleared. On the
     * left side's turn the green bar shows and the text is timer_bar_green; on the right side's
     * turn the bar is hidden and the text is timer_bar_gray.
     */
    public void setTextColor(){
        background.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.top_bar));
        if (Global.state_turn == Global.StateTurn.left){
            greenBar.setVisibility(VISIBLE);
            name.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_green));
            time_left.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_green));
        }
        else{
            greenBar.setVisibility(INVISIBLE);
            name.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_gray));
            time_left.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_gray));
        }
    }

    /**
     * Acts only if all four conditions hold: it has not already fired, the online_draft fragment
     * is current, a room id exists, and the multiplayer summary is not visible. If any of them
     * fails, the method only writes the log line.
     */
    public void timeIsUp(){
        Log.i(logTag,"TIME'S UP!");
        if (!time_is_up && MainActivity.current_fragment.equals("online_draft") && MainActivity.games_helper.mRoomId != null
                && !MainActivity.dialog_multiplayer_summary.is_visible){

            // Set before any further work, so a later timeIsUp() call returns at once.
            time_is_up = true;
            MainActivity.waiting.show();
            // A red background marks the timeout. The left side keeps green text; the right side's
            // text turns white to stand out on the red.
            background.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_red));
            greenBar.setVisibility(INVISIBLE);
            if (Global.state_turn == Global.StateTurn.left){
                name.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_green));
                time_left.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.timer_bar_green));
            }
            else{
                name.setTextColor(Color.WHITE);
                time_left.setTextColor(Color.WHITE);
            }

            if (Global.state_turn == Global.StateTurn.left){
                // The automatic move for the left side runs one second later on
                // MainActivity.handler. The waiting indicator shown above stays up until the end
                // of that runnable.
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 23 players picked, the timeout finishes the draft through
                        // finishLeftClicked() rather than making a pick.
                        if (MainActivity.online_draft_fragment.num_of_picked_players == 23){
                            MainActivity.online_draft_fragment.finishLeftClicked();
                        }
                        else{
                            inactivity_count++;

                            // Since show() reset the count, the third timed-out move in a row
                            // leaves the room and shows the inactivity dialog instead of picking.
                            // The first and second timeouts fall through to an automatic pick.
                            if (inactivity_count == 3){
                                MainActivity.games_helper.leaveRoom();
                                inactivityDialog.show();
                            }
                            else{
                                if (Global.state_choosing_player){
                                    // Treats only rows whose alpha is exactly 1 as available for a
                                    // pick. At least one such row must exist, or get(0) below
                                    // throws IndexOutOfBoundsException.
                                    List<RowChoosePlayer> availablePlayers = new ArrayList<>();
                                    for (RowChoosePlayer row : MainActivity.dialog_choose_player.rows){
                                        if (row.getAlpha() == 1){
                                            availablePlayers.add(row);
                                        }
                                    }
                                    // Sorts in ascending order of rating_num, so index 0 holds the
                                    // lowest-rated available player. For example, ratings 84, 79
                                    // and 88 lead to the 79 being picked. Collections.sort is
                                    // stable, so on a tie the earlier row wins.
                                    Collections.sort(availablePlayers, new Comparator<RowChoosePlayer>() {
                                        @Override
                                        public int compare(RowChoosePlayer player1, RowChoosePlayer player2) {
                                            return ((Integer) (player1.card.rating_num)).compareTo(player2.card.rating_num);
                                        }
                                    });
                                    // The chosen row's tag is used as an index back into
                                    // dialog_choose_player.rows, and finishPickForOnline() is
                                    // called on that row.
                                    MainActivity.dialog_choose_player.rows.get(availablePlayers.get(0).tag).finishPickForOnline();
                                }
                                else{
                                    // Start choosing for the first empty slot, if any
                                    for (CardSmall card : MainActivity.online_draft_fragment.cards_left){
                                        if (card.player.isEmpty()){
                                            // Stores the empty slot in the shared
                                            // MainActivity.clicked_card and starts choosing for
                                            // its position_id. The break stops after the first
                                            // empty slot, so only one choice is started. If no
                                            // slot is empty, nothing happens here.
                                            MainActivity.clicked_card = card;
                                            MainActivity.choose_player_helper.startChoosing(MainActivity.clicked_card.position_id);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Runs after every branch of the delayed runnable, including the
                        // room-leaving one, and pairs with the waiting.show() call made when the
                        // timeout began.
                        MainActivity.waiting.hide();
                    }
                }, 1000);
            }

        }
    }
}

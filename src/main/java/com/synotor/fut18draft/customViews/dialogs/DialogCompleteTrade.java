/*
 * Runs the final confirmation of a trade between two devices. The left outlines and coin button of
 * MainActivity.trading_fragment are this player's offer, and the right ones are the opponent's.
 * show() fills both offer lines and arms the two buttons after 500 ms. A confirmed tap disarms
 * both buttons and calls accept() or cancel(). The two ok flags record each side's answer.
 * completeTrade() applies the exchange to this device's collections and coins, then leaves the
 * trade 1.5 s later.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CoinsTradingButton;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.fragments.TradingFragment;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.DuplicatesHelper;
import com.synotor.fut18draft.utility.Animations;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The last step of a trade, shown on both devices once both sides are ready: what each side gives,
 * and OK / CANCEL. Each answer is sent to the opponent ("complete_trade_ok" or
 * "complete_trade_cancel"); when both have accepted, the "finish_trade_handshake" that GamesHelper
 * receives exchanges the cards and coins on each device.
 */
public class DialogCompleteTrade extends LinearLayout {

    /**
     * True from show() until hide().
     */
    public boolean is_completing_trade = false;
    public boolean is_complete_trade_ok_left = false;
    /**
     * Left is this player's answer and right the opponent's. Nothing in this class sets the right
     * flag; accept() only reads it to decide whether to close the handshake.
     */
    public boolean is_complete_trade_ok_right = false;
    public ImageView sign_right;
    public AutoResizeTextView title;
    /**
     * Made visible once this side has accepted, covering the dialog while it waits. Both show()
     * and hide() set it back to GONE.
     */
    public PercentRelativeLayout blocking_view;

    PercentRelativeLayout dialog;
    ImageView sign_left;
    AutoResizeTextView give, get, okText, cancelText;
    RoundedButton okButton, cancelButton;

    public DialogCompleteTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_complete_trade, this);
        initialize();
    }

    public void initialize() {
        dialog = findViewById(R.id.dialog);
        title = findViewById(R.id.title);
        sign_left = findViewById(R.id.sign_left);
        sign_right = findViewById(R.id.sign_right);
        give = findViewById(R.id.give);
        get = findViewById(R.id.get);
        okButton = findViewById(R.id.ok_button);
        okText = findViewById(R.id.ok_text);
        cancelButton = findViewById(R.id.cancel_button);
        cancelText = findViewById(R.id.cancel_text);
        blocking_view = findViewById(R.id.blocking_view);
    }

    public void show() {
        is_completing_trade = true;
        title.setText("COMPLETE TRADE?");
        give.setText("YOU GIVE " + offer(MainActivity.trading_fragment.outlines_left, MainActivity.trading_fragment.coins_button_left));
        get.setText("YOU GET " + offer(MainActivity.trading_fragment.outlines_right, MainActivity.trading_fragment.coins_button_right));
        sign_left.setVisibility(INVISIBLE);
        sign_right.setVisibility(INVISIBLE);
        blocking_view.setVisibility(GONE);
        // Listeners are removed during the slide-in and put back 500 ms later, so taps made while
        // the dialog is still animating do nothing.
        okButton.setOnTouchListener(null);
        cancelButton.setOnTouchListener(null);
        Animations.showDialog(this, 200, 300);
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                okButton.setOnTouchListener(new ButtonOnTouchListener(okText));
                cancelButton.setOnTouchListener(new ButtonOnTouchListener(cancelText));
            }
        }, 500);
    }

    /**
     * Resets every answer; safe when the dialog is not showing.
     */
    public void hide() {
        is_completing_trade = false;
        is_complete_trade_ok_left = false;
        is_complete_trade_ok_right = false;
        blocking_view.setVisibility(GONE);
        dialog.startAnimation(Animations.outToBottomAnimation(300));
        // Removal waits 300 ms to match the slide-out animation. The getParent() check makes a
        // second hide(), or a hide() without show(), leave the hierarchy unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(DialogCompleteTrade.this);
            }
        }, 300);
    }

    /**
     * Exchanges the offers on this device: the offered duplicates leave (one copy each), the
     * opponent's cards join, and the coin difference is paid. The room is left afterwards.
     */
    public void completeTrade() {
        // Held in a final local so the delayed Runnable can call leaveTrade() on the same
        // fragment.
        final TradingFragment trading_fragment = MainActivity.trading_fragment;
        trading_fragment.is_trade_complete = true;
        List<HashMap<String, Object>> players_out = new ArrayList<>();
        // Outgoing players are the card's own copies of the maps, taken only from filled outlines.
        for (CardSmall card : trading_fragment.outlines_left)
            if (card.baseId != -1) players_out.add(card.player);
        List<HashMap<String, Object>> players_in = new ArrayList<>();
        for (CardSmall card : trading_fragment.outlines_right)
            if (card.baseId != -1) players_in.add(playerOf(card.id));
        MainActivity.duplicates_helper.delete(players_out, DuplicatesHelper.DeletionOption.justOne, false);
        MainActivity.my_cards_helper.update(players_in, false);
        // Both values are stored minus the same mod, so their difference is the coins received.
        MainActivity.top_bar.updateCoins(trading_fragment.coins_button_right.value - trading_fragment.coins_button_left.value);
        MainActivity.top_bar.updateCards();
        MainActivity.stats.updateTrading(players_out.size(), players_in.size());
        MainActivity.top_bar.updateLevel("complete_trade");
        title.setText("TRADE COMPLETED");
        // The 1500 ms delay keeps "TRADE COMPLETED" on screen before the fragment leaves the
        // trade.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trading_fragment.leaveTrade();
            }
        }, 1500);
    }

    private HashMap<String, Object> playerOf(String id) {
        // Linear scan: the first player whose id string matches is returned, and null if none
        // matches.
        for (HashMap<String, Object> player : DatabaseHelper.all_players)
            if (player.get("id").toString().equals(id)) return player;
        return null;
    }

    private String offer(List<CardSmall> outlines, CoinsTradingButton coins_button) {
        int players = 0;
        for (CardSmall card : outlines) if (card.baseId != -1) players++;
        // The shown amount adds mod back to the stored value. For example, one filled card and
        // value + mod of 2500 reads "1 PLAYER + 2,500 COINS" in an English locale, since
        // NumberFormat groups digits by locale.
        return players + (players == 1 ? " PLAYER + " : " PLAYERS + ") + NumberFormat.getIntegerInstance().format(coins_button.value + coins_button.mod) + " COINS";
    }

    private void accept() {
        is_complete_trade_ok_left = true;
        sign_left.setImageResource(R.drawable.green_check);
        sign_left.setVisibility(VISIBLE);
        blocking_view.setVisibility(VISIBLE);
        // "complete_trade_ok" is always sent. The handshake is sent only if the opponent's ok is
        // already recorded.
        MainActivity.games_helper.send("complete_trade_ok", "", null);
        // The opponent accepted first, so this side closes the handshake (as GamesHelper does when
        // the opponent accepts second).
        if (is_complete_trade_ok_right) MainActivity.games_helper.send("finish_trade_handshake", "", null);
    }

    /**
     * The opponent is told first, then this dialog closes and every answer flag is reset by
     * hide().
     */
    private void cancel() {
        MainActivity.games_helper.send("complete_trade_cancel", "", null);
        hide();
        MainActivity.trading_fragment.sliderMakeChanges(true);
    }

    /**
     * Press highlights the button. Moving highlights it only while the finger stays over it.
     * Release over the button acts.
     */
    private class ButtonOnTouchListener implements View.OnTouchListener {

        AutoResizeTextView label;
        Rect touchArea;

        public ButtonOnTouchListener(AutoResizeTextView label) {
            this.label = label;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are in parent coordinates. Event x and y are relative to the view, so
                    // the checks below add getLeft() and getTop() to compare in the same space.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;

                case MotionEvent.ACTION_UP:
                    unhighlight(v);
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        // Both listeners are dropped before acting, so only one answer is sent per
                        // show().
                        okButton.setOnTouchListener(null);
                        cancelButton.setOnTouchListener(null);
                        if (v.getId() == R.id.ok_button) accept();
                        else cancel();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                        highlight(v);
                    else
                        unhighlight(v);
                    return true;

                default:
                    // Other actions are not consumed.
                    return false;
            }
        }

        private void highlight(View v) {
            // SRC_IN replaces the background's colour with solid black. MULTIPLY with white in
            // unhighlight() leaves the drawable's own colours.
            v.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black), PorterDuff.Mode.SRC_IN);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_gray));
        }

        private void unhighlight(View v) {
            v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            label.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
        }
    }
}

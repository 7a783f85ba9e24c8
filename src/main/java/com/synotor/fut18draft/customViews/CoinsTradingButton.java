/*
 * A tappable coin amount field for the trading screen. Releasing a touch inside the button strips
 * the formatting from the text, focuses it and opens the keyboard. The Enter or Done key clears
 * focus, and losing focus runs formatEditText and hides the keyboard. formatEditText either
 * restores the locked amount or parses, clamps, shows and sends the new entry, then stores it in
 * value as the displayed amount minus mod, like Coins.current.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.MyEditText;

import java.text.NumberFormat;

import org.apache.commons.lang3.math.NumberUtils;

public class CoinsTradingButton extends LinearLayout {
    PercentRelativeLayout button, backgroundImage;
    public MyEditText edit_text;
    /**
     * value holds the amount minus mod, so the initial 0 stands for 1500 coins when shown.
     */
    public int value = 0, mod = 1500;
    InputMethodManager inputMethodManager;

    public CoinsTradingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.coins_trading_button,this);
        initialize();
    }

    public void initialize() {
        inputMethodManager = (InputMethodManager) MainActivity.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        backgroundImage = findViewById(R.id.background_image);
        edit_text = findViewById(R.id.value);
        button = findViewById(R.id.button);

        // SRC_ATOP draws the gray only over the drawable's opaque pixels, keeping its shape.
        backgroundImage.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.my_cards_filter_gray), PorterDuff.Mode.SRC_ATOP);
        edit_text.setTypeface(MainActivity.typeface);
        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int action, KeyEvent event) {
                // event may be null when the action comes from the soft keyboard, hence the null
                // check before reading its key code. Returning false lets the default
                // editor-action handling still run.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (action == EditorInfo.IME_ACTION_DONE)) {
                    edit_text.clearFocus();
                }
                return false;
            }
        });
        edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    formatEditText();
                    hideKeyboard();
                }
            }
        });
        button.setOnTouchListener(new ButtonOnTouchListener());
    }

    private void showKeyboard() {
        inputMethodManager.showSoftInput(edit_text,InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
    }

    public void formatEditText() {
        // While a trade is completing or the left side is ready, the entry is discarded and the
        // field shows the stored amount again.
        if (MainActivity.dialog_complete_trade.is_completing_trade || MainActivity.trading_fragment.is_left_ready) {
            edit_text.setText(NumberFormat.getIntegerInstance().format(value+mod));
        } else {
            // Changing the offer clears the right side's ready flag.
            if (MainActivity.trading_fragment.is_right_ready) {
                MainActivity.trading_fragment.is_right_ready = false;
            }
            NumberFormat formatter = NumberFormat.getIntegerInstance();
            String entry = edit_text.getText().toString();
            // Text that is not all digits, such as "1,000" or "-5", becomes 0.
            String num_str = (entry.equals("") || !NumberUtils.isDigits(entry)) ? "0" : entry;
            // More than seven digits is capped at 10,000,000, which also keeps Integer.valueOf
            // within int range.
            num_str = num_str.length() > 7 ? "10000000" : num_str;

            value = Integer.valueOf(num_str);
            if (value < 0) {
                value = 0;
            }
            // Caps the entry at the top bar's displayed balance. Example: entry "25000" with
            // coins.current 18500 shows "20,000", sends 20000, then stores 18500.
            if (value > MainActivity.top_bar.coins.current + MainActivity.top_bar.coins.mod) {
                value = MainActivity.top_bar.coins.current + MainActivity.top_bar.coins.mod;
            }
            edit_text.setText(formatter.format(value));
            // The amount sent is the displayed one; the offset is removed only afterwards.
            MainActivity.games_helper.send("coins",value,null);
            value = value - mod;
        }
    }

    private class ButtonOnTouchListener implements OnTouchListener {
        Rect bounds;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are in parent coordinates, so event positions, which are relative to
                    // the view, are shifted by left and top before each contains check.
                    bounds = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
                    highlight();
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight();
                    // Opens editing only when the touch is released inside the button and
                    // trading_fragment.is_holding_button is false.
                    if (bounds.contains(v.getLeft() + (int) event.getX(),v.getTop() + (int) event.getY()) && !MainActivity.trading_fragment.is_holding_button) {
                        String s = edit_text.getText().toString();
                        // Drops grouping separators so the user edits bare digits; for example
                        // "12,500" becomes "12500".
                        s = s.replaceAll("[^\\d]","");
                        edit_text.setText(s);
                        edit_text.setFocusableInTouchMode(true);
                        edit_text.requestFocus();
                        showKeyboard();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (bounds.contains(v.getLeft() + (int) event.getX(),v.getTop() + (int) event.getY())) {
                        highlight();
                    } else {
                        unhighlight();
                    }
                    return true;
            }
            return false;
        }

        private void highlight() {
            backgroundImage.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
            edit_text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.gold));
        }

        private void unhighlight() {
            // setBackgroundResource swaps in a fresh drawable, so the gray filter from initialize
            // has to be applied again.
            backgroundImage.setBackgroundResource(R.drawable.trading_coins_button);
            backgroundImage.getBackground().setColorFilter(MainActivity.mainActivity.getResources().getColor(R.color.my_cards_filter_gray), PorterDuff.Mode.SRC_ATOP);
            edit_text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.black_ea));
        }
    }

}

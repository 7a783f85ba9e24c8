/*
 * Holds the coins, cards, level and tokens views in a bar that attaches to, or detaches from, the
 * activity's content frame. set loads saved values from MainActivity.preferences through
 * Util.decrypt. Each update method first writes the new value through MainActivity.editor and only
 * then updates the matching view, so the saved values and the views change together. Both keys and
 * values pass through Util.encrypt.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.utility.Util;

public class TopBar extends LinearLayout {

    public Coins coins;
    public CardsCount cards;
    public Level level;
    public Tokens tokens;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_bar, this);
        initialize();
    }

    public void initialize() {
        coins =  (Coins) findViewById(R.id.coins);
        cards =  (CardsCount) findViewById(R.id.cards);
        level =  (Level) findViewById(R.id.level);
        tokens =  (Tokens) findViewById(R.id.tokens);
    }

    /**
     * The bar is added only when it has no parent, so repeated show calls never attach it twice,
     * which addView would reject.
     */
    public void show() {
        if (getParent() == null) {
            ((FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content)).addView(this);
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    public void set() {
        // When a key is missing, the encrypted default string is decrypted and parsed instead. A
        // value that does not parse as an integer makes Integer.valueOf throw.
        coins.set(Integer.valueOf(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("coins"), "MA=="))));
        tokens.set(Integer.valueOf(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("tokens"), "MA=="))));
        // A token view current above 9999 means a saved amount above 11499, because Tokens.set
        // subtracts 1500. In that case both the view and the saved value are reset to 1.
        if (tokens.current > 9999) {
            tokens.set(1);
            MainActivity.editor.putString(Util.encrypt("tokens"), Util.encrypt(String.valueOf(1)));
            MainActivity.editor.apply();
        }
        cards.set();
        level.set(Integer.valueOf(Util.decrypt(MainActivity.preferences.getString(Util.encrypt("xp"), "MA=="))));
    }

    public void updateCoins(int amount_int) {
        // The saved total is clamped at 0, but coins.update still receives the raw amount.
        MainActivity.editor.putString(Util.encrypt("coins"),
                Util.encrypt(String.valueOf(
                        coins.current + coins.mod + amount_int < 0 ? 0 : coins.current + coins.mod + amount_int
                ))
        );
        MainActivity.editor.apply();
        coins.update(amount_int, 1000);
    }

    public void updateCards() {
        cards.set();
    }

    /**
     * Adds the xp_amount entry for source to level.xp, or 10 when source has no entry, and saves
     * the sum before level.update runs.
     */
    public void updateLevel(String source) {
        MainActivity.editor.putString(
                Util.encrypt("xp"),
                Util.encrypt(String.valueOf(level.xp + (level.xp_amount.get(source) == null ? 10 : level.xp_amount.get(source))))
        );
        MainActivity.editor.apply();
        level.update(source);
        // Because && binds tighter than ||, complete_sbc alone triggers the save. open_pack also
        // needs a non-null my_cards_helper with has_new_player set and at least 2000 entries in
        // DatabaseHelper.my_players.
        if (source.equals("complete_sbc")
                || source.equals("open_pack") && MainActivity.my_cards_helper != null && MainActivity.my_cards_helper.has_new_player && DatabaseHelper.my_players.size() >= 2000) {
            MainActivity.restore_helper.saveGameIfNeeded();
        }
    }

    /**
     * Follows the same clamp-at-0 rule as updateCoins, but the token view animates over 700 ms
     * instead of 1000 ms.
     */
    public void updateTokens(int amount_int) {
        MainActivity.editor.putString(Util.encrypt("tokens"),
                Util.encrypt(String.valueOf(
                        tokens.current + tokens.mod + amount_int < 0 ? 0 : tokens.current + tokens.mod + amount_int
                ))
        );
        MainActivity.editor.apply();
        tokens.update(amount_int, 700);
    }

}

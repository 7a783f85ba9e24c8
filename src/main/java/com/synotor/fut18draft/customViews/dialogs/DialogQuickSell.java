/*
 * Sells duplicates from a list of players. show() copies the list, sums each card's copies from
 * DatabaseHelper.my_ids and prices them through duplicates_helper. The card view and the one-copy
 * button appear only when the list has exactly one entry. A sell tap passes the saved list to
 * duplicates_helper.delete, updates counts and prices there, credits the coins worked out in
 * show() through top_bar and redraws the duplicates screen. players doubles as the open flag:
 * show() sets it, hide() clears it, and sell() acts only while it is set.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.DatabaseHelper;
import com.synotor.fut18draft.helpers.DuplicatesHelper;
import com.synotor.fut18draft.utility.Animations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sells extra copies of duplicate cards for coins. For one card it offers one copy or all of them;
 * for several cards (QUICK SELL ALL) all their copies.
 */
public class DialogQuickSell extends LinearLayout {

    View background, cancelButton, oneButton, allButton;
    CardSmall card;
    AutoResizeTextView title, copies;
    Coins onePrice, allPrice;
    /**
     * Private copy of the list being sold; null whenever no sale is open.
     */
    List<HashMap<String, Object>> players;
    /**
     * Coins for one copy of the single card and for every copy of every listed card. Both are
     * fixed in show() and paid out unchanged by sell().
     */
    int one_coins, all_coins;

    public DialogQuickSell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_quick_sell, this);
        initialize();
    }

    public void initialize() {
        background = findViewById(R.id.background);
        cancelButton = findViewById(R.id.cancel_button);
        oneButton = findViewById(R.id.one_button);
        allButton = findViewById(R.id.all_button);
        card = findViewById(R.id.card);
        title = findViewById(R.id.title);
        copies = findViewById(R.id.copies);
        onePrice = findViewById(R.id.one_price);
        allPrice = findViewById(R.id.all_price);
        title.setTypeface(MainActivity.typeface);
        copies.setTypeface(MainActivity.typeface);
        ((TextView) findViewById(R.id.one_text)).setTypeface(MainActivity.typeface);
        ((TextView) findViewById(R.id.all_text)).setTypeface(MainActivity.typeface);
        ((TextView) cancelButton).setTypeface(MainActivity.typeface);

        // The background and CANCEL share one listener that closes without selling.
        OnClickListener hideOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };
        background.setOnClickListener(hideOnClickListener);
        cancelButton.setOnClickListener(hideOnClickListener);
        oneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sell(DuplicatesHelper.DeletionOption.justOne);
            }
        });
        allButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sell(DuplicatesHelper.DeletionOption.all);
            }
        });
    }

    public void show(List<HashMap<String, Object>> players_) {
        // Copied so that later changes to the caller's list do not change what gets sold.
        players = new ArrayList<>(players_);
        int count = 0;
        all_coins = 0;
        for (HashMap<String, Object> player : players) {
            // Every listed card must have an entry in my_ids, since its count is unboxed to int.
            int duplicate_count = DatabaseHelper.my_ids.get(player.get("id").toString());
            count += duplicate_count;
            // Example: a card with 3 copies at 200 coins and another with 1 copy at 500 give count
            // 4 and all_coins 3*200 + 1*500 = 1100.
            all_coins += MainActivity.duplicates_helper.priceOf(player) * duplicate_count;
        }
        // The singular is used only for exactly one copy: 1 COPY, but 0 or 2 COPIES.
        copies.setText(count + (count == 1 ? " COPY" : " COPIES"));
        allPrice.set(all_coins);
        // A single card gets both choices; for several cards only the sell-all path is offered.
        boolean is_one_card = players.size() == 1;
        card.setVisibility(is_one_card ? VISIBLE : GONE);
        oneButton.setVisibility(is_one_card ? VISIBLE : GONE);
        if (is_one_card) {
            card.set(players.get(0));
            one_coins = MainActivity.duplicates_helper.priceOf(players.get(0));
            onePrice.set(one_coins);
        }
        Animations.showDialog(this, 200, 200);
    }

    /**
     * Safe to call when not showing (GamesHelper calls it when a trade partner leaves).
     */
    public void hide() {
        if (getParent() != null) Animations.hideDialog(this, 200, 200);
        players = null;
    }

    private void sell(DuplicatesHelper.DeletionOption option) {
        // players is null once a sale has started, so a second tap while hiding sells nothing.
        if (players == null) return;
        // Kept in a local because hide() on the next line sets players to null.
        List<HashMap<String, Object>> sold = players;
        hide();
        MainActivity.duplicates_helper.delete(sold, option, true);
        // For justOne only that card's count and price are lowered; for all, every count and price
        // is recalculated before the coins are added.
        if (option == DuplicatesHelper.DeletionOption.justOne) {
            MainActivity.duplicates_helper.decrementCountAndPriceFor(sold.get(0));
            MainActivity.top_bar.updateCoins(one_coins);
        } else {
            MainActivity.duplicates_helper.updateCountAndPrice();
            MainActivity.top_bar.updateCoins(all_coins);
        }
        MainActivity.mainActivity.duplicates_fragment.set();
    }
}

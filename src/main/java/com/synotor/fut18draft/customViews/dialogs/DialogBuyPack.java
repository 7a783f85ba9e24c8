/*
 * Offers a pack for sale. show fills in the cover, name and prices, picks which purchase buttons
 * are visible, animates the dialog in and only then attaches touch listeners. A touch released
 * inside a button checks the balance in MainActivity.top_bar and calls openPack. openPack removes
 * every listener, hides the dialog, either charges coins or tokens or opens a pack the player
 * already holds, passes the pack to PackOpenerFragment and switches to that fragment. Prices carry
 * pack.mod and the 1500 offset of the price views, so several sums below add or remove those
 * shifts.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.Coins;
import com.synotor.fut18draft.customViews.Tokens;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.customViews.widgets.RoundedButton;
import com.synotor.fut18draft.fragments.PackOpenerFragment;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Animations;
import com.synotor.fut18draft.utility.Util;

public class DialogBuyPack extends LinearLayout {

    /**
     * Resolved at construction, so MainActivity.mainActivity must exist before this view is
     * inflated.
     */
    FrameLayout contentFrame = (FrameLayout) MainActivity.mainActivity.findViewById(android.R.id.content);
    LayoutInflater inflater;
    PercentRelativeLayout background, dialog;
    ImageView packCover;
    AutoResizeTextView packName, cancelButton, myPackText;
    RoundedButton coinsButton, tokensButton, onlyCoinsButton, onlyTokensButton, myPackButton;
    Coins coinsPrice, onlyCoinsPrice;
    Tokens tokensPrice, onlyTokensPrice;
    /**
     * Coin price on the same scale as top_bar.coins.current: the chosen pack price plus pack.mod
     * minus 1500. set writes it, and the touch handler and openPack read it.
     */
    int price;
    /**
     * The pack currently on offer, replaced on each show call.
     */
    Pack pack;


    public DialogBuyPack(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_buy_pack, this);
        inflater = (LayoutInflater) MainActivity.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initialize();
    }


    public void initialize() {
        background = (PercentRelativeLayout) findViewById(R.id.background);
        dialog = (PercentRelativeLayout) findViewById(R.id.dialog);
        packCover = (ImageView) findViewById(R.id.pack_cover);
        packName = (AutoResizeTextView) findViewById(R.id.pack_name);
        cancelButton = (AutoResizeTextView) findViewById(R.id.cancel_button);
        coinsButton = (RoundedButton) findViewById(R.id.coins_button);
        coinsPrice = (Coins) findViewById(R.id.coins_price);
        tokensButton = (RoundedButton) findViewById(R.id.tokens_button);
        tokensPrice = (Tokens) findViewById(R.id.tokens_price);
        onlyCoinsButton = (RoundedButton) findViewById(R.id.only_coins_button);
        onlyCoinsPrice = (Coins) findViewById(R.id.only_coins_price);
        onlyTokensButton = (RoundedButton) findViewById(R.id.only_tokens_button);
        onlyTokensPrice = (Tokens) findViewById(R.id.only_tokens_price);
        myPackButton = (RoundedButton) findViewById(R.id.my_pack_button);
        myPackText = (AutoResizeTextView) findViewById(R.id.my_pack_text);

        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    /**
     * The pack must be stored before set() reads it.
     */
    public void show(Pack pack_) {
        pack = pack_;
        set();
        Animations.showDialog(DialogBuyPack.this, 200, 200);
        // Listeners are attached only after 400 ms, so touches on the buttons during that delay do
        // nothing.
        MainActivity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableButtons();
            }
        }, 400);
    }

    public void hide() {
        Animations.hideDialog(DialogBuyPack.this, 200, 200);
    }

    private void set() {
        packCover.setImageResource(Util.stringToResID(pack.cover));
        packName.setText(pack.name);
        // Uses the sale price unless it is -1, or unless it adds up to -1 with pack.mod; in either
        // case the regular price is used.
        int packPrice = (pack.sale_price == -1 || pack.sale_price + pack.mod == -1 ? pack.price : pack.sale_price);
        // Example: with packPrice 5000 and pack.mod 0, price is 3500, and openPack later charges
        // -(3500 + 1500), which is -5000.
        price = packPrice + pack.mod - 1500;
        coinsPrice.set(price + pack.mod);
        onlyCoinsPrice.set(price + pack.mod);
        // For a Tokens view this leaves tokensPrice.current at token_price + pack.mod - 1500;
        // openPack adds the 1500 back when it charges.
        tokensPrice.set(pack.token_price + pack.mod);
        onlyTokensPrice.set(pack.token_price + pack.mod);
        // All five buttons start hidden, so only the branch below decides which ones are visible.
        hideButtons();
        // Button choice works as follows. A held pack (count + mod above 0) shows only the open
        // button, and a lightning pack shows only the coins button. If the coin or token price
        // adds up to -1 with mod, only the other currency's button shows; otherwise both currency
        // buttons show.
        if (pack.count + pack.mod > 0) {
            myPackButton.setVisibility(View.VISIBLE);
        } else if (pack.isLightning()) {
            onlyCoinsButton.setVisibility(View.VISIBLE);
        } else {
            if (pack.price + pack.mod == -1 || pack.token_price + pack.mod == -1) {
                if (pack.price + pack.mod == -1) {
                    onlyTokensButton.setVisibility(View.VISIBLE);
                } else {
                    onlyCoinsButton.setVisibility(View.VISIBLE);
                }
            } else {
                coinsButton.setVisibility(View.VISIBLE);
                tokensButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideButtons() {
        coinsButton.setVisibility(View.GONE);
        tokensButton.setVisibility(View.GONE);
        onlyCoinsButton.setVisibility(View.GONE);
        onlyTokensButton.setVisibility(View.GONE);
        myPackButton.setVisibility(View.GONE);
    }

    /**
     * Each price button recolours the price text view it is given while pressed; the held-pack
     * button recolours myPackText.
     */
    private void enableButtons() {
        cancelButton.setOnTouchListener(new CancelOnTouchListener());
        coinsButton.setOnTouchListener(new ButtonOnTouchListener(coinsPrice.value));
        tokensButton.setOnTouchListener(new ButtonOnTouchListener(tokensPrice.value));
        onlyCoinsButton.setOnTouchListener(new ButtonOnTouchListener(onlyCoinsPrice.value));
        onlyTokensButton.setOnTouchListener(new ButtonOnTouchListener(onlyTokensPrice.value));
        myPackButton.setOnTouchListener(new ButtonOnTouchListener(myPackText));
    }

    /**
     * With the listeners cleared, further touches do nothing until the next show attaches them
     * again.
     */
    private void disableButtons() {
        cancelButton.setOnTouchListener(null);
        coinsButton.setOnTouchListener(null);
        tokensButton.setOnTouchListener(null);
        onlyCoinsButton.setOnTouchListener(null);
        onlyTokensButton.setOnTouchListener(null);
        myPackButton.setOnTouchListener(null);
    }

    /**
     * Listeners are removed first, so a second touch cannot charge or open again while the dialog
     * hides and the fragment changes.
     */
    private void openPack(String currency) {
        disableButtons();
        hide();
        if (pack.count + pack.mod > 0) {
            // A held pack is opened through packs_helper, and nothing is charged.
            MainActivity.packs_helper.openMyPack(pack);
        } else {
            // A lightning pack is opened here and is also charged below.
            if (pack.isLightning()) {
                MainActivity.packs_helper.openLightningPack(pack);
            }
            if (currency.equals("coins")) {
                // Charges the pack price plus pack.mod; for example, price 3500 gives
                // updateCoins(-5000).
                MainActivity.top_bar.updateCoins(-(price + 1500));
            } else {
                MainActivity.top_bar.updateTokens(-(tokensPrice.current + 1500));
            }
        }
        // The pack is passed through the static PackOpenerFragment.pack field, which is set before
        // the fragment switch.
        PackOpenerFragment.pack = pack;
        MainActivity.mainActivity.replaceFragment("pack_opener");
    }

    /**
     * Darkens the cancel label on press and tracks whether the finger stays over the button. The
     * dialog closes only when the release lands inside the button.
     */
    private class CancelOnTouchListener implements OnTouchListener {

        Rect touchArea;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the button's bounds in its parent's coordinates. Event coordinates
                    // are relative to the view, so the later checks add getLeft and getTop to
                    // them.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    cancelButton.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
                    // Returning true claims the gesture, so the MOVE and UP events that follow are
                    // delivered here.
                    return true;
                case MotionEvent.ACTION_UP:
                    cancelButton.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_very_light_gray));
                    // A release outside the recorded bounds only restores the colour.
                    if (touchArea != null && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        disableButtons();
                        hide();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea != null && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        cancelButton.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
                    } else {
                        cancelButton.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_very_light_gray));
                    }
                    return true;
                default:
                    // Other actions are not consumed.
                    return false;
            }
        }

    }

    /**
     * Uses the same press, track and release pattern as the cancel listener, but tints the button
     * background and its label. On release it dispatches by button id.
     */
    private class ButtonOnTouchListener implements OnTouchListener {
        Rect touchArea;
        AutoResizeTextView text;
        public ButtonOnTouchListener(AutoResizeTextView text) {
            this.text = text;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    highlight(v);
                    return true;
                case MotionEvent.ACTION_UP:
                    unhighlight(v);
                    if (touchArea != null && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        switch (v.getId()) {
                            case R.id.coins_button:
                            case R.id.only_coins_button:
                                // Coins are compared with price, which already includes pack.mod
                                // minus 1500. The next check refuses a pack whose price plus mod
                                // is 0 or less.
                                if (MainActivity.top_bar.coins.current < price) {
                                    MainActivity.showToast("Not enough coins", Toast.LENGTH_SHORT);
                                } else if (pack.price + pack.mod <= 0) {
                                    MainActivity.showToast("Please, install UNHACKED version of the app. Thank you.", 1);
                                } else { openPack("coins"); }
                                break;
                            case R.id.tokens_button:
                            case R.id.only_tokens_button:
                                // The token balance, top_bar.tokens.current, is compared directly
                                // with pack.token_price. A token price plus mod below 3 is
                                // refused.
                                if (MainActivity.top_bar.tokens.current < pack.token_price) {
                                    MainActivity.showToast("Not enough tokens", Toast.LENGTH_SHORT);
                                } else if (pack.token_price + pack.mod < 3) {
                                    MainActivity.showToast("Please, install UNHACKED version of the app. Thank you.", 1);
                                } else { openPack("tokens"); }
                                break;
                            // A held pack needs no balance check, and openPack ignores the
                            // currency in that case.
                            case R.id.my_pack_button:
                                openPack("");
                                break;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touchArea != null && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        highlight(v);
                    } else {
                        unhighlight(v);
                    }
                    return true;
                default:
                    return false;
            }
        }

        private void highlight(View v) {
            // SRC_IN replaces the background's colour with black while keeping its shape.
            v.getBackground().setColorFilter(
                    MainActivity.mainActivity.getResources().getColor(R.color.instagram_black),
                    PorterDuff.Mode.SRC_IN
            );
            text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_gray));
        }

        private void unhighlight(View v) {
            // Multiplying by white leaves the background's own colours as they are, which removes
            // the highlight tint.
            v.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            text.setTextColor(MainActivity.mainActivity.getResources().getColor(R.color.instagram_black));
        }
    }

}

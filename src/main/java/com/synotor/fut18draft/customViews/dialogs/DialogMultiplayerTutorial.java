package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A one-time intro to the local, online draft and trading modes. The main menu saves its seen flag
 * itself, so show() only shows the pages.
 */
public class DialogMultiplayerTutorial extends DialogDBCTutorial {

    public DialogMultiplayerTutorial(Context context, AttributeSet attrs) {
        super(context, attrs, new String[] {
                "LOCAL\n\nTwo players draft on one device. Take turns: pick a player, then pass the phone to your friend.",
                "ONLINE DRAFT\n\nDraft against another player online, turn by turn. The better team wins the bigger rewards.",
                "TRADING\n\nTrade your duplicates and coins with a friend online. Both sides must accept before the trade is done."});
    }

    @Override
    public void show() {
        showPages();
    }
}

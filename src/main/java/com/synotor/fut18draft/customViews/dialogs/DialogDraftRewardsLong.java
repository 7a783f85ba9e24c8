package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synotor.fut18draft.helpers.RewardsHelper;

import java.util.List;

// Declared for the build; filled by issue L.
public class DialogDraftRewardsLong extends LinearLayout {

    public enum StatePlayAgain {none, disconnected, waiting, invited}

    public StatePlayAgain state = StatePlayAgain.none;

    public DialogDraftRewardsLong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(List<RewardsHelper.Reward> rewards) {
    }

    public void hide() {
    }

    public void setPlayAgainButton() {
    }
}

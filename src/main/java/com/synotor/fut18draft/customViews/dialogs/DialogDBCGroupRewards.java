package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import com.synotor.fut18draft.MainActivity;

/**
 * The reward for each 1000 DBC points of the current group, shown after the DBC reward that
 * completed the group.
 */
public class DialogDBCGroupRewards extends DialogDBCRewards {

    public DialogDBCGroupRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show() {
        show(MainActivity.rewards_helper.getDBCGroupRewards(), "1000 DBC POINTS: GROUP REWARD");
    }
}

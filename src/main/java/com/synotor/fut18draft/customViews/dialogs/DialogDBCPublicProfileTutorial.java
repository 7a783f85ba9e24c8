package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shown when the DBC leaderboard has points from the player but no rank for them: the Play Games
 * profile has to be public for the rank to be found.
 */
public class DialogDBCPublicProfileTutorial extends DialogDBCTutorial {

    public DialogDBCPublicProfileTutorial(Context context, AttributeSet attrs) {
        super(context, attrs, new String[] {
                "YOUR DBC RANK IS UNKNOWN\n\nThe leaderboard has your points but can't show your rank. In Play Games, make your profile and game activity visible to everyone, then open DBC again."});
    }

    @Override
    public void show() {
        showPages();
    }
}

/*
 * A two-page tutorial that appears only until the encrypted seen_restore_tutorial preference is
 * set.
 */
package com.synotor.fut18draft.customViews.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.utility.Util;

/**
 * Text pages on how the cloud save works, shown the first time the restore screen opens.
 */
public class DialogRestoreTutorial extends DialogDBCTutorial {

    public DialogRestoreTutorial(Context context, AttributeSet attrs) {
        super(context, attrs, new String[] {
                "CLOUD SAVE\n\nWhile you are signed in to Google Play Games, your progress is saved to your account when the app starts and when you complete an SBC.",
                "RESTORE\n\nOn a new device, sign in with the same account. When the saved game has more progress than the device, restore it here: the app restarts with the saved progress."});
    }

    @Override
    public boolean shouldShow() {
        // A missing flag reads as false, so the tutorial shows on the first visit.
        return !MainActivity.preferences.getBoolean(Util.encrypt("seen_restore_tutorial"), false);
    }

    @Override
    public void show() {
        // The flag is written before the pages appear, so closing midway still counts as seen and
        // shouldShow returns false from then on.
        MainActivity.editor.putBoolean(Util.encrypt("seen_restore_tutorial"), true);
        MainActivity.editor.apply();
        showPages();
    }
}

/*
 * Runs the app as a new user under Robolectric with native graphics and saves a picture of the
 * first screen under the name "start". It then checks that the welcome fragment is current, the
 * player logic helper exists and the progress dialog has closed.
 */
package com.synotor.fut18draft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The start: a new user reaches the welcome screen with every helper built. README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void newUserReachesWelcome() throws Exception {
        MainActivity activity = AppRun.start();
        File png = AppRun.screenshot(activity, "start");
        // The screen name and the picture's path are printed so that the output of a run shows
        // where it stopped and what it looked like.
        System.out.println("Screen reached: " + MainActivity.current_fragment + " (picture: " + png.getAbsolutePath() + ")");
        assertEquals("welcome", MainActivity.current_fragment);
        assertNotNull(MainActivity.player_logic_helper);
        assertFalse(activity.progress_dialog.isShowing());
    }
}

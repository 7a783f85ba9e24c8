// A plain stand-in for the Chartboost ad service in this project: the lifecycle calls do nothing and no
// ad is ever open, so BACK is never consumed.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }
}

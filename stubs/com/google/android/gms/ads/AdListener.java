// A plain stand-in for the AdMob ad listener in this project: every callback does nothing unless
// overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int error_code) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

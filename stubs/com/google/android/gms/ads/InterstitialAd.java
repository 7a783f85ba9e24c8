// A plain stand-in for the AdMob interstitial in this project: loadAd reports the ad loaded, and show()
// reports it opened and then closed; each callback is posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final int LOADED = 0;
    private static final int OPENED = 1;
    private static final int CLOSED = 2;
    private AdListener listener;
    private boolean is_loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String ad_unit_id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        post(LOADED);
    }

    public boolean isLoaded() {
        return is_loaded;
    }

    public void show() {
        if (!is_loaded)
            return;
        is_loaded = false;
        post(OPENED);
        post(CLOSED);
    }

    private void post(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == LOADED)
                    is_loaded = true;
                if (listener == null)
                    return;
                switch (event) {
                    case LOADED: listener.onAdLoaded(); break;
                    case OPENED: listener.onAdOpened(); break;
                    case CLOSED: listener.onAdClosed(); break;
                }
            }
        });
    }
}

// A plain stand-in for the AdMob rewarded video in this project: loadAd reports the video loaded, and
// show() reports it opened, started, rewarded, completed and closed; each callback is posted to the main
// looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final int LOADED = 0;
    private static final int OPENED = 1;
    private static final int STARTED = 2;
    private static final int REWARDED = 3;
    private static final int COMPLETED = 4;
    private static final int CLOSED = 5;
    private RewardedVideoAdListener listener;
    private boolean is_loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored and the load always succeeds, unlike AdMob, which requests an ad
     * for that unit and can report a failed load.
     */
    public void loadAd(String ad_unit_id, AdRequest request) {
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
        post(STARTED);
        post(REWARDED);
        post(COMPLETED);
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
                    case LOADED: listener.onRewardedVideoAdLoaded(); break;
                    case OPENED: listener.onRewardedVideoAdOpened(); break;
                    case STARTED: listener.onRewardedVideoStarted(); break;
                    // The reward is fixed at 2 tokens here, whereas AdMob reports the amount and
                    // type set for the ad unit.
                    case REWARDED: listener.onRewarded(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 2;
                        }

                        @Override
                        public String getType() {
                            return "tokens";
                        }
                    }); break;
                    case COMPLETED: listener.onRewardedVideoCompleted(); break;
                    case CLOSED: listener.onRewardedVideoAdClosed(); break;
                }
            }
        });
    }
}

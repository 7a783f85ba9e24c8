// A plain stand-in for the AdMob rewarded video listener in this project.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward_item);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int error_code);
}

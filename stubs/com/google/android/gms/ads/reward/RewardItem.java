// A plain stand-in for an AdMob reward in this project.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();

    String getType();
}

// Stand-in for the Unity plugin's interface (not served): the game's Unity side implements it.
package com.google.unity.ads;

public interface UnityRewardedAdCallback {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(String errorReason);

    void onRewardedAdOpened();

    void onRewardedAdFailedToShow(String errorReason);

    void onUserEarnedReward(String type, float amount);

    void onRewardedAdClosed();
}

// Stand-in for the Google Mobile Ads SDK (not served): the callback of a rewarded ad's load.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}

// Stand-in for the Google Mobile Ads SDK (not served): where an adapter reports a shown rewarded ad.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onUserEarnedReward(RewardItem rewardItem);

    void onAdFailedToShow(String error);
}

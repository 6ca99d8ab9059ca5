// Stand-in for the Google Mobile Ads SDK (not served): a rewarded ad. It loads for a non-empty ad unit
// and fails with an invalid-request code for an empty one; show opens it, earns its reward ("reward",
// 1) and closes it. Callbacks come later on the main looper. The last request loaded is kept where a
// test can read it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public static AdRequest lastRequest;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        lastRequest = request;
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The SDK reports failed-to-show for an unloaded or reused ad; this stub shows regardless.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        handler.post(callback::onRewardedAdOpened);
        handler.post(() -> callback.onUserEarnedReward(new RewardItem("reward", 1)));
        handler.post(callback::onRewardedAdClosed);
    }
}

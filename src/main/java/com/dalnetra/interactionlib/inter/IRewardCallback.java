/*
 * Callbacks for a rewarded ad's lifecycle keyed by ad id; onConfigLoading and onConfigError report
 * the config request's state before any ad loads.
 */
package com.dalnetra.interactionlib.inter;

public interface IRewardCallback {

    void onComplete(String adId);

    void onError(String errorMsg);

    void onRewardAdLoad(String adId);

    void onRewardVideoCached(String adId);

    void onShow(String adId);

    void onVideoError(String adId);

    void onConfigError(String msg);

    void onClose(String adId);

    void onClick(String adId);

    void onConfigLoading();
}

/*
 * Callbacks for an interstitial ad's lifecycle, each keyed by ad id, plus two that report whether
 * the config request is loading or failed.
 */
package com.dalnetra.interactionlib.inter;

public interface IInteractionCallback {
    void onNativeExpressAdLoad(String adId);

    void onRenderSuccess(String adId);

    void onRenderFail(String adId);

    void onClose(String adId);

    void onError(String errorMsg);

    void onClick(String adId);

    void onShow(String adId);

    void onConfigError(String msg);

    void onConfigLoading();
}

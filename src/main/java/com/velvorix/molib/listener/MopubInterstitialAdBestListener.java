/*
 * Receives interstitial ad events for load, failure, show, click and dismiss, each tagged only
 * with the network slot id.
 */
package com.velvorix.molib.listener;

public interface MopubInterstitialAdBestListener {

    void onInterstitialLoaded(String mopubPid);


    void onInterstitialFailed(String mopubPid);


    void onInterstitialShown(String mopubPid);


    void onInterstitialClicked(String mopubPid);


    void onInterstitialDismissed(String mopubPid);

}

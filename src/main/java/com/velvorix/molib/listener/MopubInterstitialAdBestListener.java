package com.velvorix.molib.listener;

/**
 * Interstitial callbacks carry only the platform slot id.
 */
public interface MopubInterstitialAdBestListener {

    void onInterstitialLoaded(String mopub);


    void onInterstitialFailed(String mopub);


    void onInterstitialShown(String mopub);


    void onInterstitialClicked(String mopub);


    void onInterstitialDismissed(String mopub);

}

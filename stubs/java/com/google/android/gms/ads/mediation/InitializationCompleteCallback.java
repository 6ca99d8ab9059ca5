// Stand-in for the Google Mobile Ads SDK (not served): the answer to an adapter's initialisation.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}

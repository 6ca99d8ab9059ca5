/*
 * Wraps a Google Mobile Ads InterstitialAd as a custom-event interstitial under the gms mediation
 * API, which passes a Context and a server parameter. A request stores the listener, creates an
 * InterstitialAd for the ad unit given by that parameter, and loads it with a consent-aware
 * request. The AdListener forwards every ad event, including the error code and leaving the
 * application, to the stored listener. Pause and resume do nothing, and onDestroy only clears the
 * interstitial.
 */
package com.telvevio.ad.Interstitial;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.telvevio.ad.utils.ConsentAdRequest;
import com.telvevio.ad.utils.TelvevioLog;

public class AdxAdsNew implements CustomEventInterstitial {
	private static String TAG = "interstitial_adx";
    private InterstitialAd mInterstitial;
    private CustomEventInterstitialListener mCustomEventListener = null;

    // A simple AdListener to wire into the interstitial created
    // by this custom event.
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
			TelvevioLog.d(TAG, "onAdLoaded ---");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (mCustomEventListener != null) {
                // The numeric error code is passed through to mediation here, not only logged.
                mCustomEventListener.onAdFailedToLoad(errorCode);
            }
			TelvevioLog.d(TAG, "onAdFailedToLoad ---" + errorCode);
        }

        @Override
        public void onAdOpened() {
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdOpened();
            }
			TelvevioLog.d(TAG, "onAdOpened ---");
        }

        @Override
        public void onAdClosed() {
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdClosed();
            }
        }

        @Override
        public void onAdLeftApplication() {
            // All five AdListener events are relayed in this class, leaving the application
            // included.
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdLeftApplication();
            }
			TelvevioLog.d(TAG, "onAdLeftApplication ---");
        }
    };

    @Override
	public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter,
                                      MediationAdRequest mediationAdRequest,
                                      Bundle serverExtras) {

		TelvevioLog.d(TAG, "requestInterstitialAd    serverParameter:" + serverParameter);
		mCustomEventListener = customEventInterstitialListener;
        // The context does not have to be an Activity. Each request builds a new interstitial that
        // replaces the previous one, and the shared mAdListener follows the newest listener.
        mInterstitial = new InterstitialAd(context);

        mInterstitial.setAdUnitId(serverParameter);
        mInterstitial.setAdListener(mAdListener);

		// Request an interstitial ad, non-personalized without GDPR consent.
		mInterstitial.loadAd(ConsentAdRequest.build());
    }

    @Override
    public void showInterstitial() {
        // Does nothing when the ad is not yet loaded or onDestroy has run, and no failure is
        // reported to the listener in that case.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    @Override
    public void onDestroy() {
        // Only the interstitial reference is dropped; mCustomEventListener keeps its value.
        mInterstitial = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

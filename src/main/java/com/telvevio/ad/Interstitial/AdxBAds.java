/*
 * Bridges a Google Mobile Ads InterstitialAd into the older custom-event interstitial contract,
 * which passes an Activity, a label and a service parameter. requestInterstitialAd keeps the
 * listener, points a new interstitial at the service parameter as its ad unit, and loads it with a
 * consent-aware request. The anonymous AdListener relays received, failed, present and dismiss
 * events back to that listener. showInterstitial acts only on a loaded ad, and destroy releases
 * the interstitial reference.
 */
package com.telvevio.ad.Interstitial;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.telvevio.ad.utils.ConsentAdRequest;
import com.telvevio.ad.utils.TelvevioLog;

public class AdxBAds implements CustomEventInterstitial {
	private static String TAG = "interstitial_adx";
    private InterstitialAd mInterstitial;
    /**
     * Null before the first request, so each relay in mAdListener checks it before calling.
     */
    private CustomEventInterstitialListener mCustomEventListener = null;

    // A simple AdListener to wire into the interstitial created
    // by this custom event.
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
			TelvevioLog.d(TAG, "onAdLoaded ---");
            if (mCustomEventListener != null) {
                mCustomEventListener.onReceivedAd();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (mCustomEventListener != null) {
                // The error code cannot be passed to this listener, so it is only written to the
                // log below.
                mCustomEventListener.onFailedToReceiveAd();
            }
			TelvevioLog.d(TAG, "onAdFailedToLoad ---" + errorCode);
        }

        @Override
        public void onAdOpened() {
            if (mCustomEventListener != null) {
                mCustomEventListener.onPresentScreen();
            }
			TelvevioLog.d(TAG, "onAdOpened ---");
        }

        @Override
        public void onAdClosed() {
            if (mCustomEventListener != null) {
                mCustomEventListener.onDismissScreen();
            }
        }

        @Override
        public void onAdLeftApplication() {
        }
    };

    @Override
	public void requestInterstitialAd(CustomEventInterstitialListener customEventInterstitialListener,
                                      Activity activity,
                                      String label,
                                      String serviceParam,
                                      MediationAdRequest mediationAdRequest,
                                      Object customEventExtra) {

		TelvevioLog.d(TAG, "requestInterstitialAd    serviceParam:" + serviceParam);
		mCustomEventListener = customEventInterstitialListener;
        // Every request replaces the previous interstitial, and since mAdListener is shared, its
        // events always go to the listener stored most recently.
        mInterstitial = new InterstitialAd(activity);

        mInterstitial.setAdUnitId(serviceParam);
        mInterstitial.setAdListener(mAdListener);

		// Request an interstitial ad, non-personalized without GDPR consent.
		mInterstitial.loadAd(ConsentAdRequest.build());
    }

    @Override
    public void showInterstitial() {
        // A call before the load completes, or after destroy, is silently ignored.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    @Override
    public void destroy() {
        // The listener stays set, so only a new request builds another interstitial to show.
        mInterstitial = null;
    }
}

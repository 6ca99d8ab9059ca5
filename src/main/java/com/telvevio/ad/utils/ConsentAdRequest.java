package com.telvevio.ad.utils;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.telvevio.CJavaBridge;

/**
 * The AdMob request that every adapter loads with: without GDPR consent it asks for
 * non-personalized ads.
 */
public class ConsentAdRequest {

    /**
     * Builds a new request on every call, so a consent change applies from the next load.
     */
    public static AdRequest build() {
        // The "npa" extra set to "1" asks AdMob for non-personalized ads.
        if (!CJavaBridge.getGdprConsent()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new AdRequest.Builder().build();
    }
}

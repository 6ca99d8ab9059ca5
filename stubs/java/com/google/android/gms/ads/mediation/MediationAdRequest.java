// Stand-in for the Google Mobile Ads SDK (not served): the mediation request given to a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}

// Stand-in for the older AdMob mediation API (not served): the request given to a custom event.
package com.google.ads.mediation;

public interface MediationAdRequest {
}

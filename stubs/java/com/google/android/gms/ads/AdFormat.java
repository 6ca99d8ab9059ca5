// Stand-in for the Google Mobile Ads SDK (not served): ad formats of a mediation configuration.
package com.google.android.gms.ads;

public enum AdFormat {
    REWARDED
}

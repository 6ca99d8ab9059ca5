// Stand-in for the Google Mobile Ads SDK (not served): an adapter's version.
package com.google.android.gms.ads.mediation;

public class VersionInfo {
}

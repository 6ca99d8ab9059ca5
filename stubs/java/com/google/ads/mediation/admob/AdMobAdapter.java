// Stand-in for the older AdMob mediation API (not served): AdMob's own adapter, the key of its extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

/*
 * Tests two AdMob custom-event interstitials, AdxAds and AdxAdsNew, and the AdxNewRV rewarded
 * mediation adapter, without a server. The factories legacyAd and newAd request an interstitial
 * and attach a listener that appends to events. initializationCallback and loadCallback do the
 * same for the adapter. Load results only show up after idle() runs queued main-looper work, so
 * every test calls it before asserting. extras and rewardedExtras read the AdMobAdapter
 * network-extras bundle from each ad class's lastRequest field, which lets the consent test
 * inspect what was sent.
 */
package com.telvevio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telvevio.CJavaBridge;
import com.telvevio.ad.Interstitial.AdxAds;
import com.telvevio.ad.Interstitial.AdxAdsNew;
import com.telvevio.ad.video.AdxNewRV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventsTest {
    private final List<String> events = new ArrayList<>();
    /**
     * setup drives the activity through create, start and resume, so the ads receive a resumed
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void legacyInterstitialLoadsShowsAndDismisses() {
        AdxAds ads = legacyAd("unit");
        idle();
        ads.showInterstitial();
        idle();
        // The listener sees received only after the idle that follows the request; the single show
        // then produces present and dismiss.
        assertEquals(List.of("received", "present", "dismiss"), events);
    }

    @Test
    public void newInterstitialLoadsShowsClosesAndRelaysLeftApplication() throws Exception {
        AdxAdsNew ads = newAd("unit");
        idle();
        ads.showInterstitial();
        idle();
        // Showing never triggers onAdLeftApplication, so the test fetches the private mAdListener
        // and calls it directly to check the relay to the custom-event listener.
        Field field = AdxAdsNew.class.getDeclaredField("mAdListener");
        field.setAccessible(true);
        ((AdListener) field.get(ads)).onAdLeftApplication();
        assertEquals(List.of("loaded", "opened", "closed", "left application"), events);
    }

    @Test
    public void interstitialsReportAnEmptyAdUnitAsFailure() {
        legacyAd("");
        newAd("");
        idle();
        // After one idle both failures are present, legacy first because it was requested first.
        // The legacy listener gets a bare failure; the new one gets ERROR_CODE_INVALID_REQUEST.
        assertEquals(List.of("failed", "failed " + AdRequest.ERROR_CODE_INVALID_REQUEST), events);
    }

    @Test
    public void interstitialsShowNothingBeforeLoadOrAfterDestroy() {
        AdxAds legacy = legacyAd("unit");
        // This show comes before idle(), while the load result is still queued, so it must record
        // nothing.
        legacy.showInterstitial();
        idle();
        legacy.destroy();
        legacy.showInterstitial();
        AdxAdsNew current = newAd("unit");
        current.showInterstitial();
        idle();
        current.onDestroy();
        current.showInterstitial();
        idle();
        // Only the two load events appear: showing before the load lands and showing after destroy
        // or onDestroy both produce no callbacks.
        assertEquals(List.of("received", "loaded"), events);
    }

    @Test
    public void interstitialsAskForNonPersonalizedAdsOnlyWithoutConsent() {
        // The finally block puts consent back to false, so an assertion failure partway through
        // cannot leave consent granted for later tests.
        try {
            CJavaBridge.setGdprConsent(false);
            legacyAd("unit");
            // Without consent every request, interstitial or rewarded, carries npa = "1" in the
            // AdMobAdapter extras.
            assertEquals("1", extras().getString("npa"));
            newAd("unit");
            assertEquals("1", extras().getString("npa"));
            assertEquals("1", rewardedExtras().getString("npa"));
            CJavaBridge.setGdprConsent(true);
            legacyAd("unit");
            // With consent no extras bundle is attached at all, so the getter returns null rather
            // than a bundle without npa.
            assertNull(extras());
            newAd("unit");
            assertNull(extras());
            assertNull(rewardedExtras());
        } finally {
            CJavaBridge.setGdprConsent(false);
        }
    }

    @Test
    public void rewardedAdapterInitializesLoadsAndShows() {
        AdxNewRV adapter = new AdxNewRV();
        adapter.initialize(activity, initializationCallback(),
                List.of(new MediationConfiguration(AdFormat.REWARDED, parameter("unit"))));
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameter("unit")), loadCallback());
        idle();
        adapter.showAd(activity);
        idle();
        // initialize and load each report once; show then yields opened, a reward of type "reward"
        // and amount 1, and closed.
        assertEquals(List.of("initialized", "success", "opened", "reward reward 1", "closed"), events);
    }

    @Test
    public void rewardedAdapterReportsFailures() {
        AdxNewRV adapter = new AdxNewRV();
        // Initializing with the application context fails, and so does an empty configuration
        // list; each records "initialization failed".
        adapter.initialize(RuntimeEnvironment.getApplication(), initializationCallback(),
                List.of(new MediationConfiguration(AdFormat.REWARDED, parameter("unit"))));
        adapter.initialize(activity, initializationCallback(), List.of());
        // A null context and an empty ad unit each fail the load with their own message, before
        // any request is made.
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(null, parameter("unit")), loadCallback());
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameter("")), loadCallback());
        // Codes 0 to 3 are fed straight into the public rewardedAdLoadCallback. Each maps to a
        // fixed message, e.g. code 1 gives "failure Invaild Request", which the expected list must
        // match character for character.
        for (int code = 0; code <= 3; code++) {
            adapter.rewardedAdLoadCallback.onRewardedAdFailedToLoad(code);
        }
        assertEquals(List.of("initialization failed", "initialization failed", "failure Context is null",
                "failure Ad Unit is null", "failure Internal Error", "failure Invaild Request",
                "failure Network Error", "failure No Fill"), events);
    }

    private static void idle() {
        // idle runs only tasks that are due now; delayed tasks need idleFor.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle parameter(String value) {
        // The adapters read the ad unit from the "parameter" key of the server parameters bundle.
        Bundle bundle = new Bundle();
        bundle.putString("parameter", value);
        return bundle;
    }

    private static Bundle extras() {
        return InterstitialAd.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    private Bundle rewardedExtras() {
        // A fresh rewarded load runs first, so that RewardedAd.lastRequest reflects the consent
        // setting currently in force.
        new AdxNewRV().loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameter("unit")), loadCallback());
        return RewardedAd.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    private AdxAds legacyAd(String adUnit) {
        AdxAds ads = new AdxAds();
        // The name is fully qualified because the imported new-style
        // CustomEventInterstitialListener has the same simple name.
        ads.requestInterstitialAd(new com.google.ads.mediation.customevent.CustomEventInterstitialListener() {
            public void onReceivedAd() { events.add("received"); }
            public void onFailedToReceiveAd() { events.add("failed"); }
            public void onPresentScreen() { events.add("present"); }
            public void onDismissScreen() { events.add("dismiss"); }
        }, activity, "label", adUnit, null, null);
        return ads;
    }

    private AdxAdsNew newAd(String adUnit) {
        AdxAdsNew ads = new AdxAdsNew();
        ads.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdLeftApplication() { events.add("left application"); }
        }, adUnit, null, null);
        return ads;
    }

    private InitializationCompleteCallback initializationCallback() {
        return new InitializationCompleteCallback() {
            public void onInitializationSucceeded() { events.add("initialized"); }
            public void onInitializationFailed(String error) { events.add("initialization failed"); }
        };
    }

    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback() {
        return new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
            public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                events.add("success");
                return new MediationRewardedAdCallback() {
                    public void onAdOpened() { events.add("opened"); }
                    public void onAdClosed() { events.add("closed"); }
                    public void onUserEarnedReward(RewardItem item) { events.add("reward " + item.getType() + " " + item.getAmount()); }
                    public void onAdFailedToShow(String error) { events.add("failed to show " + error); }
                };
            }

            public void onFailure(String error) { events.add("failure " + error); }
        };
    }
}

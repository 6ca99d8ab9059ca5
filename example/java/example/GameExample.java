/*
 * Runs the game's host side under Robolectric and prints every ad callback it gets. It points the
 * report domain at localhost and grants GDPR consent, then calls GlobalManager.init with a built
 * activity. After that it loads and shows a rewarded video through RewardVideoAdManager, with a
 * Unity callback that prints. Last, it requests and shows an AdxAdsNew interstitial with an AdMob
 * custom-event listener that prints. runLooper sits between steps, so results that the SDKs post
 * to the main looper reach the listeners before the next call. The server is stopped only after
 * the interstitial is destroyed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.unity.ads.UnityRewardedAdCallback;
import com.telvevio.CJavaBridge;
import com.telvevio.ad.Interstitial.AdxAdsNew;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.InitConfig;
import com.velvorix.molib.manager.RewardVideoAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * The hosts' part, run under Robolectric: the game's Unity side shows a rewarded video, then AdMob
 * requests and shows one interstitial. Each call that comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        LocalServer server = new LocalServer();
        // setup() drives the activity through create, start and resume, so the SDKs get a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Set before GlobalManager.init, so the settings are in place before any manager starts.
        InitConfig.getInstance().setDomain("http://localhost/");
        // With consent true, any request built by ConsentAdRequest from here on is a plain
        // AdRequest, without the npa=1 extras bundle.
        CJavaBridge.setGdprConsent(true);
        // Stores the activity and its application, then starts device info, Umeng, reporting, the
        // interaction ads and MoPub rewarded video; this runs before any manager below is used.
        GlobalManager.init(activity);
        RewardVideoAdManager rewarded = RewardVideoAdManager.getInstance();
        // Registered before load is called, so the Unity callback is in place for whatever the
        // load reports.
        rewarded.setUnityRewardedAdCallback(new UnityRewardedAdCallback() {
            public void onRewardedAdLoaded() { print("Unity: loaded"); }
            public void onRewardedAdFailedToLoad(String reason) { print("Unity: failed to load, " + reason); }
            public void onRewardedAdOpened() { print("Unity: opened"); }
            public void onRewardedAdFailedToShow(String reason) { print("Unity: failed to show, " + reason); }
            public void onUserEarnedReward(String type, float amount) { print("Unity: earned reward " + type + " " + amount); }
            public void onRewardedAdClosed() { print("Unity: closed"); }
        });
        rewarded.load("game_reward", "rewarded_unit");
        // Every body here is empty, so only the Unity callback prints anything for the rewarded
        // video.
        rewarded.setRewardVideoListener(new MopubRewardVideoBestListener() {
            public void onRewardedVideoLoadSuccess(String pid) { }
            public void onRewardedVideoLoadFailure(String pid) { }
            public void onRewardedVideoStarted(String pid) { }
            public void onRewardedVideoPlaybackError(String pid) { }
            public void onRewardedVideoClicked(String pid) { }
            public void onRewardedVideoClosed(String pid) { }
            public void onRewardedVideoCompleted(String pid) { }
        });
        // Lets posted load results be delivered before hasRewardVideo is asked.
        runLooper();
        print("Game: hasRewardVideo = " + rewarded.hasRewardVideo("game_reward", "rewarded_unit"));
        rewarded.show("game_reward", "rewarded_unit");
        runLooper();

        AdxAdsNew interstitial = new AdxAdsNew();
        // The last two arguments are passed as null.
        interstitial.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
            public void onAdLoaded() { print("AdMob: loaded"); }
            public void onAdFailedToLoad(int errorCode) { print("AdMob: failed to load, code " + errorCode); }
            public void onAdOpened() { print("AdMob: opened"); }
            public void onAdClosed() { print("AdMob: closed"); }
            public void onAdLeftApplication() { print("AdMob: left application"); }
        }, "interstitial_unit", null, null);
        runLooper();
        // Shown only after the request has had a full runLooper pass to deliver its load result.
        interstitial.showInterstitial();
        runLooper();
        interstitial.onDestroy();
        server.stop();
    }

    /** Lets the main looper deliver what the SDKs post, while their own threads go on. */
    private static void runLooper() throws InterruptedException {
        // 50 rounds of idle plus a 10 ms sleep take about 500 ms. Work that background threads
        // post during one sleep runs in the next idle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }
}

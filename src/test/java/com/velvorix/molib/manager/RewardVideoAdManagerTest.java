/*
 * Tests the RewardVideoAdManager singleton, which loads and shows rewarded videos by apk id and ad
 * unit. It reports every stage both to a MopubRewardVideoBestListener and to a
 * UnityRewardedAdCallback. Both write into one events list, and the expected lists put each
 * best-listener callback ahead of its Unity counterpart. An empty ad unit takes the fallback ad,
 * which has its own countdown and close-button views. The Host records /load, /show and /act
 * requests, and the tests poll these to confirm each stage was reported.
 */
package com.velvorix.molib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.manager.AdsManager;

import com.google.unity.ads.UnityRewardedAdCallback;
import com.umeng.analytics.MobclickAgent;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdManagerTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void rewardedVideoThroughMoPubAndPangle() throws Exception {
        Host.startGame();
        RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
        manager.setUnityRewardedAdCallback(unity());
        for (String adUnit : new String[]{"unit_a", "unit_b"}) {
            events.clear();
            manager.load("apk", adUnit);
            // The listener is attached after load has started yet still receives loaded, so the
            // load result must arrive asynchronously.
            manager.setRewardVideoListener(listener());
            Host.await(() -> manager.hasRewardVideo("apk", adUnit));
            // "unity loaded" is recorded only when the Unity callback runs on the main thread;
            // otherwise "off main" would break this equality.
            assertEquals(List.of("loaded " + adUnit, "unity loaded"), events);
            manager.show("apk", adUnit);
            Host.await(() -> events.contains("unity closed"));
            assertFalse(manager.hasRewardVideo("apk", adUnit));
            assertEquals(List.of("loaded " + adUnit, "unity loaded", "started " + adUnit, "unity opened",
                    "completed " + adUnit, "closed " + adUnit, "unity reward 1.0", "unity closed"), events);
            // The close report can reach the Host after the callbacks have fired, so it is awaited
            // rather than asserted at once.
            Host.await(() -> Host.requests("/act").stream().anyMatch(r -> r.contains("pid=" + adUnit) && r.contains("act=onAdClose")));
            assertTrue(Host.requests("/load").stream().anyMatch(r -> r.contains("pid=" + adUnit)));
            assertTrue(Host.requests("/show").stream().anyMatch(r -> r.contains("pid=" + adUnit)));
        }
        // MobclickAgent.events collects analytics event names, and both load and show names must
        // appear after the two rounds.
        assertTrue(MobclickAgent.events.contains("Ad_Load_OV"));
        assertTrue(MobclickAgent.events.contains("Ad_Show_OV"));

        events.clear();
        // unit_b was consumed by its show, so a second show gives a playback error to both
        // listeners and nothing else.
        manager.show("apk", "unit_b");
        assertEquals(List.of("playback error unit_b", "unity failed to show"), events);
    }

    @Test
    public void fallsBackToTheInHouseRewardedAd() throws Exception {
        Activity activity = Host.startGame();
        RewardVideoAdManager manager = startLoad("");
        Host.await(() -> manager.hasRewardVideo("apk", ""));
        assertEquals(List.of("loaded ", "unity loaded"), events);

        manager.show("apk", "");
        // Showing twice in a row still yields a single started and opened pair in the final list.
        manager.show("apk", "");
        shadowOf(Looper.getMainLooper()).idle();
        TextView countDown = activity.findViewById(R.id.tx_count_down);
        View close = activity.findViewById(R.id.btn_close);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // The countdown text may read 3S or 5S, and the close button stays hidden while it runs.
        assertTrue(countDown.getText().toString().matches("[35]S"));
        assertEquals(View.GONE, close.getVisibility());
        // Advancing the main looper six seconds finishes the countdown and reveals close; the
        // completion report is then awaited on /act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, close.getVisibility());
        Host.await(() -> Host.requests("/act").stream().anyMatch(r -> r.contains("act=onVideoComplete")));

        close.performClick();
        // The whole sequence, including completed and both closed events, is checked only after
        // the close click.
        assertEquals(List.of("loaded ", "unity loaded", "started ", "unity opened",
                "completed ", "closed ", "unity reward 1.0", "unity closed"), events);
    }

    @Test
    public void aFallbackFailsOnceWhileTheConfigLoadsOrAfterItFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading while the config fetch hangs on the held socket fails, and so does loading after
        // that fetch has failed. Each failure reaches each listener once, and the reported pid is
        // rewardVideo_mdht, not the empty ad unit.
        try (ServerSocket silentServer = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
            InitConfig.getInstance().setDomain("http://localhost/");
            GlobalManager.init(activity);
            Host.await(() -> Host.adsManagerFlag("isLoading"));
            startLoad("");
            Host.await(() -> events.contains("unity failed to load"));
        }
        Host.await(() -> !Host.adsManagerFlag("isLoading"));
        startLoad("");
        Host.await(() -> events.size() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("load failed rewardVideo_mdht", "unity failed to load",
                "load failed rewardVideo_mdht", "unity failed to load"), events);
    }

    @Test
    public void aFallbackWithoutAdsFailsOnce() throws Exception {
        Host.startGame();
        // Emptying the AdsManager data list leaves the fallback nothing to show, so it fails once
        // per listener.
        AdsManager.getInstance().getDataList().clear();
        startLoad("");
        Host.await(() -> events.size() == 2);
        assertEquals(List.of("load failed rewardVideo_mdht", "unity failed to load"), events);
    }

    /**
     * The listener is attached after load, the same order as in the first test, so it relies on
     * the asynchronous result too.
     */
    private RewardVideoAdManager startLoad(String adUnit) {
        RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
        manager.setUnityRewardedAdCallback(unity());
        manager.load("apk", adUnit);
        manager.setRewardVideoListener(listener());
        return manager;
    }

    private UnityRewardedAdCallback unity() {
        return new UnityRewardedAdCallback() {
            public void onRewardedAdLoaded() { events.add(Looper.getMainLooper().isCurrentThread() ? "unity loaded" : "off main"); }
            public void onRewardedAdFailedToLoad(String reason) { events.add("unity failed to load"); }
            public void onRewardedAdOpened() { events.add("unity opened"); }
            public void onRewardedAdFailedToShow(String reason) { events.add("unity failed to show"); }
            public void onUserEarnedReward(String type, float amount) { events.add("unity " + type + " " + amount); }
            public void onRewardedAdClosed() { events.add("unity closed"); }
        };
    }

    private MopubRewardVideoBestListener listener() {
        return new MopubRewardVideoBestListener() {
            public void onRewardedVideoLoadSuccess(String pid) { events.add("loaded " + pid); }
            public void onRewardedVideoLoadFailure(String pid) { events.add("load failed " + pid); }
            public void onRewardedVideoStarted(String pid) { events.add("started " + pid); }
            public void onRewardedVideoPlaybackError(String pid) { events.add("playback error " + pid); }
            public void onRewardedVideoClicked(String pid) { events.add("clicked " + pid); }
            public void onRewardedVideoClosed(String pid) { events.add("closed " + pid); }
            public void onRewardedVideoCompleted(String pid) { events.add("completed " + pid); }
        };
    }
}

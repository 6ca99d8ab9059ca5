package com.velvorix.molib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.unity.ads.UnityRewardedAdCallback;
import com.umeng.analytics.MobclickAgent;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            manager.setRewardVideoListener(listener());
            Host.await(() -> manager.hasRewardVideo("apk", adUnit));
            assertEquals(List.of("loaded " + adUnit, "unity loaded"), events);
            manager.show("apk", adUnit);
            Host.await(() -> events.contains("unity closed"));
            assertFalse(manager.hasRewardVideo("apk", adUnit));
            assertEquals(List.of("loaded " + adUnit, "unity loaded", "started " + adUnit, "unity opened",
                    "completed " + adUnit, "closed " + adUnit, "unity reward 1.0", "unity closed"), events);
            Host.await(() -> Host.requests("/act").stream().anyMatch(r -> r.contains("pid=" + adUnit) && r.contains("act=onAdClose")));
            assertTrue(Host.requests("/load").stream().anyMatch(r -> r.contains("pid=" + adUnit)));
            assertTrue(Host.requests("/show").stream().anyMatch(r -> r.contains("pid=" + adUnit)));
        }
        assertTrue(MobclickAgent.events.contains("Ad_Load_OV"));
        assertTrue(MobclickAgent.events.contains("Ad_Show_OV"));

        events.clear();
        manager.show("apk", "unit_b");
        assertEquals(List.of("playback error unit_b", "unity failed to show"), events);
    }

    private UnityRewardedAdCallback unity() {
        return new UnityRewardedAdCallback() {
            public void onRewardedAdLoaded() { events.add("unity loaded"); }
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

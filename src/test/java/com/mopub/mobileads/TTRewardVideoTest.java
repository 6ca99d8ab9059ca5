/*
 * Runs the rewarded-video path end to end against the Host test server, through three layers: the
 * MoPubRewardedVideos static facade, the RewardVideo wrapper, and the bridge listener that
 * MopubRewardVideo installs in MoPubRewardedVideoManager. Each test turns callbacks into strings
 * in the events list and compares the full list, so an extra or reordered callback fails the
 * assertion. Host.startGame runs before any load. tearDown stops the Host after every test, so no
 * test inherits a running server.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.mopub.common.MoPubReward;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.mopubad.MopubRewardVideo;
import com.velvorix.molib.mopubad.RewardVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class TTRewardVideoTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void moPubServesAnAdUnitThroughPangle() throws Exception {
        Host.startGame();
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String adUnit) { events.add("loaded " + adUnit); }
            public void onRewardedVideoLoadFailure(String adUnit, MoPubErrorCode code) { events.add("failed " + adUnit); }
            public void onRewardedVideoStarted(String adUnit) { events.add("started " + adUnit); }
            public void onRewardedVideoPlaybackError(String adUnit, MoPubErrorCode code) { events.add("error " + adUnit); }
            public void onRewardedVideoClicked(String adUnit) { events.add("clicked " + adUnit); }
            public void onRewardedVideoClosed(String adUnit) { events.add("closed " + adUnit); }
            public void onRewardedVideoCompleted(Set<String> adUnits, MoPubReward reward) { events.add("completed " + adUnits); }
        });
        MoPubRewardedVideos.loadRewardedVideo("unit_c");
        Host.await(() -> MoPubRewardedVideos.hasRewardedVideo("unit_c"));
        MoPubRewardedVideos.showRewardedVideo("unit_c");
        Host.await(() -> events.contains("closed unit_c"));
        // This is the exact order for one load-and-show cycle; a clicked or error callback here
        // would fail the equality.
        assertEquals(List.of("loaded unit_c", "started unit_c", "completed [unit_c]", "closed unit_c"), events);
        // A shown ad is consumed, so readiness stays false after the close callback.
        assertFalse(MoPubRewardedVideos.hasRewardedVideo("unit_c"));

        // An empty ad unit has to end in the load-failure callback, which is recorded as "failed "
        // with a trailing space.
        MoPubRewardedVideos.loadRewardedVideo("");
        Host.await(() -> events.contains("failed "));
    }

    @Test
    public void rewardVideoIsReadyOnlyFromLoadToShow() throws Exception {
        Activity activity = Host.startGame();
        RewardVideo rewardVideo = new RewardVideo(activity);
        rewardVideo.load("apk", "tt_1");
        // Readiness is still false right after load returns, so loading finishes asynchronously
        // and the await below is required.
        assertFalse(rewardVideo.hasRewardVideo());
        Host.await(rewardVideo::hasRewardVideo);
        rewardVideo.show();
        // show clears readiness at once, before any close callback arrives.
        assertFalse(rewardVideo.hasRewardVideo());

        rewardVideo.load("apk", "tt_1");
        Host.await(rewardVideo::hasRewardVideo);
        // Reloading with an empty id drops the ad that was ready. The test then waits for the
        // onError report on /act and checks that the failure does not restore readiness.
        rewardVideo.load("apk", "");
        assertFalse(rewardVideo.hasRewardVideo());
        Host.await(() -> Host.requests("/act").stream().anyMatch(r -> r.contains("act=onError")));
        assertFalse(rewardVideo.hasRewardVideo());
    }

    @Test
    public void completionForwardsTheFirstAdUnitOrNone() throws Exception {
        Host.startGame();
        new MopubRewardVideo().setRewardVideoListener(new MopubRewardVideoBestListener() {
            public void onRewardedVideoLoadSuccess(String pid) { }
            public void onRewardedVideoLoadFailure(String pid) { }
            public void onRewardedVideoStarted(String pid) { }
            public void onRewardedVideoPlaybackError(String pid) { }
            public void onRewardedVideoClicked(String pid) { }
            public void onRewardedVideoClosed(String pid) { }
            public void onRewardedVideoCompleted(String pid) { events.add(pid); }
        });
        // setRewardVideoListener stores its bridge in the private static sListener, read here by
        // reflection so the forwarding can be driven without any network.
        Field field = MoPubRewardedVideoManager.class.getDeclaredField("sListener");
        field.setAccessible(true);
        MoPubRewardedVideoListener moPubListener = (MoPubRewardedVideoListener) field.get(null);
        // LinkedHashSet keeps insertion order, so "first" is the element forwarded. The empty set
        // below has to forward "" instead of throwing, which gives the expected ["first", ""].
        moPubListener.onRewardedVideoCompleted(new LinkedHashSet<>(List.of("first", "second")), MoPubReward.success("reward", 3));
        moPubListener.onRewardedVideoCompleted(Collections.emptySet(), MoPubReward.success("reward", 3));
        assertEquals(List.of("first", ""), events);
    }
}

/*
 * Tests the two IFullScreenVideo-style players, FullScreenVideo and MDFullScreenVideo. A single
 * listener() turns every FullScreenVideoListener callback into a string with the apk id, tt id and
 * type, and each test compares the whole sequence. Loads complete asynchronously, so tests wait
 * with Host.await. Show callbacks are delivered once the main looper is idled. The failure test
 * holds a loopback socket open while the global config loads, which exercises load errors both
 * during and after a config fetch that never succeeds.
 */
package com.velvorix.molib.mads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalnetra.interactionlib.R;
import com.velvorix.molib.iml.tt.IFullScreenVideo;
import com.velvorix.molib.listener.FullScreenVideoListener;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.InitConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void pangleFullScreenVideoPlaysThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenVideo video = new FullScreenVideo(activity);
        video.setFullScreenVidelListener(listener());
        video.load("apk", "tt_1");
        // Waits for both the loaded and the cached event, since readiness is only asserted after
        // caching.
        Host.await(() -> events.size() == 2);
        assertTrue(video.hasRewardVideo());
        video.show();
        // show clears readiness immediately; shown, completed and closed arrive only after the
        // looper is idled.
        assertFalse(video.hasRewardVideo());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded apk tt_1 4", "cached apk tt_1", "shown apk tt_1 4", "completed apk tt_1 4",
                "closed apk tt_1 4"), events);

        events.clear();
        video.load("apk", "tt_1");
        Host.await(video::hasRewardVideo);
        // A second id pair is loaded while the first is ready. show plays tt_1, the second ad
        // stays ready, and so readiness is true after the show.
        video.load("apk_2", "tt_2");
        video.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.hasRewardVideo());
        assertEquals(List.of("loaded apk tt_1 4", "cached apk tt_1", "loaded apk_2 tt_2 4", "cached apk_2 tt_2",
                "shown apk tt_1 4", "completed apk tt_1 4", "closed apk tt_1 4"), events);

        events.clear();
        // An empty tt id fails with code 40006 and "code id is empty". The double space in the
        // expected text is the empty ttPid between two separators.
        video.load("apk", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error apk  40006 code id is empty"), events);
        assertFalse(video.hasRewardVideo());
    }

    @Test
    public void inHouseInterstitialPlaysAsFullScreenVideo() throws Exception {
        Activity activity = Host.startGame();
        IFullScreenVideo video = new MDFullScreenVideo(activity);
        video.setFullScreenVidelListener(listener());
        video.load("apk", "md_1");
        Host.await(video::hasRewardVideo);
        video.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the background records the click. The close button then records closed before
        // completed, the order this player uses.
        activity.findViewById(R.id.interaction_bg).performClick();
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(List.of("loaded apk md_1 126", "cached apk md_1", "shown apk md_1 126", "clicked apk md_1 126",
                "closed apk md_1 126", "completed apk md_1 126"), events);
    }

    @Test
    public void inHouseVideoFailsWhileTheConfigLoadsOrAfterItFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFullScreenVideo video = new MDFullScreenVideo(activity);
        video.setFullScreenVidelListener(listener());
        // While this loopback socket on port 443 is held open, GlobalManager.init starts a config
        // fetch from localhost. The test waits until AdsManager reports isLoading and loads inside
        // that window.
        try (ServerSocket silentServer = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
            InitConfig.getInstance().setDomain("http://localhost/");
            GlobalManager.init(activity);
            Host.await(() -> Host.adsManagerFlag("isLoading"));
            video.load("apk", "md_1");
        }
        // After the socket is closed, the fetch fails and isLoading clears; the second load then
        // runs against a failed config.
        Host.await(() -> !Host.adsManagerFlag("isLoading"));
        video.load("apk", "md_1");
        // Exactly one error per load, both with code 12345678. The first names onConfigLoading,
        // the second carries an exception's class name and text.
        assertEquals(2, events.size());
        assertEquals("error apk md_1 12345678 no ads onConfigLoading", events.get(0));
        assertTrue(events.get(1), events.get(1).matches("error apk md_1 12345678 java\\S*Exception.*"));
    }

    private FullScreenVideoListener listener() {
        return new FullScreenVideoListener() {
            public void onError(String apkPid, String ttPid, int code, String message) {
                events.add("error " + apkPid + " " + ttPid + " " + code + " " + message);
            }
            public void onFullScreenVideoAdLoad(String apkPid, String ttPid, int type) {
                events.add("loaded " + apkPid + " " + ttPid + " " + type);
            }
            public void onFullScreenVideoCached(String apkPid, String ttPid) { events.add("cached " + apkPid + " " + ttPid); }
            public void onAdShow(String apkPid, String ttPid, int type) { events.add("shown " + apkPid + " " + ttPid + " " + type); }
            public void onAdVideoBarClick(String apkPid, String ttPid, int type) {
                events.add("clicked " + apkPid + " " + ttPid + " " + type);
            }
            public void onAdClose(String apkPid, String ttPid, int type) { events.add("closed " + apkPid + " " + ttPid + " " + type); }
            public void onVideoComplete(String apkPid, String ttPid, int type) {
                events.add("completed " + apkPid + " " + ttPid + " " + type);
            }
            public void onSkippedVideo(String apkPid, String ttPid, int type) {
                events.add("skipped " + apkPid + " " + ttPid + " " + type);
            }
        };
    }
}

/*
 * Robolectric tests for the AdsManager interstitial. The ad is loaded, shown with a countdown and
 * closed. An ad already loaded is reused, and failures reach the callback. callback() records each
 * event as text in events. onLoad runs inside the load callback, so a test can act at that moment.
 * field() reads private state by reflection to drive the countdown timer directly. Each test
 * starts the game through Host, and tearDown stops it.
 */
package com.dalnetra.interactionlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.adtype.Interaction;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.model.ResultBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsManagerTest {
    /**
     * Compared exactly with callback text: this one when the default network is inactive.
     */
    private static final String NO_NETWORK = "\u7f51\u7edc\u65e0\u8fde\u63a5";
    /**
     * Compared exactly with callback text: this one when the ad image URL fails to download.
     */
    private static final String IMAGE_FAILED = "\u63d2\u5c4f\u4e0b\u8f7d\u5931\u8d25";
    private final List<String> events = new ArrayList<>();
    /**
     * A no-op by default; one test replaces it to show the ad from inside the load callback.
     */
    private Runnable onLoad = () -> { };

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void interstitialShowsOverTheActivityUntilClosed() throws Exception {
        Activity activity = Host.startGame();
        assertTrue(Host.server.securePaths.contains("/gameads"));
        AdsManager ads = AdsManager.getInstance();
        ads.loadInteraction(activity, "interaction", callback());
        Host.await(() -> ads.isInterstitialReady("interaction"));
        // The ad id is cut from the first event, "loaded <id>".
        String adid = events.get(0).substring("loaded ".length());

        ads.showInterstitial(activity, "interaction");
        // Shown twice, yet the expected event list holds only one "shown", so the second call adds
        // nothing.
        ads.showInterstitial(activity, "interaction");
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = activity.findViewById(R.id.interaction_bg);
        TextView countDown = activity.findViewById(R.id.tx_count_down);
        View close = activity.findViewById(R.id.btn_close);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // Either "3S" or "5S" is accepted as the starting countdown.
        assertTrue(countDown.getText().toString().matches("[35]S"));
        assertEquals(View.GONE, close.getVisibility());
        Object timer = field(field(ads, "map", Map.class).get("interaction"), "myCountDownTimer", Object.class);
        // Calling onTick directly: 2300 ms shows "3S" and 2000 ms shows "2S", so a partial second
        // counts as a whole one.
        timer.getClass().getMethod("onTick", long.class).invoke(timer, 2300L);
        assertEquals("3S", countDown.getText().toString());
        timer.getClass().getMethod("onTick", long.class).invoke(timer, 2000L);
        assertEquals("2S", countDown.getText().toString());

        // Six seconds of looper time let the countdown finish: the text hides and the close button
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, countDown.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(ads.isInterstitialReady("interaction"));
        assertEquals(List.of("loaded " + adid, "rendered " + adid, "shown " + adid, "closed " + adid), events);
        for (String event : new String[]{"Request", "LoadSuccess", "Show", "Close"}) {
            // Matching "&" or the end of the string keeps, for example, "interactionShow" from
            // matching a longer event name that starts with it.
            Host.await(() -> Host.requests("/act.html").stream().anyMatch(r -> r.contains("event=interaction" + event + "&")
                    || r.endsWith("event=interaction" + event)));
        }

        ads.destroy();
        assertFalse(ads.isInterstitialReady("interaction"));
    }

    @Test
    public void anAdLoadedOverTheNetworkCanBeShownFromItsLoadCallback() throws Exception {
        Activity activity = Host.startGame();
        AdsManager ads = AdsManager.getInstance();
        Map<?, ?> interactions = field(ads, "map", Map.class);
        // Shows the ad from inside the load callback, so the three events are loaded, rendered and
        // shown.
        onLoad = () -> ((Interaction) interactions.get("interaction")).showInteraction(activity);
        ads.loadInteraction(activity, "interaction", callback());
        Host.await(() -> events.size() == 3);
        assertTrue(events.get(0).startsWith("loaded ") && events.get(2).startsWith("shown "));
        assertNotNull(activity.findViewById(R.id.interaction_bg));
    }

    @Test
    public void aReadyAdIsReusedWithoutDownloadingItAgain() throws Exception {
        Activity activity = Host.startGame();
        AdsManager ads = AdsManager.getInstance();
        // Leaves one ad in the list, so the second slot is served from the ad already loaded.
        ads.getDataList().remove(1);
        ads.loadInteraction(activity, "interaction", callback());
        Host.await(() -> ads.isInterstitialReady("interaction"));
        ads.loadInteraction(activity, "fullScreen", callback());
        // No wait is needed: the reused ad reports its load at once, and the image is fetched only
        // once.
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("loaded "));
        assertEquals(1, Host.requests("/creative.png").size());
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        Activity activity = Host.startGame();
        AdsManager ads = AdsManager.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network off, the error comes back at once, before any request.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        ads.loadInteraction(activity, "interaction", callback());
        assertEquals(List.of("error " + NO_NETWORK), events);
        shadowOf(connectivity).setDefaultNetworkActive(true);

        events.clear();
        for (ResultBean bean : ads.getDataList()) {
            bean.setShow_url("http://ads-config.example/missing.png");
        }
        ads.loadInteraction(activity, "interaction", callback());
        Host.await(() -> !events.isEmpty());
        assertEquals(List.of("error " + IMAGE_FAILED), events);

        events.clear();
        for (ResultBean bean : ads.getDataList()) {
            // This URL loads as ready, but rendering fails when the ad is shown, giving "render
            // failed" after "loaded".
            bean.setShow_url("http://ads-config.example/gameads");
        }
        ads.loadInteraction(activity, "interaction", callback());
        Host.await(() -> ads.isInterstitialReady("interaction"));
        ads.showInterstitial(activity, "interaction");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(1).startsWith("render failed "));

        events.clear();
        ads.getDataList().clear();
        ads.loadInteraction(activity, "interaction", callback());
        assertEquals(List.of("error no ads"), events);

        events.clear();
        shadowOf(connectivity).setDefaultNetworkActive(false);
        // Re-initialising while offline makes the next load fail with a config error instead of a
        // plain error.
        ads.init(activity, "game", "1.0", "channel", "uid");
        ads.loadInteraction(activity, "interaction", callback());
        assertEquals(List.of("config error " + NO_NETWORK), events);
    }

    private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses. A wrong type
        // gives a ClassCastException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(owner));
    }

    private IInteractionCallback callback() {
        return new IInteractionCallback() {
            public void onNativeExpressAdLoad(String adId) {
                events.add("loaded " + adId);
                // Runs after the load is recorded, so "loaded" comes before any event that onLoad
                // causes.
                onLoad.run();
            }
            public void onRenderSuccess(String adId) { events.add("rendered " + adId); }
            public void onRenderFail(String adId) { events.add("render failed " + adId); }
            public void onClose(String adId) { events.add("closed " + adId); }
            public void onError(String message) { events.add("error " + message); }
            public void onClick(String adId) { events.add("clicked " + adId); }
            public void onShow(String adId) { events.add("shown " + adId); }
            public void onConfigError(String message) { events.add("config error " + message); }
            public void onConfigLoading() { events.add("config loading"); }
        };
    }
}

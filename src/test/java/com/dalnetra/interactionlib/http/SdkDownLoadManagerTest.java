/*
 * Robolectric tests for downloads. Apps are downloaded from an interstitial click and then
 * installed, install broadcasts are reported, and reward videos are saved. Before each test, setUp
 * writes 50-byte small.apk and small.mp4 files under target/server. Each test starts the game
 * through Host, and tearDown stops it. listener() records callbacks into events in call order, and
 * the tests clear that list between downloads. downloadPromotedApp and show hold the shared steps:
 * point every ad at an APK URL, load and show the interstitial, click it, and wait for the install
 * activity.
 */
package com.dalnetra.interactionlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.inter.IAdDownLoadListener;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.dalnetra.interactionlib.model.ResultBean;
import com.dalnetra.interactionlib.receive.SdkReceive;
import com.velvorix.molib.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SdkDownLoadManagerTest {
    /**
     * 50 zero bytes; the last small.mp4 download checks that the saved file has this length.
     */
    private static final byte[] SMALL = new byte[50];
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Files.write fails if target/server does not exist.
        Files.write(Path.of("target/server/small.apk"), SMALL);
        Files.write(Path.of("target/server/small.mp4"), SMALL);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failed one, so the next startGame begins fresh.
        Host.stop();
    }

    @Test
    public void aTapOnTheAdDownloadsAndInstallsThePromotedApp() throws Exception {
        Activity activity = Host.startGame();
        Intent install = downloadPromotedApp(activity, "http://ads-config.example/promoted.apk");
        // The saved APK is named by whatever is stored under "apkPath", plus ".apk".
        String name = SharedPreferenceUtil.getInstance(activity).getSP("apkPath") + ".apk";
        assertTrue(new File(activity.getFilesDir(), "mdht/apk/" + name).isFile());
        // The install intent points at the file through the fileProvider authority's apk path, not
        // through a file URI.
        assertEquals(Uri.parse("content://com.dalnetra.interactionlib.fileProvider/apk/" + name), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // downloadPromotedApp clicks twice, yet only one request is made, so a second click does
        // not start a second download of the same URL.
        assertEquals(1, Host.requests("/promoted.apk").size());
        Host.await(() -> Host.requests("/act.html").stream().anyMatch(r -> r.contains("event=downloadComplete")));
    }

    @Test
    public void downloadsOverHttpsAndForgetsAFailedOne() throws Exception {
        Activity activity = Host.startGame();
        downloadPromotedApp(activity, "https://ads-config.example/promoted.apk");
        // Closes the shown ad before the next one is shown.
        activity.findViewById(R.id.btn_close).performClick();

        for (ResultBean bean : AdsManager.getInstance().getDataList()) {
            bean.setApk_url("http://ads-config.example/missing.apk");
        }
        show(activity);
        activity.findViewById(R.id.interaction_bg).performClick();
        // After one attempt, the URL has been requested once and has left the download list.
        Host.await(() -> Host.requests("/missing.apk").size() == 1
                && !DownloadManager.getInstance(activity).getDownUrlList().contains("http://ads-config.example/missing.apk"));
        activity.findViewById(R.id.interaction_bg).performClick();
        // Because the URL left the list, the next click requests it again, making two requests.
        Host.await(() -> Host.requests("/missing.apk").size() == 2);
    }

    @Test
    public void theInstallOfTheDownloadedAppIsReported() throws Exception {
        Activity activity = Host.startGame();
        downloadPromotedApp(activity, "http://ads-config.example/promoted.apk");
        // The other package is broadcast first; only the promoted package may appear in the
        // install report.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        Host.await(() -> Host.requests("/act.html").stream().anyMatch(r -> r.contains("install_pkgname=com.example.promoted")));
        assertFalse(Host.requests("/act.html").stream().anyMatch(r -> r.contains("install_pkgname=com.example.other")));

        Application application = activity.getApplication();
        AdsManager.getInstance().unRegister(activity);
        // After unRegister, no SdkReceive remains among the application's registered receivers.
        assertTrue(shadowOf(application).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof SdkReceive));
    }

    @Test
    public void videoIsDownloadedIntoTheRewardFolder() throws Exception {
        Activity activity = Host.startGame();
        SdkDownLoadManager downloads = SdkDownLoadManager.getInstance();
        // A .png URL: the file is saved under an .mp4 name with the same length as the local
        // creative.png, so its bytes are stored unchanged.
        downloads.downloadVideo(activity, "http://ads-config.example/creative.png", listener());
        // Two events are expected for each download: "start <url>", then the result.
        Host.await(() -> events.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Cuts the "success " prefix, so "success /f/mdht/reward/a.mp4" gives
        // "/f/mdht/reward/a.mp4".
        String path = events.get(1).substring("success ".length());
        assertEquals("start http://ads-config.example/creative.png", events.get(0));
        assertEquals(new File(activity.getFilesDir(), "mdht/reward").getPath(), new File(path).getParent());
        assertTrue(path.endsWith(".mp4") && new File(path).length() == new File("stubs/server/creative.png").length());
        assertTrue(downloads.isVideoValid());
        assertEquals(path, SharedPreferenceUtil.getInstance(activity).getSP("videoPath"));

        events.clear();
        downloads.downloadVideo(activity, "http://ads-config.example/missing.mp4", listener());
        Host.await(() -> events.size() == 2);
        // A 404 reaches onError with the status code, and afterwards the video no longer counts as
        // valid.
        assertEquals("error 404", events.get(1));
        assertFalse(downloads.isVideoValid());

        events.clear();
        // Port 1 on the same host refuses the connection, so the error carries the
        // ConnectException text.
        downloads.downloadVideo(activity, "http://ads-config.example:1/video.mp4", listener());
        Host.await(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("error java.net.ConnectException"));
        events.clear();
        // After two failures, a fresh download still succeeds with all 50 bytes.
        downloads.downloadVideo(activity, "http://ads-config.example/small.mp4", listener());
        Host.await(() -> events.size() == 2);
        assertEquals(SMALL.length, new File(events.get(1).substring("success ".length())).length());
    }

    @Test
    public void aSmallApkIsDownloadedAndInstalled() throws Exception {
        Activity activity = Host.startGame();
        SdkDownLoadManager.getInstance().downloadApk(activity, "http://ads-config.example/small.apk");
        Host.await(() -> shadowOf(activity.getApplication()).getNextStartedActivity() != null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one-element array keeps it from
     * the poll that first sees it. A lambda cannot assign a local variable.
     */
    private Intent downloadPromotedApp(Activity activity, String apkUrl) {
        for (ResultBean bean : AdsManager.getInstance().getDataList()) {
            bean.setApk_url(apkUrl);
        }
        show(activity);
        activity.findViewById(R.id.interaction_bg).performClick();
        // Two clicks on purpose; the request count check depends on the second click not
        // downloading again.
        activity.findViewById(R.id.interaction_bg).performClick();
        Intent[] install = new Intent[1];
        Host.await(() -> (install[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        return install[0];
    }

    /**
     * Loads "interaction" with a callback that ignores everything, waits until it is ready, and
     * shows it. Idling the main looper puts the ad views in place for findViewById.
     */
    private void show(Activity activity) {
        AdsManager ads = AdsManager.getInstance();
        ads.loadInteraction(activity, "interaction", new IInteractionCallback() {
            public void onNativeExpressAdLoad(String adId) { }
            public void onRenderSuccess(String adId) { }
            public void onRenderFail(String adId) { }
            public void onClose(String adId) { }
            public void onError(String message) { }
            public void onClick(String adId) { }
            public void onShow(String adId) { }
            public void onConfigError(String message) { }
            public void onConfigLoading() { }
        });
        Host.await(() -> ads.isInterstitialReady("interaction"));
        ads.showInterstitial(activity, "interaction");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records start, success with its path, fail and error with its code; progress, completion and
     * click ids are not recorded.
     */
    private IAdDownLoadListener<Object> listener() {
        return new IAdDownLoadListener<Object>() {
            public void onRequestStart(String url) { events.add("start " + url); }
            public void onSuccess(Object result, String path) { events.add("success " + path); }
            public void onFail(Object result) { events.add("fail"); }
            public void onError(Object code) { events.add("error " + code); }
            public void onProgress(double progress, double totalSize) { }
            public void onComplete() { }
            public void onClickId(String sid) { }
        };
    }
}

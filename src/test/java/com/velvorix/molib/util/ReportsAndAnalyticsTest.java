/*
 * Checks that the ad reports, both HTTP layers and the analytics wrappers deliver what they are
 * given. Host starts a LocalServer and waits through Host.await, which idles the main looper until
 * a condition holds while the code's own threads go on. The server records each request as a
 * string such as "POST /load key=value", and Host.requests filters these by path. Callbacks from
 * both HTTP layers write to the shared events list, which answers() drains once "complete"
 * arrives. The analytics tests read the static event lists kept by MobclickAgent and AppLog.
 */
package com.velvorix.molib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.dalnetra.interactionlib.http.HttpManager;
import com.umeng.analytics.MobclickAgent;
import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.httplib.RequestClient;
import com.velvorix.molib.httplib.adapter.ResponseStringAdapter;
import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.ResponseCallback;
import com.velvorix.molib.manager.InitConfig;
import com.velvorix.umlib.UMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import localserver.LocalServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class ReportsAndAnalyticsTest {
    /**
     * Holds the body the local server sends for gameads, so a success answer can be compared with
     * the file's contents.
     */
    private static final Path GAMEADS = Path.of("stubs/server/gameads.json");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so Recorder can add to it from whichever thread delivers a callback
     * while answers() reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Waits for the pool's threads, stops the server and clears the singletons, so no state
        // carries into the next test.
        Host.stop();
    }

    @Test
    public void reportUtilSendsEachReportWithTheBaseParameters() throws Exception {
        // This is set before Host.startGame so that every report, including the /init one made
        // during the start, should carry channel_a.
        setChannel("channel_a");
        Host.startGame();
        ReportUtil report = ReportUtil.getInstance();
        report.reportLoad("p1", ADType.REWARDVIDEO, ADSRC.TT);
        report.reportShow("p2", ADType.REWARDVIDEO, ADSRC.MOPUB);
        report.reportAdEvent("p3", "onAdClick", ADType.REWARDVIDEO, ADSRC.TT);
        report.reportAdErrorEvent("p4", "onError", 7, "no fill", ADType.REWARDVIDEO, ADSRC.TT);
        report.reportLifeCycle("MainActivity", "onResume");
        report.reportDownloadFinish("p5", "Game", "com.example.app", "finish", ADType.REWARDVIDEO);
        report.reportDownloadEvent("p6", "Game", "progress", ADType.REWARDVIDEO);
        // Each row gives the path first, then name and value pairs from index 1. For example, the
        // /load row needs pid=p1, adsrc=tt and adtype=rewardvideo. The test makes no /init call
        // itself, so that row checks the report sent by startGame.
        String[][] expected = {
                {"/init", "sim", DeviceInfo.getInstance().getSim(), "lan", Locale.getDefault().toLanguageTag()},
                {"/load", "pid", "p1", "adsrc", "tt", "adtype", "rewardvideo"},
                {"/show", "pid", "p2", "adsrc", "mopub"},
                {"/act", "pid", "p3", "act", "onAdClick", "interactionType", "-2"},
                {"/act", "pid", "p4", "errorCode", "7", "errorMsg", "no fill"},
                {"/lifecycle", "activity_name", "MainActivity", "lifecycle_name", "onResume"},
                {"/act", "pid", "p5", "app_package", "com.example.app", "download_event", "finish"},
                {"/act", "pid", "p6", "app_name", "Game", "download_event", "progress"}};
        DeviceInfo device = DeviceInfo.getInstance();
        // These pairs start at index 0 and must appear on every request; version_name goes through
        // String.valueOf, so a null name is compared as "null".
        String[] base = {"game", app.getPackageName(), "channel", "channel_a", "os", String.valueOf(Build.VERSION.SDK_INT),
                "guid", device.getUUID_Time(), "uid", device.getUid(), "version_name", String.valueOf(device.getVersionName())};
        // Each row needs at least one request on its path that carries both its own pairs and all
        // base pairs. The order across rows is not checked, because the reports arrive
        // asynchronously.
        for (String[] expect : expected) {
            Host.await(() -> Host.requests(expect[0]).stream()
                    .anyMatch(request -> matches(request, expect, 1) && matches(request, base, 0)));
        }
    }

    @Test
    public void httplibAnswersReachTheCallback() throws Exception {
        // A bare server with no game start, so only the HTTP layer is involved.
        Host.server = new LocalServer();
        assertEquals(List.of("success " + Files.readString(GAMEADS), "complete"), send("gameads?", HttpMethod.GET));
        // A 404 reaches fail as "response code 404", and complete still follows it.
        assertEquals(List.of("fail response code 404", "complete"), send("missing?", HttpMethod.GET));
        // The POST gets an empty body, so success records "success " with a trailing space.
        assertEquals(List.of("success ", "complete"), send("load", HttpMethod.POST));
        // The params travel as the body of the POST, so the recorded line has no query string.
        assertEquals(List.of("POST /load key=value"), Host.requests("/load"));
    }

    @Test
    public void interactionReportActAddsTheDeviceFields() throws Exception {
        Host.server = new LocalServer();
        com.dalnetra.interactionlib.tools.ReportUtil.getInstance().init(app);
        // Map.of is immutable, so it is copied into a HashMap before it is handed over.
        com.dalnetra.interactionlib.tools.ReportUtil.getInstance().reportAct(new HashMap<>(Map.of("act", "click")));
        String[] expect = {"act", "click", "phone_type", Build.BRAND + "-" + Build.PRODUCT, "system_version", Build.VERSION.RELEASE};
        // time must be all digits. imei only has to be present, and its value is not checked.
        Host.await(() -> Host.requests("/act.html").stream().anyMatch(request -> matches(request, expect, 0)
                && request.matches(".*[?&]time=\\d+.*") && request.contains("imei=")));
    }

    @Test
    public void interactionHttpManagerAnswersOnTheMainThread() throws Exception {
        Host.server = new LocalServer();
        HttpManager http = HttpManager.getInstance(app);
        http.getQuery("http://ads-config.example/gameads?", Map.of("game", "g"), new Recorder());
        // The "main " prefix from Recorder.onSuccess shows that the answer came on the main
        // looper.
        assertEquals(List.of("success main " + Files.readString(GAMEADS), "complete"), answers());
        http.getQuery("http://ads-config.example/missing?", null, new Recorder());
        assertEquals(List.of("error", "complete"), answers());
        http.postQuery("http://ads-config.example/act?", Map.of("key", "value"), new Recorder());
        assertEquals(List.of("error", "complete"), answers());
        // The path was recorded as "/act?". Splitting on space or "?" gives "/act", so it still
        // matches.
        assertEquals(List.of("POST /act? key=value"), Host.requests("/act"));
    }

    @Test
    public void umengAndAppLogReceiveTheEvents() throws Exception {
        // The list is static and outlives earlier tests, so it is emptied first.
        MobclickAgent.events.clear();
        UMManager umeng = UMManager.getInstance();
        umeng.init(app);
        umeng.countEvent("Level_OV");
        umeng.behaviorEvent("Level_Item", Map.of("level", 3));
        assertEquals(List.of("Level_OV", "Level_Item {level=3}"), MobclickAgent.events);
        // Both values are set before TeaReportUtil.init, which should read them into
        // AppLog.config.
        InitConfig.getInstance().setTTApplogAppid("app_7");
        setChannel("channel_b");
        TeaReportUtil.getInstance().init(app);
        assertEquals(List.of("app_7", "channel_b"), List.of(AppLog.config.getAid(), AppLog.config.getChannel()));
        TeaReportUtil.getInstance().reportEvent("level_up", new JSONObject().put("level", 3));
        // AppLog.events is static, so only the last entry is checked.
        assertEquals("level_up {\"level\":3}", AppLog.events.get(AppLog.events.size() - 1));
    }

    @Test
    public void payResultCountsSuccessAndFailure() {
        UMManager.getInstance().init(app);
        // 0 expects the success events, and 5 expects the failure ones.
        for (int result : new int[]{0, 5}) {
            MobclickAgent.events.clear();
            PayReportUtil.getInstance().pay("item_" + result);
            PayReportUtil.getInstance().payResult(result);
            // For result 5 this gives " {ItemID=item_5}", so the list expects Pay_Fail_OV and
            // "Pay_Fail_Item {ItemID=item_5}".
            String item = " {ItemID=item_" + result + "}";
            String outcome = result == 0 ? "Pay_Success_" : "Pay_Fail_";
            assertEquals(List.of("Pay_Request_OV", "Pay_Request_Item" + item, outcome + "OV", outcome + "Item" + item),
                    MobclickAgent.events);
        }
    }

    private void setChannel(String channel) {
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", channel);
        // Replaces the application meta data in the shadow package info, which is where the code
        // looks up UMENG_CHANNEL.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private List<String> send(String path, HttpMethod method) {
        // GET and POST both send key=value, which goes in the query for GET and in the body for
        // POST.
        com.velvorix.molib.httplib.HttpManager.getInstance().doRequest(new RequestClient.Builder()
                .setHost("http://localhost/").setPath(path).setMethod(method).setParams(Map.of("key", "value"))
                .setAdapter(new ResponseStringAdapter()).setCallback(new Recorder()).apply());
        return answers();
    }

    private List<String> answers() {
        // The method blocks until complete arrives, then copies the events and clears them, so the
        // next call starts with an empty list.
        Host.await(() -> events.contains("complete"));
        List<String> answer = new ArrayList<>(events);
        events.clear();
        return answer;
    }

    private static boolean matches(String request, String[] pairs, int from) {
        // From "GET /load?pid=p1 ..." the second token is the path with its query. A dummy host is
        // added in front so that Uri can parse it.
        Uri uri = Uri.parse("http://host" + request.split(" ")[1]);
        // Steps by two from index from, reading each name at i and its value at i+1. A parameter
        // that is absent gives null, which fails the match.
        return IntStream.iterate(from, i -> i < pairs.length, i -> i + 2)
                .allMatch(i -> pairs[i + 1].equals(uri.getQueryParameter(pairs[i])));
    }

    /**
     * Implements the callbacks of both HTTP libraries, mapping each one onto the same event
     * strings so answers() can serve both.
     */
    private class Recorder implements ResponseCallback<String>, HttpManager.OnRequestListener<String> {
        public void success(String body) { events.add("success " + body); }
        public void fail(String error) { events.add("fail " + error); }
        public void complete() { events.add("complete"); }
        public void onSuccess(String body) { success((Looper.getMainLooper().isCurrentThread() ? "main " : "") + body); }
        public void onError(String error) { events.add("error"); }
        public void onComplete() { complete(); }
    }
}

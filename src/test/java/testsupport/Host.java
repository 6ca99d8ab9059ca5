package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dalnetra.interactionlib.http.HttpManager;
import com.dalnetra.interactionlib.http.SdkDownLoadManager;
import com.dalnetra.interactionlib.http.ThreadPoolManager;
import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.InitConfig;
import com.velvorix.molib.manager.RewardVideoAdManager;
import com.velvorix.molib.util.SharedPreferenceUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import localserver.LocalServer;

/** The game's part in the tests: the local server, the start, and waiting for the code's threads. */
public final class Host {
    /**
     * Set by startGame or directly by a test; stop clears it.
     */
    public static LocalServer server;

    private Host() {
    }

    /** Starts the local server and the game's activity, then calls the start and waits for the ad list. */
    public static Activity startGame() throws Exception {
        server = new LocalServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the code at the local server before init starts its first requests.
        InitConfig.getInstance().setDomain("http://localhost/");
        GlobalManager.init(activity);
        // The ad list has arrived only when it is ready and no longer loading.
        await(() -> adsManagerFlag("isDataReady") && !adsManagerFlag("isLoading"));
        return activity;
    }

    /** One of AdsManager's private flags: isLoading (the ad list is being fetched) or isDataReady. */
    public static boolean adsManagerFlag(String name) {
        try {
            Field flag = AdsManager.class.getDeclaredField(name);
            flag.setAccessible(true);
            return flag.getBoolean(AdsManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the code's threads, stops the server and forgets the singletons (and FileProvider's
     * roots), as a new process would.
     */
    public static void stop() throws Exception {
        Field pool = ThreadPoolManager.class.getDeclaredField("POOL");
        pool.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
        // Lets the code's pool finish first, so that no task of this test reaches a stopped server
        // or the next test's singletons.
        await(() -> executor.getActiveCount() == 0);
        if (server != null) {
            server.stop();
            server = null;
        }
        // A static value that would otherwise leak into the next test.
        DownloadManager.setReportArgs(null);
        reset(AdsManager.class, "instance");
        reset(DownloadManager.class, "instance");
        reset(HttpManager.class, "instance");
        reset(SdkDownLoadManager.class, "ourInstance");
        reset(SharedPreferenceUtil.class, "mSharedPreferencesUtil");
        reset(RewardVideoAdManager.class, "instance");
        // FileProvider caches its path roots per authority in a static map.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // Only works on static, non-final fields.
        f.set(null, null);
    }

    /** Runs the main looper until condition holds, while the code's own threads go on. */
    public static void await(BooleanSupplier condition) {
        // After 15 seconds the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks queued on the main looper so far; tasks posted later by other threads
            // need another pass, hence the loop.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The requests that the local server recorded on path. */
    public static List<String> requests(String path) {
        // Splits on a space or '?' and takes index 1: "GET /gameads?game=g" gives "/gameads".
        return server.requests().stream().filter(r -> r.split("[ ?]")[1].equals(path)).collect(Collectors.toList());
    }
}

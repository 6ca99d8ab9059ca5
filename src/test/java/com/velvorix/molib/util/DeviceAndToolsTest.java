/*
 * Tests device and utility helpers against Robolectric's application: DeviceInfo with its stored
 * UUID, PackageUtil, SharedPreferenceUtil, and the interaction-library Tools, ImageUtils and
 * MediaUtils. Most tests compare helper output with values read straight from the environment,
 * such as display metrics, package name and connectivity. target/server/promoted.apk is read from
 * disk to resolve a package name. The MEID test rewrites Build.VERSION.SDK_INT and restores it in
 * finally, so later tests see the real level.
 */
package com.velvorix.molib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalnetra.interactionlib.tools.ImageUtils;
import com.dalnetra.interactionlib.tools.MediaUtils;
import com.dalnetra.interactionlib.tools.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void deviceInfoDescribesThisDeviceAndKeepsItsUuid() {
        DeviceInfo.getInstance().initDeviceInfo(app);
        Map<String, Object> map = DeviceInfo.getInstance().getDeviceInfoMap();
        assertEquals(List.of(app.getPackageName(), Build.VERSION.SDK_INT, Build.MODEL, Locale.getDefault().toLanguageTag()),
                List.of(map.get("packageName"), map.get("os"), map.get("model"), map.get("lan")));
        String uuid = (String) map.get("uuid");
        // The UUID is 36 hex-and-hyphen characters, then "||" and digits. The same string comes
        // back from getUUID_Time and from shared preferences, so it is persisted.
        assertTrue(uuid.matches("[0-9a-f-]{36}\\|\\|\\d+"));
        assertEquals(uuid, DeviceInfo.getInstance().getUUID_Time());
        assertEquals(uuid, DeviceInfoSharedPreferences.getInstance().getUUID(app));
    }

    @Test
    public void onAndroid5To7AFourteenDigitDeviceIdIsTheMeid() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("A0000012345678");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to N (API 24). With that level and the 14-character device id above,
        // the id is reported as MEID and the IMEI stays "".
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            DeviceInfo.getInstance().initDeviceInfo(app);
            assertEquals(List.of("A0000012345678", ""), List.of(DeviceInfo.getInstance().getMEID(), DeviceInfo.getInstance().getIMEI()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void packageUtilReadsAnApksPackage() {
        assertEquals("com.example.promoted", PackageUtil.getInstance().getPackageName(app, "target/server/promoted.apk"));
        // A missing file yields null rather than an exception.
        assertNull(PackageUtil.getInstance().getPackageName(app, "target/server/missing.apk"));
    }

    @Test
    public void sharedPreferenceUtilKeepsEachKindOfValue() {
        SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance(app);
        preferences.putSP("text", "value");
        preferences.putIntSP("int", 7);
        preferences.putLongSP("long", 1L << 40);
        preferences.putBoolean("flag", true);
        preferences.putSP("gone", "soon");
        preferences.removeSP("gone");
        // Each type reads back as stored, and a removed string key reads as "" rather than null.
        assertEquals(List.of("value", 7, 1L << 40, true, ""), List.of(preferences.getSP("text"), preferences.getIntSP("int"),
                preferences.getLongSP("long"), preferences.getBooleanSP("flag"), preferences.getSP("gone")));
    }

    @Test
    public void toolsDescribeThisDeviceAndApp() throws Exception {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertArrayEquals(new int[]{metrics.widthPixels, metrics.heightPixels}, Tools.getWH(app));
        assertTrue(Tools.isAppLikeInstalled(app, app.getPackageName()));
        assertFalse(Tools.isAppLikeInstalled(app, "com.example.absent"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, Tools.getActivity());
        // getDir returns the files directory path with the given suffix appended.
        assertEquals(app.getFilesDir() + "/mdht/apk", Tools.getDir(app, "/mdht/apk"));
        // With the APK copied to mdht/apk/ad_1001.apk under the files directory, getPackageName
        // resolves the package from the bare id "ad_1001".
        Files.copy(Path.of("target/server/promoted.apk"),
                Files.createDirectories(app.getFilesDir().toPath().resolve("mdht/apk")).resolve("ad_1001.apk"));
        assertEquals("com.example.promoted", Tools.getPackageName(app, "ad_1001"));
    }

    @Test
    public void isNetworkAvailableFollowsConnectivity() {
        assertTrue(Tools.isNetworkAvailable(app));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Marking every reported network as disconnected must turn availability false.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(Tools.isNetworkAvailable(app));
    }

    @Test
    public void imageUtilsShrinksOnlyImagesLargerThanTheScreen() throws Exception {
        int[] screen = Tools.getWH(app);
        // The first size is 4W by 2H, for a screen W by H, so the sample size is max(4, 2) = 4 and
        // the result is W by H/2. The second size is half the screen, so the sample size is 1 and
        // it is decoded unchanged.
        int[][] sizes = {{screen[0] * 4, screen[1] * 2}, {screen[0] / 2, screen[1] / 2}};
        for (int[] size : sizes) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB), "png", png);
            Bitmap bitmap = new ImageUtils().getCompressBitmap(app, new ByteArrayInputStream(png.toByteArray()));
            // This mirrors the expected rule: only a width above the screen triggers shrinking,
            // and the sample size is the larger integer ratio.
            int inSampleSize = size[0] > screen[0] ? Math.max(size[0] / screen[0], size[1] / screen[1]) : 1;
            assertEquals(size[0] / inSampleSize, bitmap.getWidth());
            assertEquals(size[1] / inSampleSize, bitmap.getHeight());
        }
    }

    @Test
    public void mediaUtilsTurnsTheVolumeOnAndOff() {
        MediaPlayer player = new MediaPlayer();
        MediaUtils.openVoice(player);
        // openVoice sets both channels to 1 and closeVoice sets both to 0.
        assertTrue(shadowOf(player).getLeftVolume() == 1f && shadowOf(player).getRightVolume() == 1f);
        MediaUtils.closeVoice(player);
        assertTrue(shadowOf(player).getLeftVolume() == 0f && shadowOf(player).getRightVolume() == 0f);
    }
}

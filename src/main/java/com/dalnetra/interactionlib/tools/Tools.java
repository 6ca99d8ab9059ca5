package com.dalnetra.interactionlib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {



    /**
     * 适配7.0以下
     *
     * @param context
     * @param file
     */
    public static void installApk(Context context, File file) {
        if (context == null) return;
        // On Android 7.0 and later, a file URI in an intent throws FileUriExposedException for
        // apps targeting N+, so use installApkAbove7 there.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 适配7.0以上
     *
     * @param context
     * @param file
     */
    public static void installApkAbove7(Context context, File file) {
        if (context == null) return;
        // The authority must match a FileProvider declared as packageName + ".fileProvider", and
        // the file must lie under a path it exports. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);
        } else {
            intent = new Intent();
        }
        // setAction replaces any action passed to the constructor, so both branches launch
        // ACTION_VIEW.
        intent.setAction(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI without its own access to this
        // app's files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */

    public static String getPackageName(Context context, String url) {
        // For example, url "abc" on Android 7+ reads <filesDir>/mdht/apk/abc.apk. The method
        // returns null when the file is missing or not a valid archive.
        String filePath = getDir(context, "/mdht/apk") + "/" + url + ".apk";
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.packageName;
        }
        return null;
    }

    /**
     * 获取字符串的MD5值
     *
     * @param str
     * @return
     */
    private static String getStrMD5(String str) {
        if (str == null) {
            return null;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new BigInteger(1, messageDigest.digest()).toString(16);
    }

    /**
     * 得到应用的缓存目录（内部缓存，外部缓存）
     *
     * @param context  上下文
     * @param dirName  文件夹名
     * @return
     */
    public static String getDir(Context context, String dirName) {
        // Android N and later use the app-private files directory; older versions use the external
        // storage root. dirName is appended as is, so it must start with "/".
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                context.getFilesDir().toString() : Environment.getExternalStorageDirectory().toString()) + dirName;
    }

    private static File getPathFile(String url) {
        String fileName = url.substring(url.lastIndexOf("/"));
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    /**
     * 删除不必要的文件
     *
     * @param url
     */
    public static void rmoveFile(String url){
        File pathFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), url);
        // The boolean result of delete is not checked, so the log line below runs whether or not a
        // file was removed.
        pathFile.delete();
        Log.d("downloadmanager", "删除成功");

    }
    /**
     * 判断某个app是否已经安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppLikeInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // From Android 11, this list holds only packages visible to the app under
        // package-visibility rules.
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PackageInfo pInfo = list.get(i);
                // This is a substring match, so "com.foo" also matches an installed "com.foobar".
                if (pInfo.packageName.contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 获取屏幕的宽高（像素）
     * @param context
     * @return int[] 数组中索引0位宽，索引1位高
     */
    public static int[] getWH(Context context) {
        int[] wh = new int[2];
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        wh[0] = dm.widthPixels;
        wh[1] = dm.heightPixels;
        return wh;
    }

    /**
     * 获取当前activity
     * @return
     */
    public static Activity getActivity() {
        // Reads framework-internal fields by reflection and returns the first record not marked
        // paused. Null comes back when none qualifies or any lookup fails, including when newer
        // Android blocks these hidden fields.
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities;
            // mActivities is a HashMap before KitKat and an ArrayMap after. Both are Maps, so only
            // the cast differs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activities = (HashMap) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap) activitiesField.get(activityThread);
            }
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否联网
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getAllNetworkInfo is deprecated since API 23. True means some network reports
            // CONNECTED, not that the internet is reachable.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}

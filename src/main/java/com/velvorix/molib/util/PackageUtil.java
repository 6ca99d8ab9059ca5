/*
 * Reads the package name from an APK file on disk without installing it, through a stateless
 * singleton.
 */
package com.velvorix.molib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    /**
     * 初始化PackageUtil函数
     */
    private PackageUtil(){
    }
    /**
     * 返回PackageUtil单例对象
     * @return PackageUtil对象
     */
    public static PackageUtil getInstance(){
        return PackageUtil.SingletonHolder.sInstance;
    }
    /**
     * 单例对象PackageUtil的声明
     */
    private static class SingletonHolder {
        private static final PackageUtil sInstance = new PackageUtil();
    }

    /**
     * @Description 根据apk的路径获取包名
     */
    public String getPackageName(Context context, String apkPath) {
        // getPackageArchiveInfo returns null for a file it cannot parse, and the method then
        // returns null; the GET_ACTIVITIES flag requests activity data that this method does not
        // read.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return null;
    }
}

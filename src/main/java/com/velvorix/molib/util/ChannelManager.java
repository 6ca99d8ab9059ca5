/*
 * Looks up a string in the application's manifest meta-data through the package manager.
 * GlobalManager uses it to read the channel.
 */
package com.velvorix.molib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelManager {
    private static final ChannelManager sInstance = new ChannelManager();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return sInstance;
    }

    /**
     * @return the application's manifest meta-data under key, or null when it has none
     */
    public String getChannel(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application has no meta-data or the key is absent. Bundle.getString
            // also gives null when the value is not a String, such as a number.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

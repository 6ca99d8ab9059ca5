// Stand-in for ByteDance's AppLog SDK (not served): it keeps the settings and the events it is given,
// where a test can read them, and logs them.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final String TAG = "AppLog";
    public static InitConfig config;
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.d(TAG, "init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
        Log.d(TAG, event + " " + params);
    }
}

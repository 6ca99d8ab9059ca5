// Stand-in for Umeng analytics (not served): it keeps the events it is given, where a test can read
// them, and logs them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        record(eventId + " " + map);
    }

    private static void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}

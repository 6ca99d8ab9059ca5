/*
 * Keeps the context from init and passes it with each event to MobclickAgent. Events sent before
 * init go with a null context.
 */
package com.velvorix.umlib;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Hands counted and behaviour events to Umeng analytics.
 */
public class UMManager {
    private static final UMManager sInstance = new UMManager();
    private Context mContext;

    private UMManager() {
    }

    public static UMManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void countEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    public void behaviorEvent(String eventId, Map<String, Object> map) {
        MobclickAgent.onEventObject(mContext, eventId, map);
    }
}

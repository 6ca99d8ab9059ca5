/*
 * init stores the activity and its application in static fields, which the getters return and
 * which are null before init. It then starts device info, Umeng, the two report utilities, the
 * interaction ad manager and MoPub rewarded video, in that order. Calling init again replaces both
 * fields and runs every step again.
 */
package com.velvorix.molib.manager;

import android.app.Activity;
import android.app.Application;

import com.dalnetra.interactionlib.manager.AdsManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.velvorix.molib.util.ChannelManager;
import com.velvorix.molib.util.DeviceInfo;
import com.velvorix.molib.util.ReportUtil;
import com.velvorix.molib.util.TeaReportUtil;
import com.velvorix.umlib.UMManager;

/**
 * The start: the game calls init once, before anything else. It keeps the activity and its
 * application and sets going the parts that nothing else starts.
 */
public class GlobalManager {
    /**
     * The manifest meta-data key that ChannelManager reads for the channel.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static Activity sActivity;
    private static Application sApplication;

    private GlobalManager() {
    }

    public static void init(Activity activity) {
        sActivity = activity;
        sApplication = activity.getApplication();
        DeviceInfo.getInstance().initDeviceInfo(sApplication);
        UMManager.getInstance().init(sApplication);
        TeaReportUtil.getInstance().init(sApplication);
        ReportUtil.getInstance().init();
        // DeviceInfo is initialised above, before its version name and uid are read here. The
        // channel is null when the manifest has no such key.
        AdsManager.getInstance().init(sApplication, sApplication.getPackageName(),
                DeviceInfo.getInstance().getVersionName(),
                ChannelManager.getInstance().getChannel(CHANNEL_KEY, sApplication),
                DeviceInfo.getInstance().getUid());
        AdsManager.getInstance().initSdkReceive(activity);
        MoPubRewardedVideos.initializeRewardedVideo(activity);
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Application getApplication() {
        return sApplication;
    }
}

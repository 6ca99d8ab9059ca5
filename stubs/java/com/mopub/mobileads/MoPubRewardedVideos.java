// Stand-in for the MoPub SDK (not served). MoPub's server, which names the custom event for an ad
// unit, is not here: every ad unit is served through this project's own custom event TTRewardVideo
// with the server extras {"adunit": <ad unit>}. Loads run later on the main looper, as MoPub answers
// after its server round trip.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MoPubRewardedVideos {
    private static final String TAG = "MoPubRewardedVideos";
    private static Activity sActivity;
    private static final Map<String, CustomEventRewardedVideo> sEvents = new HashMap<>();

    public static void initializeRewardedVideo(Activity activity) {
        sActivity = activity;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.setListener(listener);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CustomEventRewardedVideo event = new TTRewardVideo();
                Map<String, Object> localExtras = new HashMap<>();
                Map<String, String> serverExtras = new HashMap<>();
                serverExtras.put("adunit", adUnitId);
                sEvents.put(adUnitId, event);
                MoPubRewardedVideoManager.serve(event.getClass(), event.getAdNetworkId(), adUnitId);
                try {
                    if (event.checkAndInitializeSdk(sActivity, localExtras, serverExtras)) {
                        event.loadWithSdkInitialized(sActivity, localExtras, serverExtras);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "load failed: " + e);
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(event.getClass(), event.getAdNetworkId(),
                            MoPubErrorCode.VIDEO_CACHE_ERROR);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        CustomEventRewardedVideo event = sEvents.get(adUnitId);
        return event != null && event.hasVideoAvailable();
    }

    public static void showRewardedVideo(String adUnitId) {
        if (hasRewardedVideo(adUnitId)) {
            sEvents.get(adUnitId).showVideo();
        } else {
            MoPubRewardedVideoManager.playbackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }
}

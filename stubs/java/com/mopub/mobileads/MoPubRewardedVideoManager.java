// Stand-in for the MoPub SDK (not served): custom events report here by their class and network id;
// each event goes to the app's listener under the ad unit that the custom event serves.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MoPubRewardedVideoManager {
    private static MoPubRewardedVideoListener sListener;
    private static final Map<String, String> sAdUnits = new HashMap<>();

    static void setListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    static void serve(Class<?> eventClass, String networkId, String adUnitId) {
        sAdUnits.put(key(eventClass, networkId), adUnitId);
    }

    static void playbackError(String adUnitId, MoPubErrorCode errorCode) {
        if (sListener != null) {
            sListener.onRewardedVideoPlaybackError(adUnitId, errorCode);
        }
    }

    private static String key(Class<?> eventClass, String networkId) {
        return eventClass.getName() + "/" + networkId;
    }

    private static String adUnit(Class<?> eventClass, String networkId) {
        return sAdUnits.get(key(eventClass, networkId));
    }

    public static void onRewardedVideoLoadSuccess(Class<?> eventClass, String networkId) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadSuccess(adUnit(eventClass, networkId));
        }
    }

    public static void onRewardedVideoLoadFailure(Class<?> eventClass, String networkId, MoPubErrorCode errorCode) {
        if (sListener != null) {
            sListener.onRewardedVideoLoadFailure(adUnit(eventClass, networkId), errorCode);
        }
    }

    public static void onRewardedVideoStarted(Class<?> eventClass, String networkId) {
        if (sListener != null) {
            sListener.onRewardedVideoStarted(adUnit(eventClass, networkId));
        }
    }

    public static void onRewardedVideoPlaybackError(Class<?> eventClass, String networkId, MoPubErrorCode errorCode) {
        playbackError(adUnit(eventClass, networkId), errorCode);
    }

    public static void onRewardedVideoClicked(Class<?> eventClass, String networkId) {
        if (sListener != null) {
            sListener.onRewardedVideoClicked(adUnit(eventClass, networkId));
        }
    }

    public static void onRewardedVideoClosed(Class<?> eventClass, String networkId) {
        if (sListener != null) {
            sListener.onRewardedVideoClosed(adUnit(eventClass, networkId));
        }
    }

    public static void onRewardedVideoCompleted(Class<?> eventClass, String networkId, MoPubReward reward) {
        if (sListener != null) {
            sListener.onRewardedVideoCompleted(Collections.singleton(adUnit(eventClass, networkId)), reward);
        }
    }
}

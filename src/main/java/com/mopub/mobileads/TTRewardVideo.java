/*
 * Adapts a RewardVideo object to the MoPub custom rewarded-video contract. Loading builds a fresh
 * RewardVideo from the activity and loads the ad unit named by the "adunit" server extra.
 * Availability checks and showing go to that same instance. SDK setup always reports true, and no
 * lifecycle listener is given.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.velvorix.molib.mopubad.RewardVideo;
import com.mopub.common.LifecycleListener;

import java.util.Map;

public class TTRewardVideo extends CustomEventRewardedVideo {

    private RewardVideo mRewardVideo;

    @Override
    protected boolean hasVideoAvailable() {
        // Precondition: loadWithSdkInitialized must have run first, because mRewardVideo is only
        // assigned there.
        return mRewardVideo.hasRewardVideo();
    }

    @Override
    protected void showVideo() {
        mRewardVideo.show();
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity,
                                          Map<String, Object> localExtras,
                                          Map<String, String> serverExtras) throws Exception {

        mRewardVideo = new RewardVideo(activity);
        // The in-house slot id is always empty here; only the ad unit varies.
        String apkPid = "";
        // Gives null when the server extras have no "adunit" key, and that null is passed to load
        // unchanged.
        String adunit = serverExtras.get("adunit");

        mRewardVideo.load(apkPid, adunit);
    }

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity,
                                            Map<String, Object> localExtras,
                                            Map<String, String> serverExtras) throws Exception {
        return true;
    }

    @Override
    protected String getAdNetworkId() {
        return "tt_id";
    }

    @Override
    protected void onInvalidate() {}

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }
}

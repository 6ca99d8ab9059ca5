/*
 * Each call returns a new instance, so callers never share a rewarded-video source; the two
 * methods differ only in the class they create.
 */
package com.velvorix.molib.manager;

import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.mads.MDMopubRewardVideo;
import com.velvorix.molib.mopubad.MopubRewardVideo;

/**
 * Makes a fresh rewarded-video source for each load.
 */
public class ADFactory {

    public static IMoRewardVideo getMopubRewardVideo() {
        return new MopubRewardVideo();
    }

    public static IMoRewardVideo getMDMopubRewardVideo() {
        return new MDMopubRewardVideo();
    }
}

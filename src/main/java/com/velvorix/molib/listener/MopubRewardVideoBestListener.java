package com.velvorix.molib.listener;

/**
 * Each callback receives the slot id given to load.
 */
public interface MopubRewardVideoBestListener {

    void onRewardedVideoLoadSuccess(String mopub);

    void onRewardedVideoLoadFailure(String mopub);

    void onRewardedVideoStarted(String mopub);

    void onRewardedVideoPlaybackError(String mopub);

    void onRewardedVideoClicked(String mopub);

    void onRewardedVideoClosed(String mopub);

    void onRewardedVideoCompleted(String mopub);


}

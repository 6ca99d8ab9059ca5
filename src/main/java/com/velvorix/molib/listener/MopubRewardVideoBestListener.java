/*
 * Receives reward-video events tagged only with a network slot id. MDMopubRewardVideo reports a
 * load failure under its fixed slot name rather than the caller's id.
 */
package com.velvorix.molib.listener;

public interface MopubRewardVideoBestListener {

    void onRewardedVideoLoadSuccess(String mopubPid);

    void onRewardedVideoLoadFailure(String mopubPid);

    void onRewardedVideoStarted(String mopubPid);

    void onRewardedVideoPlaybackError(String mopubPid);

    void onRewardedVideoClicked(String mopubPid);

    void onRewardedVideoClosed(String mopubPid);

    void onRewardedVideoCompleted(String mopubPid);


}

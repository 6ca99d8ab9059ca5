/*
 * Receives full-screen video lifecycle events, each tagged with the app slot id and network slot
 * id. Every callback but onError also carries the ad's interaction type as an int. onError gets an
 * error code and a message instead.
 */
package com.velvorix.molib.listener;

public interface FullScreenVideoListener {


    void onError(String apkPid, String ttPid, int code, String errorMsg);

    /**
     * 广告视频素材加载到内存的回调
     */
    void onFullScreenVideoAdLoad(String apkPid, String ttPid, int interactionType);

    void onFullScreenVideoCached(String apkPid, String ttPid);

    void onAdShow(String apkPid, String ttPid, int interactionType);

    void onAdVideoBarClick(String apkPid, String ttPid, int interactionType);

    void onAdClose(String apkPid, String ttPid, int interactionType);

    void onVideoComplete(String apkPid, String ttPid, int interactionType);

    void onSkippedVideo(String apkPid, String ttPid, int interactionType);
}

/*
 * Receives reward-video events tagged with the app slot id and network slot id. Every callback but
 * onError carries an int type, and onError gets an error code and message instead. Reward
 * verification, playback completion and playback errors come as separate events.
 */
package com.velvorix.molib.listener;

//字节跳动
public interface RewardVideoAdListener {

    void onError(String apkPid, String ttPid, int code, String errorMsg);



    /**
     * 广告视频素材加载到内存的回调
     */
    void onRewardVideoAdLoad(String apkPid, String ttPid, int type);

    void onRewardVideoCached(String apkPid, String ttPid);

    void onAdShow(String apkPid, String ttPid, int type);

    void onAdVideoBarClick(String apkPid, String ttPid, int type);

    void onAdClose(String apkPid, String ttPid, int type);

    void onVideoComplete(String apkPid, String ttPid, int type);

    void onVideoError(String apkPid, String ttPid, int type);

    void onRewardVerify(String apkPid, String ttPid, int type);

    void onSkippedVideo(String apkPid, String ttPid, int type);
}

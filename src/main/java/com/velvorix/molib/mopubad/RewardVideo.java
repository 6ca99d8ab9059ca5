/*
 * Loads and shows a rewarded video through the bytedance open ad SDK for one Activity. It
 * republishes the SDK's events in three ways: to MoPubRewardedVideoManager under
 * TTRewardVideo.class with the id "tt_id", to ReportUtil, and to UMManager with the slot map built
 * in load. load resets the readiness flag, builds the AdSlot and analytics map, and registers a
 * load listener. A successful load stores the ad, attaches the download listener and then the
 * playback listener, and show needs that stored ad. Apk downloads started from the ad are tracked
 * between the download listener and onAdClose, which reports a finished download once the ad is
 * closed.
 */
package com.velvorix.molib.mopubad;

import android.app.Activity;
import android.text.TextUtils;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.TTAdManagerHolder;
import com.velvorix.molib.util.ChannelManager;
import com.velvorix.molib.util.DeviceInfo;
import com.velvorix.molib.util.LogUtil;
import com.velvorix.molib.util.PackageUtil;
import com.velvorix.molib.util.ReportUtil;
import com.velvorix.umlib.UMManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.TTRewardVideo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RewardVideo {

    private TTAdNative mTTAdNative;
    private Activity mActivity;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * The readiness flag returned by hasRewardVideo. It is set by a successful load or cache
     * callback. It is cleared at the start of load, by show, and by load error, close, completion,
     * playback error and skip.
     */
    private boolean hasRewardVideo;
    private static final String TAG = "RewardVideo";
    private String mApkPid;
    private String mTTPid;
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * The slot attributes rebuilt by each load and sent with every UMManager behavior event,
     * including those from the interaction callbacks.
     */
    private Map<String, Object> map;
    /**
     * The time in milliseconds of the last accepted download-finished callback. It starts at 0, so
     * the first finished download is always accepted.
     */
    private long mDownloadFinishLastTime;
    /**
     * The path and name of the last accepted finished download. They stay set until the next ad
     * close reports them and clears them.
     */
    private String mDownApkPath;
    private String mDownApkName;

    public RewardVideo(Activity activity) {
        this.mActivity = activity;
        // The Activity given here is used both to create the ad loader and later to display the ad
        // in show.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
    }

    public void load(String apkPid, final String ttPid) {
        // The flag is cleared at the start of every load, so hasRewardVideo reports false while
        // the new request is pending, even if an older ad object is still held.
        hasRewardVideo = false;
        //创建广告请求参数AdSlot,具体参数含义参考文档
        mApkPid = apkPid;
        mTTPid = ttPid;
        // The reward amount 3 set here matches the amount passed to MoPubReward.success in
        // onVideoComplete.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttPid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1080)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("")//用户id,必传参数
                .setMediaExtra("") //附加参数，可选
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        map = new HashMap<>();
        map.put("SlotID", ttPid);
        map.put("Type", "RewardVideo");
        String channelId = ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication());
        map.put("ChannelID", channelId);
        map.put("UID", DeviceInfo.getInstance().getUid());

        ReportUtil.getInstance().reportLoad(ttPid, ADType.REWARDVIDEO, ADSRC.TT);
        UMManager.getInstance().countEvent("Ad_Load_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Slot", map);
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                hasRewardVideo = false;
                // Load outcomes are mirrored into MoPubRewardedVideoManager under
                // TTRewardVideo.class and the fixed id "tt_id". Every event mirrored there uses
                // that same id, whatever ttPid was loaded.
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(TTRewardVideo.class, "tt_id", MoPubErrorCode.VIDEO_CACHE_ERROR);
                // The SDK message is URL-encoded as UTF-8 before reporting; for example "no fill"
                // becomes "no+fill". If encoding throws, the report carries the empty string.
                String encodeMessage = "";
                try {
                    encodeMessage = URLEncoder.encode(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ReportUtil.getInstance().reportAdErrorEvent(ttPid, "onError", code, encodeMessage, ADType.REWARDVIDEO, ADSRC.TT);
                UMManager.getInstance().countEvent("Ad_Load_Fail_OV");
                UMManager.getInstance().behaviorEvent("Ad_Load_Fail_Slot", map);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The stored ad is what show plays. It is replaced on each successful load and is
                // never cleared.
                mTTRewardVideoAd = ad;
                hasRewardVideo = true;
                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(TTRewardVideo.class, "tt_id");
                ReportUtil.getInstance().reportAdEvent(ttPid, "onRewardVideoAdLoad", ADType.REWARDVIDEO, ADSRC.TT);
                UMManager.getInstance().countEvent("Ad_Load_Success_OV");
                UMManager.getInstance().behaviorEvent("Ad_Load_Success_Slot", map);
                // The download listener is attached to each newly loaded ad before the interaction
                // listener, so downloads started from this ad are tracked.
                setDownloadListener();
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.d(TAG, "onAdShow");
                        MoPubRewardedVideoManager.onRewardedVideoStarted(TTRewardVideo.class, "tt_id");
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onAdShow", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Show_Success_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Show_Success_Slot", map);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d(TAG, "onAdVideoBarClick");
                        MoPubRewardedVideoManager.onRewardedVideoClicked(TTRewardVideo.class, "tt_id");
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onAdVideoBarClick", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Click_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Click_Slot", map);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d(TAG, "onAdClose");
                        hasRewardVideo = false;
                        MoPubRewardedVideoManager.onRewardedVideoClosed(TTRewardVideo.class, "tt_id");
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onAdClose", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Close_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Close_Slot", map);
                        //关闭广告之后根据mDownApkPath有没有值判断是否有apk下载完成
                        if (!TextUtils.isEmpty(mDownApkPath)) {
                            // The package name is read from the apk file at the stored path, so it
                            // reflects the downloaded file rather than the app name the SDK
                            // passed.
                            String packageName = PackageUtil.getInstance().getPackageName(GlobalManager.getApplication(), mDownApkPath);
                            LogUtil.d(TAG, "download apk package name is " + packageName);
                            ReportUtil.getInstance().reportDownloadFinish(ttPid, mDownApkName, packageName, "onDownloadFinish", ADType.REWARDVIDEO);
                            // Clearing both fields makes each accepted download report at most
                            // once, on the first close after it finished.
                            mDownApkName = "";
                            mDownApkPath = "";
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.d(TAG, "onVideoComplete");
                        hasRewardVideo = false;

                        // Completion is the only place this class passes a reward to MoPub, named
                        // "reward" with amount 3. Reward verification and skip below do not
                        // forward anything to MoPubRewardedVideoManager.
                        MoPubRewardedVideoManager.onRewardedVideoCompleted(TTRewardVideo.class, "tt_id", MoPubReward.success("reward", 3));
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onVideoComplete", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Video_Copplete_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Video_Copplete_Slot", map);
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d(TAG, "onVideoError");
                        hasRewardVideo = false;
                        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(TTRewardVideo.class, "tt_id", MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onVideoError", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Show_Fail_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Show_Fail_Slot", map);
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only analytics are recorded here, and the verify flag, amount and name
                        // passed in are not read.
                        LogUtil.d(TAG, "onRewardVerify");
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onRewardVerify", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Video_Verify_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Video_Verify_Slot", map);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d(TAG, "onSkippedVideo");
                        // A skip clears readiness and records analytics but sends no event to
                        // MoPubRewardedVideoManager.
                        hasRewardVideo = false;
                        ReportUtil.getInstance().reportAdEvent(ttPid, "onSkippedVideo", ADType.REWARDVIDEO, ADSRC.TT);
                        UMManager.getInstance().countEvent("Ad_Video_Skip_OV");
                        UMManager.getInstance().behaviorEvent("Ad_Video_Skip_Slot", map);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // Caching also marks the ad ready, so the flag turns true on either the load or
                // the cache callback, whichever arrives.
                hasRewardVideo = true;
                ReportUtil.getInstance().reportAdEvent(ttPid, "onRewardVideoCached", ADType.REWARDVIDEO, ADSRC.TT);
                UMManager.getInstance().countEvent("Ad_Video_Cache_OV");
                UMManager.getInstance().behaviorEvent("Ad_Video_Cache_Slot", map);
            }
        });
    }

    private void setDownloadListener() {
        mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.d(TAG, "onIdle");

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // An active download is only logged; paused and failed downloads below are also
                // reported to ReportUtil with mTTPid and the app name.
                LogUtil.d(TAG, "onDownloadActive  " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d(TAG, "onDownloadPaused  " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
                ReportUtil.getInstance().reportDownloadEvent(mTTPid, appName, "onDownloadPaused", ADType.REWARDVIDEO);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d(TAG, "onDownloadFailed  " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
                ReportUtil.getInstance().reportDownloadEvent(mTTPid, appName, "onDownloadFailed", ADType.REWARDVIDEO);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.d(TAG, "onDownloadFinished  " + totalBytes + "  " + fileName + "  " + appName);
                long time = System.currentTimeMillis();
                // Finished callbacks within 5500 ms of the last accepted one are ignored. For
                // example, a callback at t=10000 is accepted and sets the time to 10000; one at
                // 13000 (3000 later) is dropped; one at 16000 (6000 later) is accepted and
                // overwrites the stored name and path.
                if (time - mDownloadFinishLastTime > 5500) {
                    mDownloadFinishLastTime = time;
                    LogUtil.d(TAG, "onDownloadFinished apkPid: " + "totalBytes: " + totalBytes + " ,fileName: " + fileName + " ,appName: " + appName);
                    mDownApkName = appName;
                    mDownApkPath = fileName;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.d(TAG, "onInstalled  " + fileName + "  " + appName);
                // An install is reported at once with the package name read from the installed
                // file, apart from the finished-download report sent on close.
                String packageName = PackageUtil.getInstance().getPackageName(GlobalManager.getApplication(), fileName);
                ReportUtil.getInstance().reportDownloadFinish(mTTPid, appName, packageName, "onInstalled", ADType.REWARDVIDEO);
            }
        });
    }

    public void show() {
        // This needs a successful load, since mTTRewardVideoAd is only assigned in
        // onRewardVideoAdLoad. The flag is cleared right after the call, so the same ad reads as
        // not ready afterwards. The show report records the request, not the display, which
        // arrives later through onAdShow.
        mTTRewardVideoAd.showRewardVideoAd(mActivity);
        hasRewardVideo = false;
        ReportUtil.getInstance().reportShow(mTTPid, ADType.REWARDVIDEO, ADSRC.TT);
        UMManager.getInstance().countEvent("Ad_Show_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Slot", map);
    }

    public boolean hasRewardVideo() {
        return hasRewardVideo;
    }
}

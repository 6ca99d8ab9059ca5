/*
 * Serves the reward-video contract through the AdsManager library, registering itself as the
 * library's reward callback. load records the pids, takes the activity from GlobalManager and
 * builds a reporting map that show and every callback reuse. Each step then feeds the listener,
 * ReportUtil and UMManager counters. All library calls use REWARD_PID, so the pids passed in only
 * label reports and listener events.
 */
package com.velvorix.molib.mads;

import android.app.Activity;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.util.ChannelManager;
import com.velvorix.molib.util.DeviceInfo;
import com.velvorix.molib.util.LogUtil;
import com.velvorix.molib.util.ReportUtil;
import com.velvorix.umlib.UMManager;
import com.dalnetra.interactionlib.inter.IRewardCallback;
import com.dalnetra.interactionlib.manager.AdsManager;

import java.util.HashMap;
import java.util.Map;

//mopub
public class MDMopubRewardVideo implements IMoRewardVideo, IRewardCallback {
    private static final String TAG = "MDMopubRewardVideo";

    /**
     * Fixed SDK slot name; the mopubPid argument is used only for reporting and listener
     * callbacks. A load failure reaches the listener under this name, so that
     * RewardVideoAdManager does not fall back again.
     */
    public static final String REWARD_PID = "rewardVideo_mdht";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private MopubRewardVideoBestListener mListener;
    private Activity mActivity;
    private String mApkPid;
    private String mMopubPid;
    /**
     * Reporting fields built by load. show and the callbacks send this same map, so they carry the
     * slot id of the latest load even when show is given a different one.
     */
    private Map<String, Object> map;


    public MDMopubRewardVideo() {
    }

    @Override
    public void load(String apkPid, String mopubPid) {
        // Taken at load time and reused by show, so show needs a prior load.
        mActivity = GlobalManager.getActivity();

        mApkPid = apkPid;
        mMopubPid = mopubPid;
        map = new HashMap<>();
        map.put("SlotID", mopubPid);
        map.put("Type", "RewardVideo");
        // Channel read under the UMENG_CHANNEL key from the application object.
        map.put("ChannelID", ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication()));
        map.put("UID", DeviceInfo.getInstance().getUid());

        LogUtil.d(TAG, "load 广告");
        // Passing this makes the callback methods below receive the results of this load, show and
        // playback.
        AdsManager.getInstance().loadReward(mActivity, REWARD_PID, this);
        ReportUtil.getInstance().reportLoad(mopubPid, ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Load_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Slot", map);
    }

    @Override
    public void show(String apkPid, String mopubPid) {
        LogUtil.d(TAG, "show 广告");
        AdsManager.getInstance().showReward(mActivity, REWARD_PID);
        // The report uses the mopubPid given to show, while the behavior event uses the map built
        // at load.
        ReportUtil.getInstance().reportShow(mopubPid, ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Show_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Slot", map);
    }

    @Override
    public boolean hasRewardVideo(String apkPid, String mopubPid) {
        // Both arguments are ignored, and readiness is the library's state for the fixed slot.
        return AdsManager.getInstance().isRewardReady(REWARD_PID);
    }

    @Override
    public void setRewardVideoListener(MopubRewardVideoBestListener listener) {
        mListener = listener;
    }

    @Override
    public void onConfigLoading() {
        // A config that is still loading counts as a load failure and goes through onError, as a
        // config error does.
        onError("no ads onConfigLoading");
    }

    @Override
    public void onConfigError(String msg) {
        onError(msg);
    }


    @Override
    public void onError(String errorMsg) {
        LogUtil.d(TAG, "onError  " + mMopubPid);
        mListener.onRewardedVideoLoadFailure(REWARD_PID);
        // Every library error is reported with one fixed code and counted as a load failure,
        // whatever stage raised it.
        ReportUtil.getInstance().reportAdErrorEvent(mMopubPid, "onError", 90909, errorMsg, ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Load_Fail_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Fail_Slot", map);
    }

    @Override
    public void onRewardAdLoad(String adid) {
        LogUtil.d(TAG, "onRewardAdLoad  " + mMopubPid);
        // Unlike onError, success goes to the listener under the caller's pid.
        mListener.onRewardedVideoLoadSuccess(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onRewardVideoAdLoad", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Load_Success_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Success_Slot", map);
    }

    /**
     * Caching is not reported, because onRewardAdLoad already signals load success to the
     * listener.
     */
    @Override
    public void onRewardVideoCached(String adid) {

    }

    @Override
    public void onShow(String adid) {
        LogUtil.d(TAG, "onShow  " + mMopubPid);
        mListener.onRewardedVideoStarted(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onAdShow", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Show_Success_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Success_Slot", map);
    }

    @Override
    public void onClick(String adid) {
        LogUtil.d(TAG, "onClick " + mMopubPid);
        mListener.onRewardedVideoClicked(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onAdVideoBarClick", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Click_OV");
        UMManager.getInstance().behaviorEvent("Ad_Click_Slot", map);
    }

    @Override
    public void onClose(String adid) {
        LogUtil.d(TAG, "onRewardedVideoClosed   " + mMopubPid);
        // Completion reaches the listener here, just before close, rather than in onComplete.
        // Listeners therefore see completed and then closed at each close.
        mListener.onRewardedVideoCompleted(mMopubPid);
        mListener.onRewardedVideoClosed(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onAdClose", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Close_OV");
        UMManager.getInstance().behaviorEvent("Ad_Close_Slot", map);
    }

    @Override
    public void onComplete(String adid) {
        // Playback end is only recorded for reporting, because the listener hears completion at
        // onClose.
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onVideoComplete", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Video_Copplete_OV");
        UMManager.getInstance().behaviorEvent("Ad_Video_Copplete_Slot", map);
    }

    @Override
    public void onVideoError(String adid) {
        LogUtil.d(TAG, "onRewardedVideoPlaybackError  " + mMopubPid + "  ");
        // Playback errors reach the listener but are counted as show failures in analytics.
        mListener.onRewardedVideoPlaybackError(mMopubPid);
        ReportUtil.getInstance().reportAdEvent(mMopubPid, "onVideoError", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        UMManager.getInstance().countEvent("Ad_Show_Fail_OV");
        UMManager.getInstance().behaviorEvent("Ad_Show_Fail_Slot", map);
    }


}

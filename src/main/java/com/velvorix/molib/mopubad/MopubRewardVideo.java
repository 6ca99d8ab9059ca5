/*
 * Drives MoPub's static rewarded-video API for one slot and turns its events into analytics. load
 * starts the MoPub request and builds the map of slot attributes (slot id, type, channel id and
 * device uid) that each later UMManager behavior event sends. show plays only when MoPub reports a
 * cached ad; otherwise it reports a playback error to the listener. setRewardVideoListener
 * installs a MoPubRewardedVideoListener whose callbacks pass each event to the stored
 * MopubRewardVideoBestListener with only the ad unit id, then record it through ReportUtil and
 * UMManager. load should run before events arrive, because map is only built there.
 */
package com.velvorix.molib.mopubad;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.util.ChannelManager;
import com.velvorix.molib.util.DeviceInfo;
import com.velvorix.molib.util.MainThread;
import com.velvorix.molib.util.ReportUtil;
import com.velvorix.umlib.UMManager;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MopubRewardVideo implements IMoRewardVideo {
    private MopubRewardVideoBestListener mListener;
    private String mApkPid;
    private String mMopubPid;
    private static final String TAG = "MopubRewardVideo";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * The slot attributes built by load and sent as the payload of every UMManager behavior event
     * in this class.
     */
    private Map<String, Object> map;

    @Override
    public void load(String apkPid, String mopubPid) {
        mApkPid = apkPid;
        mMopubPid = mopubPid;
        MoPubRewardedVideos.loadRewardedVideo(mopubPid);
        // The map is rebuilt on each load, so events after a second load carry the newer slot id
        // and channel.
        map = new HashMap<>();
        map.put("SlotID", mopubPid);
        map.put("Type", "RewardVideo");
        // The channel id is read under the CHANNEL_KEY name from the application returned by
        // GlobalManager.
        String channelId = ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication());
        map.put("ChannelID", channelId);
        map.put("UID", DeviceInfo.getInstance().getUid());
        ReportUtil.getInstance().reportLoad(mopubPid, ADType.REWARDVIDEO, ADSRC.MOPUB);
        UMManager.getInstance().countEvent("Ad_Load_OV");
        UMManager.getInstance().behaviorEvent("Ad_Load_Slot", map);
    }

    @Override
    public void show(final String apkPid, final String mopubPid) {
        // Readiness is checked against MoPub's cache for mopubPid. The actual showRewardedVideo
        // call is handed to MainThread.run, while the show report and UMManager events are
        // recorded at once on the calling thread, before playback starts.
        if (MoPubRewardedVideos.hasRewardedVideo(mopubPid)) {
            MainThread.run(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideos.showRewardedVideo(mopubPid);
                }
            });
            ReportUtil.getInstance().reportShow(mopubPid, ADType.REWARDVIDEO, ADSRC.MOPUB);
            UMManager.getInstance().countEvent("Ad_Show_OV");
            UMManager.getInstance().behaviorEvent("Ad_Show_Slot", map);
        } else {
            // With no cached ad, the caller learns of it only through a playback error, and only
            // if a listener was set.
            if (this.mListener != null) {
                this.mListener.onRewardedVideoPlaybackError(mopubPid);
            }
        }
    }

    @Override
    public boolean hasRewardVideo(String apkPid, String mopubPid) {
        // apkPid is ignored here, so readiness depends solely on MoPub's cache for the given ad
        // unit id.
        return MoPubRewardedVideos.hasRewardedVideo(mopubPid);
    }

    @Override
    public void setRewardVideoListener(MopubRewardVideoBestListener listener) {
        this.mListener = listener;
        // Registration goes through the static MoPubRewardedVideos API rather than this object.
        // Each callback reads mListener when it fires and forwards to it first, then records the
        // event with ReportUtil and UMManager using the map from the last load.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                mListener.onRewardedVideoLoadSuccess(adUnitId);
                ReportUtil.getInstance().reportAdEvent(adUnitId, "onRewardVideoAdLoad", ADType.REWARDVIDEO, ADSRC.MOPUB);
                UMManager.getInstance().countEvent("Ad_Load_Success_OV");
                UMManager.getInstance().behaviorEvent("Ad_Load_Success_Slot", map);
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode moPubErrorCode) {
                mListener.onRewardedVideoLoadFailure(adUnitId);
                // The MoPub error is reported both as its integer code and as its string form,
                // while the listener only receives the ad unit id.
                ReportUtil.getInstance().reportAdErrorEvent(adUnitId, "onError", moPubErrorCode.getIntCode(), moPubErrorCode.toString(), ADType.REWARDVIDEO, ADSRC.MOPUB);
                UMManager.getInstance().countEvent("Ad_Load_Fail_OV");
                UMManager.getInstance().behaviorEvent("Ad_Load_Fail_Slot", map);
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
                mListener.onRewardedVideoStarted(adUnitId);
                ReportUtil.getInstance().reportAdEvent(adUnitId, "onAdShow", ADType.REWARDVIDEO, ADSRC.MOPUB);
                UMManager.getInstance().countEvent("Ad_Show_Success_OV");
                UMManager.getInstance().behaviorEvent("Ad_Show_Success_Slot", map);
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode moPubErrorCode) {
                mListener.onRewardedVideoPlaybackError(adUnitId);
                ReportUtil.getInstance().reportAdEvent(adUnitId, "onVideoError", ADType.REWARDVIDEO, ADSRC.MOPUB);
                UMManager.getInstance().countEvent("Ad_Show_Fail_OV");
                UMManager.getInstance().behaviorEvent("Ad_Show_Fail_Slot", map);
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
                mListener.onRewardedVideoClicked(adUnitId);
                ReportUtil.getInstance().reportAdEvent(adUnitId, "onAdVideoBarClick", ADType.REWARDVIDEO, ADSRC.MOPUB);
                UMManager.getInstance().countEvent("Ad_Click_OV");
                UMManager.getInstance().behaviorEvent("Ad_Click_Slot", map);
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
                mListener.onRewardedVideoClosed(adUnitId);
                ReportUtil.getInstance().reportAdEvent(adUnitId, "onAdClose", ADType.REWARDVIDEO, ADSRC.MOPUB);
                UMManager.getInstance().countEvent("Ad_Close_OV");
                UMManager.getInstance().behaviorEvent("Ad_Close_Slot", map);
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward moPubReward) {
                // MoPub reports completion for a set of ad unit ids, but only the first id the
                // iterator yields is forwarded. For example {"slotA"} forwards "slotA", and an
                // empty set forwards "".
                String id = "";
                Iterator<String> iterator = adUnitIds.iterator();
                if (iterator.hasNext()) {
                    id = iterator.next();
                }
                mListener.onRewardedVideoCompleted(id);
                ReportUtil.getInstance().reportAdEvent(id, "onVideoComplete", ADType.REWARDVIDEO, ADSRC.MOPUB);
                // These event names are sent exactly as written, so renaming them changes what the
                // analytics side receives.
                UMManager.getInstance().countEvent("Ad_Video_Copplete_OV");
                UMManager.getInstance().behaviorEvent("Ad_Video_Copplete_Slot", map);
            }
        });
    }
}

/*
 * Wraps the TT ad SDK's full-screen video so callers can load, check and show one ad at a time.
 * The constructor builds the SDK request object from the activity. load sends a request and relays
 * the SDK callbacks to the FullScreenVideoListener, tagged with the pids of that load. A
 * successful load stores the ad and sets the ready flag, which show, an error and the ad's close,
 * complete and skip callbacks clear. show and setDownloadListener act on the stored ad, so each
 * needs a load that has reached onFullScreenVideoAdLoad first.
 */
package com.velvorix.molib.mads;

import android.app.Activity;

import com.velvorix.molib.iml.tt.DownLoadListener;
import com.velvorix.molib.iml.tt.IFullScreenVideo;
import com.velvorix.molib.listener.FullScreenVideoListener;
import com.velvorix.molib.manager.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideo implements IFullScreenVideo {
    private String mApkPid;
    private String mTTPid;
    private Activity mActivity;
    private FullScreenVideoListener mListener;
    /**
     * Ready flag returned by hasRewardVideo. It is true only between a successful load and the
     * ad's show, close, completion or skip, an error, or a new load.
     */
    private boolean hasRewardVideo;
    private TTAdNative mTTAdNative;
    /**
     * Ad from the most recent successful load. show and setDownloadListener act on it, and the
     * interaction callbacks compare against it to tell whether a newer ad has replaced theirs.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;




    public FullScreenVideo(Activity activity) {
        mActivity = activity;
        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
    }

    @Override
    public void load(final String apkPid, final String ttPid) {
        // Clearing the flag first makes hasRewardVideo report false while the request is in
        // flight, even if an earlier ad was never shown.
        hasRewardVideo = false;
        mApkPid = apkPid;
        mTTPid = ttPid;
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTTPid) //广告id
                .setSupportDeepLink(true)
                .setOrientation(2) //必填，表示期望视频的播放方向：横屏
                .build();
        //调用loadFullScreenVideoAd加载广告
        /*
        * loadFullScreenVideoAd 请求广告，调用成功后，请求结果在FullScreenVideoAdListener中返回
        * */
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Every callback here dereferences mListener, so setFullScreenVidelListener must be
            // called before load. Each reports the pids of its own load, even after a newer load.
            @Override
            public void onError(int code, String message) {
                mListener.onError(apkPid, ttPid, code, message);
                hasRewardVideo = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Replacing the stored ad means the callbacks of the previous ad no longer match
                // in the == checks below, so they leave the flag alone.
                mTTFullScreenVideoAd = ad;
                hasRewardVideo = true;
                // Read once here, so every interaction callback of this ad reports this same
                // value.
                final int interactionType = mTTFullScreenVideoAd.getInteractionType();
                mListener.onFullScreenVideoAdLoad(apkPid, ttPid, interactionType);
                //设置广告全屏交互回调
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        mListener.onAdShow(apkPid, ttPid, interactionType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        mListener.onAdVideoBarClick(apkPid, ttPid, interactionType);
                    }

                    @Override
                    public void onAdClose() {
                        mListener.onAdClose(apkPid, ttPid, interactionType);
                        // A closed ad cannot be shown again, so the slot is no longer ready,
                        // unless a newer ad has loaded since.
                        if (mTTFullScreenVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        mListener.onVideoComplete(apkPid, ttPid, interactionType);
                        if (mTTFullScreenVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        mListener.onSkippedVideo(apkPid, ttPid, interactionType);
                        if (mTTFullScreenVideoAd == ad) {
                            hasRewardVideo = false;
                        }
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
//                广告的video素材已缓存到本地。此时，可调用show方法播放广告。
                mListener.onFullScreenVideoCached(apkPid, ttPid);
            }
        });


    }

    @Override
    public void show() {
        //在获取到广告后展示
        mTTFullScreenVideoAd.showFullScreenVideoAd(mActivity);
        // Cleared right after the show request, so hasRewardVideo stops offering this ad before
        // any SDK callback arrives.
        hasRewardVideo = false;
    }

    @Override
    public boolean hasRewardVideo() {
        return hasRewardVideo;
    }

    @Override
    public void setFullScreenVidelListener(FullScreenVideoListener listener) {
        mListener = listener;
    }

    @Override
    public void setDownloadListener(final DownLoadListener downLoadListener) {
        // Registered on the ad stored now, so call this after a successful load and again after
        // each new one. Unlike the load callbacks, these read mApkPid and mTTPid when each event
        // fires, so they report the pids of the latest load.
        mTTFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                downLoadListener.onIdle(mApkPid,mTTPid);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                downLoadListener.onDownloadActive(mApkPid,mTTPid,totalBytes,currBytes,fileName,appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                downLoadListener.onDownloadPaused(mApkPid,mTTPid,totalBytes,currBytes,fileName,appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                downLoadListener.onDownloadFailed(mApkPid,mTTPid,totalBytes,currBytes,fileName,appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                downLoadListener.onDownloadFinished(mApkPid,mTTPid,totalBytes,fileName,appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                downLoadListener.onInstalled(mApkPid,mTTPid,fileName,appName);
            }
        });
    }
}

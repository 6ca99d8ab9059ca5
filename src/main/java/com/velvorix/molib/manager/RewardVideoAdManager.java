/*
 * Funnels a rewarded video through one shared manager that sits between an IMoRewardVideo source
 * and two consumers: a MopubRewardVideoBestListener and a UnityRewardedAdCallback. load takes the
 * primary source from ADFactory and stores both ids. setRewardVideoListener then registers the
 * manager itself on that source, so every source event comes back through the callback methods
 * here. Those methods forward each event to the listener and, for most events, to the Unity
 * callback. A load failure with an id other than MDMopubRewardVideo.REWARD_PID switches to the
 * fallback source from ADFactory and repeats the load with the stored ids. The needed order is
 * setUnityRewardedAdCallback, load, setRewardVideoListener, then hasRewardVideo and show.
 */
package com.velvorix.molib.manager;

import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.mads.MDMopubRewardVideo;
import com.google.unity.ads.UnityRewardedAdCallback;

public class RewardVideoAdManager implements IMoRewardVideo, MopubRewardVideoBestListener {

    private static RewardVideoAdManager instance;
    private IMoRewardVideo mRewardVideo;
    private MopubRewardVideoBestListener mListener;
    private String mApkPid;
    private String mMopubPid;
    private UnityRewardedAdCallback callback;

    /**
     * Double-checked locking creates the single shared instance on the first call, and every later
     * call returns that same object.
     */
    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdManager.class) {
                if (instance == null) {
                    instance = new RewardVideoAdManager();
                }
            }
        }
        return instance;
    }

    private RewardVideoAdManager() {

    }

    public void setUnityRewardedAdCallback(UnityRewardedAdCallback callback){
        this.callback = callback;
    }

    @Override
    public void load(String apkPid, String mopubPid) {
        // Each load fetches the primary source again and keeps both ids, so a failed load can be
        // replayed unchanged on the fallback source.
        mRewardVideo = ADFactory.getMopubRewardVideo();
        this.mApkPid = apkPid;
        this.mMopubPid = mopubPid;
        mRewardVideo.load(apkPid, mopubPid);
    }

    @Override
    public void show(String apkPid, String mopubPid) {
        // This needs a prior load, because mRewardVideo is only assigned in load or in the
        // fallback branch of onRewardedVideoLoadFailure.
        this.mRewardVideo.show(apkPid, mopubPid);
    }

    @Override
    public boolean hasRewardVideo(String apkPid, String mopubPid) {
        if (this.mRewardVideo != null) {
            return this.mRewardVideo.hasRewardVideo(apkPid, mopubPid);
        }
        return false;
    }

    @Override
    public void setRewardVideoListener(MopubRewardVideoBestListener listener) {
        this.mListener = listener;
        // The manager registers itself rather than the caller's listener, so events pass through
        // the methods below. This must run after load, because load replaces mRewardVideo and does
        // not register on the new source itself.
        this.mRewardVideo.setRewardVideoListener(this);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String mopubPid) {
        this.mListener.onRewardedVideoLoadSuccess(mopubPid);
        this.callback.onRewardedAdLoaded();
    }

    @Override
    public void onRewardedVideoLoadFailure(String mopubPid) {
        // Only a failure whose id equals REWARD_PID reaches the listener and the Unity callback.
        // Any other id triggers one retry on the fallback source, which is registered again before
        // loading, and whose own failure comes back here.
        if (mopubPid.equals(MDMopubRewardVideo.REWARD_PID)) {
            this.mListener.onRewardedVideoLoadFailure(mopubPid);
            this.callback.onRewardedAdFailedToLoad("ad load failed");
        } else {
            // fall back to the MD reward video source
            this.mRewardVideo = ADFactory.getMDMopubRewardVideo();
            this.mRewardVideo.setRewardVideoListener(this);
            this.mRewardVideo.load(this.mApkPid, this.mMopubPid);
        }
    }

    @Override
    public void onRewardedVideoStarted(String mopubPid) {
        this.mListener.onRewardedVideoStarted(mopubPid);
        this.callback.onRewardedAdOpened();
    }

    @Override
    public void onRewardedVideoPlaybackError(String mopubPid) {
        this.mListener.onRewardedVideoPlaybackError(mopubPid);
        this.callback.onRewardedAdFailedToShow("reward video show failed");
    }

    @Override
    public void onRewardedVideoClicked(String mopubPid) {
        this.mListener.onRewardedVideoClicked(mopubPid);
    }

    @Override
    public void onRewardedVideoClosed(String mopubPid) {
        this.mListener.onRewardedVideoClosed(mopubPid);
        // A reward of 1.0 named "reward" is granted on every close, before the closed callback,
        // whether or not onRewardedVideoCompleted fired.
        this.callback.onUserEarnedReward("reward", 1.0F);
        this.callback.onRewardedAdClosed();
    }

    @Override
    public void onRewardedVideoCompleted(String mopubPid) {
        this.mListener.onRewardedVideoCompleted(mopubPid);
    }
}

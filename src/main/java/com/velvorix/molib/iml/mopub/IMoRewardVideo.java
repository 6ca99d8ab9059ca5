/*
 * Declares a reward-video ad contract keyed by an app slot id and a network slot id: load, check
 * readiness, show, and set an event listener.
 */
package com.velvorix.molib.iml.mopub;

import com.velvorix.molib.listener.MopubRewardVideoBestListener;

//mopub
public interface IMoRewardVideo {
    public void load(String apkPid, String mopubPid);

    public void show(String apkPid, String mopubPid);

    public boolean hasRewardVideo(String apkPid, String mopubPid);

    public void setRewardVideoListener(MopubRewardVideoBestListener rewardVideoListener);
}

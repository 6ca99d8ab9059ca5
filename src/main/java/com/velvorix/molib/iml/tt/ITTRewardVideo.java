/*
 * Declares a reward-video ad loaded by slot ids. Show, readiness and the listener setters take no
 * ids, so they act on the last load.
 */
package com.velvorix.molib.iml.tt;

import com.velvorix.molib.listener.RewardVideoAdListener;

//字节跳动
public interface ITTRewardVideo {
    public void load(String apkPid, String ttPid);

    public void show();

    public boolean hasRewardVideo();

    public void setRewardVideoListener(RewardVideoAdListener rewardVideoListener);

    public void setDownloadListener(DownLoadListener downLoadListener);
}

/*
 * Declares a full-screen video ad that is loaded by slot ids. Show, readiness and the listener
 * setters take no ids, so they act on the last load.
 */
package com.velvorix.molib.iml.tt;

import com.velvorix.molib.listener.FullScreenVideoListener;

public interface IFullScreenVideo {
    public void load(String apkPid, String ttPid);

    public void show();

    public boolean hasRewardVideo();

    public void setFullScreenVidelListener(FullScreenVideoListener fullScreenVideoListener);

    public void setDownloadListener(DownLoadListener downLoadListener);
}

package com.velvorix.molib.iml.tt;

/**
 * Forwards app-download progress from an ad, prefixed with the app-side and platform slot ids so
 * callers can tell which ad it came from.
 */
public interface DownLoadListener {
    void onIdle(String mApkPid, String mTTPid);

    /**
     * Byte counts come straight from the ad SDK's download callback.
     */
    void onDownloadActive(String mApkPid, String mTTPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(String mApkPid, String mTTPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(String mApkPid, String mTTPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(String mApkPid, String mTTPid, long totalBytes, String fileName, String appName);

    void onInstalled(String mApkPid, String mTTPid, String fileName, String appName);
}

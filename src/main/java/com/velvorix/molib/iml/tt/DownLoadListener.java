/*
 * Receives app-download progress events from a downloadable ad. Each event is tagged with the app
 * slot id and network slot id it came from. Byte counts come with active, paused, failed and
 * finished events, and file and app names come with every event but idle.
 */
package com.velvorix.molib.iml.tt;

public interface DownLoadListener {
    void onIdle(String apkPid, String ttPid);

    void onDownloadActive(String apkPid, String ttPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(String apkPid, String ttPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(String apkPid, String ttPid, long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(String apkPid, String ttPid, long totalBytes, String fileName, String appName);

    void onInstalled(String apkPid, String ttPid, String fileName, String appName);
}

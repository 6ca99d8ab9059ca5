/*
 * Tracks APK download URLs so that each is fetched only once at a time, and turns download
 * progress messages into main-thread actions. A downloader claims a URL with addUrl, then calls
 * sendMessage with DOWN_START, DOWN_LOADING, DOWN_ERROR or DOWN_COMPLETE. The static handler logs
 * each message, and on error or completion it removes the URL so it can be claimed again. On
 * completion it also installs .apk files and, when setReportArgs has supplied a map, reports a
 * downloadComplete event.
 */
package com.dalnetra.interactionlib.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalnetra.interactionlib.tools.ReportUtil;
import com.dalnetra.interactionlib.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    /**
     * Set by the first getInstance call only; contexts passed later are ignored, and the handler
     * uses this one both to install and to reach the instance.
     */
    private static Context mContext;
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static DownloadManager instance;
    /**
     * Shared map set by setReportArgs; completion writes event=downloadComplete into it in place
     * before reporting.
     */
    private static Map<String, Object> reportParams;

    private DownloadManager(Context context) {
        this.mContext = context;
    }

    /**
     * Runs on the main thread whatever thread sent the message; msg.obj is the Object[] from
     * sendMessage, laid out per code as noted below.
     */
    private static Handler mDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] obj = (Object[]) msg.obj;
            switch (msg.what) {
                case DownloadManager.DOWN_START:
                    String startedUrl = (String) obj[0];
                    // obj is [url, Integer length]; the unboxing cast requires an Integer.
                    int fileLength = (int) obj[1];
                    Log.d(TAG, "开始下载" + startedUrl + " apk 大小：" + fileLength);

                    break;
                case DownloadManager.DOWN_LOADING:
                    // obj is [Double percent]; a boxed Integer here would fail the cast.
                    double progress = (double) obj[0];
                    Log.d(TAG, "下载进度=====" + progress + "%");
                    break;
                case DownloadManager.DOWN_ERROR:
                    // obj is [url]; a null url is logged but not removed.
                    String failedUrl = (String) obj[0];
                    Log.d(TAG, "下载失败" + failedUrl);
                    if (failedUrl != null) {
                        DownloadManager.getInstance(mContext).removeUrl(failedUrl);
                    }
                    break;
                case DownloadManager.DOWN_COMPLETE:
                    // obj is [File, url]; only URLs ending in .apk are installed, using the
                    // separate install path on API 24 and later.
                    File downloadedFile = (File) obj[0];
                    String downloadedUrl = (String) obj[1];
                    Log.d(TAG, "下载成功" + downloadedUrl);
                    if (downloadedUrl != null && downloadedUrl.endsWith(".apk")) {
                        //7.0及以上的安装 解决7.0系统报错的
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Tools.installApkAbove7(mContext, downloadedFile);
                        } else {
                            Tools.installApk(mContext, downloadedFile);
                        }
                    }

                    // The report and the removal both need a non-null url, and the report is sent
                    // only when setReportArgs supplied a map.
                    if (downloadedUrl != null) {
                        if (reportParams != null) {
                            reportParams.put("event", "downloadComplete");
                            ReportUtil.getInstance().reportAct(reportParams);
                        }
                        DownloadManager.getInstance(mContext).removeUrl(downloadedUrl);
                    }
                    break;
            }
        }
    };
    public static final int DOWN_START = 100;
    public static final int DOWN_LOADING = 101;
    public static final int DOWN_ERROR = 102;
    public static final int DOWN_COMPLETE = 103;


    /**
     * The varargs arrive as one Object[] that becomes msg.obj; obtainMessage reuses a pooled
     * Message already targeted at mDownHandler.
     */
    public void sendMessage(int what, Object... obj) {
        Message message = mDownHandler.obtainMessage(what, obj);//这里注意和Message.obtain()的区别
        mDownHandler.sendMessage(message);
    }

    /**
     * Double-checked creation; the first context given is the one kept.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * URLs currently downloading; addUrl adds an entry, and it is removed on error or completion.
     */
    private List<String> downUrlList = new ArrayList<>();

    public List<String> getDownUrlList() {
        if (downUrlList == null) {
            downUrlList = new ArrayList<>();
        }
        return downUrlList;
    }

    /**
     * Returns false when the URL is already listed, so a caller can skip a duplicate download.
     */
    public boolean addUrl(String url) {
        if (downUrlList.contains(url)) {
            return false;
        }
        downUrlList.add(url);
        return true;
    }

    /**
     * Reached from the handler on error or completion, which frees the URL for a later addUrl.
     */
    private void removeUrl(String url) {
        downUrlList = getDownUrlList();
        if (downUrlList != null && downUrlList.contains(url)) {
            downUrlList.remove(url);
            Log.d(TAG, "移除下载链接");
        }
    }

    public static void setReportArgs(Map<String, Object> reportArgs) {
        reportParams = reportArgs;
    }
}

/*
 * Downloads reward videos and APK files on ThreadPoolManager workers, naming each file by the hex
 * MD5 of its URL. downloadVideo and downloadApk first set the shared mDownDir field, and each save
 * method copies it into a local before queuing its task, so the directory is fixed when the task
 * is submitted. Any existing file with the same name is deleted before each download, so every run
 * starts from the first byte. Start, progress, completion and failure are reported through
 * DownloadManager messages; the video path also calls the IAdDownLoadListener and updates
 * isVideoValid, and finished results are recorded through SharedPreferenceUtil.
 */
package com.dalnetra.interactionlib.http;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnetra.interactionlib.inter.IAdDownLoadListener;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.velvorix.molib.util.SharedPreferenceUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import static com.dalnetra.interactionlib.conf.Config.VIDEO_DIR;

/**
 * SDK下载动作管理
 *
 */
public class SdkDownLoadManager {

    private static final String TAG = "SdkDownLoadManager";
    private File mDownDir;
    private static SdkDownLoadManager ourInstance;
    /**
     * Written on the worker thread: false after a failed video download and true after a completed
     * one, so it reflects the most recent video download to finish.
     */
    private boolean isVideoValid;

    public boolean isVideoValid() {
        return isVideoValid;
    }

    private SdkDownLoadManager() {
    }

    public static SdkDownLoadManager getInstance() {
        if (ourInstance == null) {
            synchronized (SdkDownLoadManager.class) {
                if (ourInstance == null) {
                    ourInstance = new SdkDownLoadManager();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 下载视频
     *
     * @param downloadurl 下载地址
     * @param context
     * @param listener    下载监听
     */
    public void downloadVideo(Context context, String downloadurl, IAdDownLoadListener listener) {
        // 文件存储目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 (N) files go under the app's internal files directory, for example
            // filesDir + "/mdht/reward"; on older versions they go under the external storage
            // root.
            mDownDir = new File(context.getFilesDir() + VIDEO_DIR);
        } else {
            String path = Environment.getExternalStorageDirectory() + VIDEO_DIR;
            mDownDir = new File(path);
        }
        // 判断文件夹是否存在
        if (!mDownDir.exists()) {
            // If mkdirs fails, opening the file later throws, and the task reports an error
            // instead of writing.
            mDownDir.mkdirs();
        }

        String md5 = getStrMD5(downloadurl);
        saveVideoFromHttp(downloadurl, md5, context, listener);
    }

    /**
     * 连接网络，下载视频，保存本地路径
     *
     * @param downloadurl
     * @param urlMD5
     */
    @SuppressWarnings("all")
    private void saveVideoFromHttp(final String downloadurl, final String urlMD5, final Context context, final IAdDownLoadListener listener) {
        // The directory is copied into a final local before queuing, so a later downloadVideo or
        // downloadApk call that reassigns mDownDir cannot move this task's file.
        final File downDir = mDownDir;
        // 通过线程池来执行网络请求任务
        ThreadPoolManager.executeTask(new Runnable() {
            public void run() {
                // onRequestStart and both onError overloads run on the worker thread; only
                // onSuccess is posted to the main thread.
                listener.onRequestStart(downloadurl);
                URL url;
                // 0、获得下载文件的保存路径
                final File saveFile = new File(downDir, urlMD5 + ".mp4");
                // 1、先判断文件是否存在
                if (saveFile.exists()) {
                    // 存在，先删除文件 再建立文件
                    saveFile.delete();
                }
                // 获得文件长度
                int fileLength = (int) saveFile.length();
                HttpURLConnection httpConn = null;
                RandomAccessFile raf = null;
                try {
                    // 2.进行网络连接
                    url = new URL(downloadurl);
                    httpConn = (HttpURLConnection) url.openConnection();
                    // Only GET and fixed Accept, language, charset and keep-alive headers are set,
                    // so the whole resource is fetched each time.
                    setHttpHeader(url, httpConn, fileLength, -1);
                    // A non-200 status clears isVideoValid, passes the numeric code to
                    // onError(int) and posts DOWN_ERROR; the finally block still disconnects.
                    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        isVideoValid = false;
                        listener.onError(httpConn.getResponseCode());
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadurl);
                        return;
                    }

                    // 3.得到要下载的文件流
                    InputStream is = httpConn.getInputStream();

                    // 可以获得下载文件的长度
                    int realLen = httpConn.getContentLength();
                    // The file was deleted above, so fileLength is 0 here and writing starts at
                    // the first byte. Mode "rwd" makes each write reach storage synchronously.
                    raf = new RandomAccessFile(saveFile, "rwd");
                    // 设置从什么位置开始写数据
                    raf.seek(fileLength);

                    byte[] buf = new byte[4096];
                    int len = 0;
                    int lastDegree = -1;
                    // 设置下载进度条
                    while ((len = is.read(buf)) != -1) {
                        raf.write(buf, 0, len);
                        fileLength += len;
                        // 当前下载百分比
                        final int p = realLen > 0 ? (int) (fileLength * 100L / realLen) : 0;
                        // 只在特定进度时发送进度消息
                        int degree = p / 10;
                        // p uses a long product, so fileLength * 100 cannot overflow int. Progress
                        // is sent only when the tens digit of the percentage first reaches 0, 5 or
                        // 10, which gives at most three DOWN_LOADING messages. Example with
                        // realLen 1000: a read bringing the total to 40 sends 4.0, reaching 520
                        // sends 52.0, and reaching 1000 sends 100.0. A read that jumps from 49% to
                        // 61% skips the middle message, and an unknown length (realLen -1) keeps p
                        // at 0, giving a single message.
                        if (degree != lastDegree && (degree == 0 || degree == 5 || degree == 10)) {
                            lastDegree = degree;
                            DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_LOADING, (double) p);
                        }

                    }
                    // 关闭当前下载流
                    if (is != null) {
                        is.close();
                    }
                    // 关闭缓存区
                    raf.close();

                    // The full absolute path is stored under "videoPath", replacing any earlier
                    // value.
                    SharedPreferenceUtil.getInstance(context).putSP("videoPath", saveFile.getAbsolutePath());
                    // onSuccess runs on the main thread with an empty first argument and the saved
                    // path.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess("", saveFile.getAbsolutePath());
                            Log.d(TAG, "下载完成后存储路径：" + saveFile.getAbsolutePath());

                        }
                    });
                    // 视频下载成功，可以播放
                    isVideoValid = true;
                    // After success is posted, the URL is registered with DownloadManager, and
                    // DOWN_COMPLETE is sent with the File and the URL.
                    DownloadManager.getInstance(context).addUrl(downloadurl);
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_COMPLETE, saveFile, downloadurl);
                } catch (Exception e) {
                    Log.e("mDownloadThread", e.toString());
                    // Any exception, including a failed connect or write, clears isVideoValid,
                    // calls onError with the exception text and posts DOWN_ERROR.
                    isVideoValid = false;
                    listener.onError(e.toString());
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadurl);
                } finally {
                    // raf is closed again here to cover the exception path; closing an already
                    // closed RandomAccessFile has no effect.
                    closeQuietly(raf);
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
        });

    }


    public void downloadApk(Context context, String downloadUrl) {
        // 文件存储目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDownDir = new File(context.getFilesDir() + "/mdht/apk");
        } else {
            String path = Environment.getExternalStorageDirectory() + "/mdht/apk";
            mDownDir = new File(path);
        }
        // 判断文件夹是否存在
        if (!mDownDir.exists()) {
            mDownDir.mkdirs();
        }
        String md5 = getStrMD5(downloadUrl);
        Log.d(TAG, "要下载的apk URL");
        // 判断是否是https
        if (downloadUrl.startsWith("https://")) {
            saveApkFromHttps(downloadUrl, md5, context);
        } else {
            saveApkFromHttp(downloadUrl, md5, context);
        }

    }


    /**
     * MD5加密
     *
     * @param url
     * @return
     */
    private String getStrMD5(String url) {
        // The hex string comes from a positive BigInteger, so leading zero nibbles are dropped: a
        // digest starting with byte 0x0a gives a name starting with "a", and names can be shorter
        // than 32 characters. Returns null for a null url or if MD5 is unavailable. The URL's
        // bytes use the default charset.
        if (url == null) return null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bi = new BigInteger(1, md5.digest());
        return bi.toString(16);
    }

    /**
     * A failing close is only logged, so cleanup in the finally blocks never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 设置 HTTP 请求头
     * @param url
     * @param httpConn
     * @param start
     * @param end
     */
    private void setHttpHeader(URL url, HttpURLConnection httpConn, int start, int end) {
        // Exceptions are swallowed, so a failing setRequestMethod leaves the connection on its
        // default method, which is also GET.
        try {
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            httpConn.setRequestProperty("Accept-Language", "zh-CN");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
        } catch (Exception e) {
        }
    }

    /**
     * 连接网络，下载APK，更新UI
     *
     * @param downloadurl
     * @param urlMD5
     */
    @SuppressWarnings("all")
    private void saveApkFromHttps(final String downloadurl, final String urlMD5, final Context context) {
        // Unlike saveApkFromHttp, this writes through a FileOutputStream and posts DOWN_LOADING
        // after every read, so a large file produces one message per read of up to 1024 bytes.
        // DOWN_START carries the content length, which is -1 when the server sends none.
        final File downDir = mDownDir;
        ThreadPoolManager.executeTask(new Runnable() {
            public void run() {
                URL url;
                HttpURLConnection httpConn = null;
                FileOutputStream os = null;
                try {
                    // 进行网络连接
                    url = new URL(downloadurl);
                    httpConn = (HttpURLConnection) url.openConnection();
                    // 获得下载文件的保存路径
                    final File saveFile = new File(downDir, urlMD5 + ".apk");
                    if (saveFile.exists()) {
                        // 存在，先删除文件 再建立文件
                        saveFile.delete();
                    }
                    // 获得文件长度
                    int fileLength = (int) saveFile.length();
                    setHttpHeader(url, httpConn, fileLength, -1);
                    // Only status 200 is downloaded; any other code posts DOWN_ERROR, and no file
                    // is written.
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 得到要下载的文件流
                        InputStream is = httpConn.getInputStream();

                        // 可以获得下载文件的长度
                        int realLen = httpConn.getContentLength();
                        // 更新UI
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_START, downloadurl, realLen);
                        int completeLoad = 0;
                        String fileName = saveFile.getAbsolutePath();
                        byte[] bs = new byte[1024];
                        int len;
                        os = new FileOutputStream(fileName);
                        // 设置下载进度条
                        while ((len = is.read(bs)) != -1) {
                            os.write(bs, 0, len);
                            completeLoad += len;
                            // 当前下载百分比
                            final int p = realLen > 0 ? (int) (completeLoad * 100L / realLen) : 0;
                            // Example: with realLen 2048 and 1024 bytes read so far, p = 50.
                            DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_LOADING, (double) p);
                        }
                        // 刷新缓存
                        os.flush();
                        // 关闭之前的流
                        os.close();
                        is.close();
                        // Only the MD5 name is stored under "apkPath"; unlike the video path, the
                        // stored value includes neither the directory nor the ".apk" suffix.
                        SharedPreferenceUtil.getInstance(context).putSP("apkPath", urlMD5);
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_COMPLETE, saveFile, downloadurl);
                    } else {
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadurl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadurl);
                } finally {
                    // Closes os again when an exception skipped the normal close.
                    closeQuietly(os);
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }

            }
        });

    }


    /**
     * 连接网络，下载APK，保存本地路径，更新UI
     *
     * @param downloadurl
     * @param urlMD5
     */
    @SuppressWarnings("all")
    private void saveApkFromHttp(final String downloadurl, final String urlMD5, final Context context) {
        // Follows the same steps as saveVideoFromHttp, including the 0/5/10 progress filtering. It
        // also sends DOWN_START first, reports only through DownloadManager messages and stores
        // the MD5 name rather than the path.
        final File downDir = mDownDir;
        // 通过线程池来执行网络请求任务
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                URL url;
                // 0、获得下载文件的保存路径
                final File saveFile = new File(downDir, urlMD5 + ".apk");
                // 1、先判断文件是否存在
                if (saveFile.exists()) {
                    // 存在，先删除文件 再建立文件
                    saveFile.delete();
                }
                // 获得文件长度
                int fileLength = (int) saveFile.length();
                HttpURLConnection httpConn = null;
                RandomAccessFile raf = null;
                try {
                    // 2.进行网络连接
                    url = new URL(downloadurl);
                    httpConn = (HttpURLConnection) url.openConnection();
                    setHttpHeader(url, httpConn, fileLength, -1);
                    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadurl);
                        return;
                    }

                    // 3.得到要下载的文件流
                    InputStream is = httpConn.getInputStream();

                    // 可以获得下载文件的长度
                    int realLen = httpConn.getContentLength();
                    // 更新UI
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_START, downloadurl, realLen);

                    raf = new RandomAccessFile(saveFile, "rwd");
                    // 设置从什么位置开始写数据
                    raf.seek(fileLength);

                    byte[] buf = new byte[4096];
                    int len = 0;
                    int lastDegree = -1;
                    // 设置下载进度条
                    while ((len = is.read(buf)) != -1) {
                        raf.write(buf, 0, len);
                        fileLength += len;
                        // 当前下载百分比
                        final int p = realLen > 0 ? (int) (fileLength * 100L / realLen) : 0;
                        // 只在特定进度时发送进度消息
                        int degree = p / 10;
                        if (degree != lastDegree && (degree == 0 || degree == 5 || degree == 10)) {
                            lastDegree = degree;
                            DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_LOADING, (double) p);
                        }

                    }
                    // 关闭当前下载流
                    if (is != null) {
                        is.close();
                    }
                    // 关闭缓存区
                    raf.close();
                    SharedPreferenceUtil.getInstance(context).putSP("apkPath", urlMD5);
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_COMPLETE, saveFile, downloadurl);

                } catch (Exception e) {
                    Log.e("mDownloadThread", e.toString());
                    // Any exception posts DOWN_ERROR, and the finally block closes raf and
                    // disconnects.
                    DownloadManager.getInstance(context).sendMessage(DownloadManager.DOWN_ERROR, downloadurl);
                } finally {
                    closeQuietly(raf);
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
        });

    }
}

/*
 * Runs form-encoded HTTP GET and POST requests on ThreadPoolManager workers and hands the results
 * back on the main thread. getQuery and postQuery turn a parameter map into key=value pairs joined
 * by '&', passing each value through String.valueOf and Uri.encode; GET appends the pairs to the
 * URL and POST sends them as the body. realQuery opens the connection, reads the whole response
 * into memory and posts every listener callback through one Handler on the main looper, so
 * callbacks arrive in the order they were posted.
 */
package com.dalnetra.interactionlib.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpManager {
    private final String TAG = HttpManager.class.getSimpleName();
    private int DEFAULT_ERROR_CODE = 0xff00;

    private static HttpManager instance;
    private Handler handler;
    private Context context;

    /**
     * The Handler is bound to the context's main looper, so every callback it posts runs on the UI
     * thread, whichever worker ran the request.
     */
    private HttpManager(Context context) {
        this.context = context;
        handler = new Handler(this.context.getMainLooper());
    }

    /**
     * Later calls return the first instance and ignore their context argument, so the context
     * passed on the first call is the one kept.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The url must already end in '?' or '&', as Config.URL does, because the pairs are appended
     * as they are. Example: {pid=3, game="a b"} gives "pid=3&game=a%20b". Keys are not encoded, a
     * null value becomes "null", pair order follows the map's iteration, and null or empty params
     * leave the url unchanged.
     */
    public void getQuery(String url, Map<String, Object> params, final OnRequestListener listener) {
        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(Uri.encode(String.valueOf(params.get(key))));
            }
        }
        query(url + sb, "GET", null, listener);
    }

    private void query(final String urlStr, final String method, final byte[] data, final OnRequestListener listener) {
        // 子线程请求网络
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                realQuery(urlStr, method, data, listener);
            }
        });
    }

    /**
     * 真正的网络请求
     *
     * @param urlStr   请求地址
     * @param method   请求方式 GET/POST
     * @param data     请求数据
     * @param listener 回调
     */
    private void realQuery(String urlStr, String method, byte[] data, final OnRequestListener listener) {
        // Callbacks are posted in a fixed order: onSuccess or onError first, then onComplete from
        // the finally block, which also runs after the early return. Because the main Handler runs
        // posts in order, onComplete always comes last.
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            Log.d(TAG, "REQUEST--->: " + urlStr);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 为 https 连接设置 SSL 套接字工厂
            initHttps(conn);
            if (method.equals("POST")) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");
            }
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            if (data != null && data.length > 0) {
                // Writing the body before getResponseCode sends it, and getResponseCode then
                // completes the request.
                conn.getOutputStream().write(data);
            }
            // 获取请求状态码
            int responseCode = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as onError("code
            // error"), and the body is not read.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError("code error");
                        }
                    }
                });

                return;
            }
            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            bis.close();
            is.close();
            if (listener != null) {
                handleJson(baos, listener);
            }

        } catch (final Exception e) {
            e.printStackTrace(System.err);
            Log.d(TAG, "Exception: " + e.toString());
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e.getMessage());
                    }
                });

            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
        }
    }

    private void handleJson(final ByteArrayOutputStream baos, final OnRequestListener listener) {
        // 在主线程回调返回的数据
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty body becomes onError instead of onSuccess, and onComplete still follows
                // it.
                if (baos == null || baos.size() <= 0) {
                    // 网络请求回来的数据就是空的
                    listener.onError("数据返回异常");
                    return;
                }
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String result = new String(baos.toByteArray());
                Log.d(TAG, "RESPONSE--->: " + result);
                listener.onSuccess(result);
            }
        });
    }

    private void initHttps(HttpURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        if (conn instanceof HttpsURLConnection) {
            SSLContext sc = SSLContext.getInstance("SSL");

            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());

            // 设置当前连接的SSL套接字工厂
            ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
        }
    }

    /**
     * Unlike getQuery, a non-null but empty map yields a zero-length body, which realQuery skips
     * writing, so the POST goes out with no body. The string is turned into bytes with the default
     * charset.
     */
    public void postQuery(final String urlStr, final Map<String, Object> params, final OnRequestListener listener) {
        byte[] data = null;
        if (params != null) {
            StringBuffer sb = new StringBuffer();
            for (String key : params.keySet()) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(Uri.encode(String.valueOf(params.get(key))));
            }
            data = sb.toString().getBytes();
        }
        query(urlStr, "POST", data, listener);
    }

    /**
     * HttpManager only ever passes the response text to onSuccess as a String, so for listeners
     * given to it T is String in practice.
     */
    public interface OnRequestListener<T> {
        /**
         * 主线程回调
         *
         * @param result
         */
        void onSuccess(T result);

        /**
         * 主线程回调
         *
         * @param error
         */
        void onError(String error);

        /**
         * 主线程回调
         */
        void onComplete();
    }
}

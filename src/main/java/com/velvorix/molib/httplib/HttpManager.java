/*
 * doRequest hands a RequestClient to a shared cached pool and returns at once. send then runs on a
 * pool thread. It passes host, path, encoded params, method, headers, callback and adapter through
 * the client's intercepter, opens the connection and writes any POST body. On status 200 it hands
 * the connection to the adapter; any other status or exception goes to callback.fail. complete
 * follows in every case.
 */
package com.velvorix.molib.httplib;

import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.IIntercepter;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends RequestClient requests off the main thread; the callbacks run on that thread.
 */
public class HttpManager {
    /**
     * An eager singleton, created when the class loads.
     */
    private static final HttpManager sInstance = new HttpManager();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return sInstance;
    }

    /**
     * Nothing is returned; results and errors reach the caller only through the client's callback.
     */
    public void doRequest(final RequestClient client) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(client);
            }
        });
    }

    private void send(RequestClient client) {
        IIntercepter intercepter = client.getIntercepter();
        String host = intercepter.requestHostIntercept(client.getHost());
        String path = intercepter.requestPathIntercept(client.getPath());
        // Params are encoded before the intercepter sees them. For example, {a=1} arrives as the
        // string "a=1".
        String query = intercepter.requestParamsIntercept(encode(client.getParams()));
        HttpMethod method = intercepter.requestMethodIntercept(client.getMethod());
        // Headers start as a new empty map, so only headers an intercepter adds are sent.
        Map<String, Object> headers = intercepter.requestHeaderIntercept(new HashMap<String, Object>());
        ResponseCallback callback = intercepter.requestCallbackIntercept(client.getCallback());
        IAdapter adapter = intercepter.requestAdapterIntercept(client.getAdapter());
        HttpURLConnection conn = null;
        try {
            // GET carries the query in the URL; POST leaves it out and sends it as the body below.
            URL url = new URL(method == HttpMethod.GET ? host + path + query : host + path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method.name());
            // A timeout throws, and the catch below turns it into a fail.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                // String.valueOf lets header values of any type be sent as text.
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            if (method == HttpMethod.POST) {
                // setDoOutput must come before getOutputStream. try-with-resources closes the body
                // before getResponseCode reads the answer.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; a 204, for example, becomes fail("response code 204").
            if (code == HttpURLConnection.HTTP_OK) {
                // The adapter reads the body and reports success or fail itself. A null adapter
                // throws here and ends up in the catch.
                adapter.dealStream(conn, callback);
            } else {
                callback.fail("response code " + code);
            }
        } catch (Exception e) {
            // A malformed URL, refused connection or read error arrives as the exception's
            // toString, such as a java.net.ConnectException message.
            callback.fail(e.toString());
        } finally {
            // conn stays null only when the URL or openConnection failed.
            if (conn != null) {
                conn.disconnect();
            }
            // complete is the last call after every attempt, whether it succeeded or failed.
            callback.complete();
        }
    }

    /**
     * Null params give an empty query. Each key and value is URL-encoded as UTF-8 and joined with
     * '&' in the map's iteration order, so {"a b"=1, "c"="x&y"} becomes "a+b=1&c=x%26y".
     */
    private static String encode(Map<String, Object> params) {
        if (params == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (query.length() != 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}

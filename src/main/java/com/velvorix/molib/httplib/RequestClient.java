/*
 * Holds one request for HttpManager. Builder collects the values with chained setters, and apply
 * copies them into a new client whose fields never change. HttpManager reads them through the
 * getters. Builder defaults: path "", method GET, a new HttpIntercepter. Host, params, adapter and
 * callback start null.
 */
package com.velvorix.molib.httplib;

import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.IIntercepter;
import com.velvorix.molib.httplib.iml.ResponseCallback;
import com.velvorix.molib.httplib.intercepter.HttpIntercepter;

import java.util.Map;

/**
 * One request for HttpManager: where it goes, what it carries and who handles the answer.
 */
public class RequestClient {
    private final String host;
    private final String path;
    private final HttpMethod method;
    /**
     * The caller's map reference is kept, not copied. Changes made to it before the pool thread
     * encodes it show up in the query.
     */
    private final Map<String, Object> params;
    private final IIntercepter intercepter;
    private final IAdapter adapter;
    private final ResponseCallback callback;

    /**
     * Takes the builder's values as they are at apply time, so later setter calls on the same
     * builder leave this client unchanged.
     */
    private RequestClient(Builder builder) {
        host = builder.host;
        path = builder.path;
        method = builder.method;
        params = builder.params;
        intercepter = builder.intercepter;
        adapter = builder.adapter;
        callback = builder.callback;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public IIntercepter getIntercepter() {
        return intercepter;
    }

    public IAdapter getAdapter() {
        return adapter;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * One builder can be reused: each apply makes a separate client from the current values.
     */
    public static class Builder {
        private String host;
        /**
         * An empty path means the URL is formed from the host alone, plus the query for GET.
         */
        private String path = "";
        private HttpMethod method = HttpMethod.GET;
        private Map<String, Object> params;
        /**
         * Each builder gets its own default intercepter, which hands every value on unchanged.
         */
        private IIntercepter intercepter = new HttpIntercepter();
        private IAdapter adapter;
        /**
         * Has no default. send calls fail or success and then complete on every path, so a
         * callback must be set.
         */
        private ResponseCallback callback;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setIntercepter(IIntercepter intercepter) {
            this.intercepter = intercepter;
            return this;
        }

        public Builder setAdapter(IAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setCallback(ResponseCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestClient apply() {
            return new RequestClient(this);
        }
    }
}

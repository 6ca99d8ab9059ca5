/*
 * Each hook returns its argument unchanged, so HttpManager sends exactly what the RequestClient
 * holds. Every new RequestClient.Builder installs this class. To alter a request, override a hook
 * in a subclass and set it on the builder.
 */
package com.velvorix.molib.httplib.intercepter;

import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.IIntercepter;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.util.Map;

/**
 * The default intercepter: it hands each value on unchanged.
 */
public class HttpIntercepter implements IIntercepter {
    @Override
    public String requestHostIntercept(String host) {
        return host;
    }

    @Override
    public String requestPathIntercept(String path) {
        return path;
    }

    @Override
    public String requestParamsIntercept(String params) {
        // Receives the already URL-encoded query string, not the params map.
        return params;
    }

    @Override
    public HttpMethod requestMethodIntercept(HttpMethod method) {
        return method;
    }

    @Override
    public Map<String, Object> requestHeaderIntercept(Map<String, Object> headerParams) {
        // HttpManager passes a new empty map, so this default adds no headers.
        return headerParams;
    }

    @Override
    public ResponseCallback requestCallbackIntercept(ResponseCallback responseCallback) {
        return responseCallback;
    }

    @Override
    public IAdapter requestAdapterIntercept(IAdapter adapter) {
        return adapter;
    }
}

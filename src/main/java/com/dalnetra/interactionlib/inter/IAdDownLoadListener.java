/*
 * Callbacks a download reports through: request start, progress, success with a saved path,
 * failure, error, completion and a click id.
 */
package com.dalnetra.interactionlib.inter;

public interface IAdDownLoadListener<T> {
    void onRequestStart(String url);

    void onSuccess(T t, String path);

    void onFail(T t);

    void onError(T t);

    void onProgress(double progress, double totalSize);

    void onComplete();

    void onClickId(String sid);
}

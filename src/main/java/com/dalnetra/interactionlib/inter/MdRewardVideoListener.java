/*
 * Listener for rewarded video events, each keyed by ad id; a load error carries both a status and
 * a code.
 */
package com.dalnetra.interactionlib.inter;

public interface MdRewardVideoListener {
    void onLoad(String ad_id);

    void onLoadError(String ad_id, int error_status, int error_code);

    void onVideoStart(String ad_id);

    void onVideoComplete(String ad_id);

    void onVideoClose(String ad_id);
    void onVideoError(String ad_id);
    void onVideoClick(String ad_id);
}

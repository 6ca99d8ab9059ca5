/*
 * Provides the full-screen video contract through the AdsManager interaction library instead of
 * the TT SDK. load, show and the readiness check all go through AdsManager, keyed by the same
 * fullScreen type string. Its callbacks are mapped onto FullScreenVideoListener using the pids
 * stored by the latest load, so an earlier load's events carry the newer pids.
 * setFullScreenVidelListener is needed before load, since every callback calls the listener.
 */
package com.velvorix.molib.mads;

import android.app.Activity;

import com.velvorix.molib.iml.tt.DownLoadListener;
import com.velvorix.molib.iml.tt.IFullScreenVideo;
import com.velvorix.molib.listener.FullScreenVideoListener;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.manager.AdsManager;

public class MDFullScreenVideo implements IFullScreenVideo {
    private static final String FULL_SCREEN_TYPE = "fullScreen";
    private String mApkPid;
    private String mTTPid;
    private Activity mActivity;
    private FullScreenVideoListener mListener;
    /**
     * Fixed value reported as the interaction type in every load, show, click and close event,
     * since these callbacks carry only an ad id.
     */
    private int mInteractionType = 126;



    public MDFullScreenVideo(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void load(String apkPid, String ttPid) {
        mApkPid = apkPid;
        mTTPid = ttPid;

        AdsManager.getInstance().loadInteraction(mActivity, FULL_SCREEN_TYPE, new IInteractionCallback() {
            @Override
            public void onConfigLoading() {
                // A config that is still loading counts as an error, so the listener gets onError
                // with the same code used for every failure here.
                mListener.onError(mApkPid, mTTPid, 12345678, "no ads onConfigLoading");
            }

            @Override
            public void onConfigError(String errorMsg) {
                mListener.onError(mApkPid, mTTPid, 12345678, errorMsg);
            }

            @Override
            public void onError(String errorMsg) {
                mListener.onError(mApkPid, mTTPid, 12345678, errorMsg);

            }

            @Override
            public void onShow(String adid) {
                mListener.onAdShow(mApkPid, mTTPid, mInteractionType);
            }

            @Override
            public void onClick(String adid) {
                mListener.onAdVideoBarClick(mApkPid, mTTPid, mInteractionType);
            }

            @Override
            public void onClose(String adid) {
                // Close also reports completion, since no completion callback is handled here. The
                // listener sees close first, then complete.
                mListener.onAdClose(mApkPid, mTTPid, mInteractionType);
                mListener.onVideoComplete(mApkPid, mTTPid, mInteractionType);
            }

            @Override
            public void onRenderSuccess(String adid) {

            }

            @Override
            public void onRenderFail(String errorMsg) {
                mListener.onError(mApkPid, mTTPid, 12345678, errorMsg);

            }

            @Override
            public void onNativeExpressAdLoad(String adid) {
                // One library load event stands for both SDK steps, so the listener gets load and
                // then cached, back to back.
                mListener.onFullScreenVideoAdLoad(mApkPid, mTTPid, mInteractionType);
                mListener.onFullScreenVideoCached(mApkPid, mTTPid);
            }
        });

    }

    @Override
    public void show() {
        AdsManager.getInstance().showInterstitial(mActivity, FULL_SCREEN_TYPE);
    }

    @Override
    public boolean hasRewardVideo() {
        // Readiness comes from the library's interstitial state for the fullScreen type, not from
        // a local flag, so it does not depend on which pids were loaded.
        return AdsManager.getInstance().isInterstitialReady(FULL_SCREEN_TYPE);
    }

    @Override
    public void setFullScreenVidelListener(FullScreenVideoListener listener) {
        mListener = listener;
    }

    /**
     * Download events are not forwarded, and the given listener is dropped.
     */
    @Override
    public void setDownloadListener(DownLoadListener downLoadListener) {
    }
}

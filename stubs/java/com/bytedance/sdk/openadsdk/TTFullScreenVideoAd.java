// Stand-in for the Pangle ad SDK (not served): a loaded full-screen video. It serves app-download ads
// (interaction type 4); show plays it through on the main looper: shown, complete, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    /**
     * Always 4 here; in the real SDK the type depends on the ad served.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_DOWNLOAD;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        // the stand-in serves no downloads, so the listener is never called
    }

    public void showFullScreenVideoAd(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onAdShow());
        handler.post(() -> listener.onVideoComplete());
        handler.post(() -> listener.onAdClose());
    }
}

// Stand-in for the Pangle ad SDK (not served): loads ads. A slot with a code id loads (ad load, then
// cached); one without fails with an error code and message. Callbacks come later on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    public static final int ERROR_CODE_NO_CODE_ID = 40006;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            handler.post(() -> listener.onError(ERROR_CODE_NO_CODE_ID, "code id is empty"));
            return;
        }
        handler.post(() -> listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot)));
        handler.post(listener::onRewardVideoCached);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            handler.post(() -> listener.onError(ERROR_CODE_NO_CODE_ID, "code id is empty"));
            return;
        }
        handler.post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
        handler.post(listener::onFullScreenVideoCached);
    }
}

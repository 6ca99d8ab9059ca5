/*
 * Shows one interstitial image ad picked at random from the list held by AdsManager, and reports
 * each step as an event through ReportUtil. The constructor picks the ad and inflates the overlay.
 * loadInteraction must run next: it either reuses a bitmap already stored on the chosen ResultBean
 * or downloads the image on a pool thread and hands the result to the main thread. Once the ready
 * flag is set, showInteraction adds the overlay to an Activity, fills the image and starts a timer
 * whose finish reveals the close button. Closing hides the overlay, stops the timer and drops the
 * listener and bitmap.
 */
package com.dalnetra.interactionlib.adtype;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.http.SdkDownLoadManager;
import com.dalnetra.interactionlib.http.ThreadPoolManager;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.dalnetra.interactionlib.model.ResultBean;
import com.dalnetra.interactionlib.tools.ImageUtils;
import com.dalnetra.interactionlib.tools.ReportUtil;
import com.dalnetra.interactionlib.tools.Tools;
import com.velvorix.molib.util.MainThread;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Interaction {
    /**
     * Id of the chosen bean. It stays null when no ad data was found, and it is sent as pid in
     * every report.
     */
    private String adid;
    private String type;
    private ResultBean mBean;
    private String uid;
    private String game;
    private String versionName;

    private String channel;

    /**
     * Image address that loadInteraction downloads when the bean has no ready bitmap yet.
     */
    private String show_url;
    /**
     * Package address used by the image's click handler. When it is null or empty, a click only
     * calls onClick.
     */
    private String apk_url;
    /**
     * Seconds before the close button appears, taken from the bean; 5 becomes a 5000 ms timer.
     */
    private int countDown;
    /**
     * Image for the overlay. It is set from the bean cache or from the download, and cleared on
     * close.
     */
    private Bitmap bitmap;
    private boolean isInteractionReady = false;
    /**
     * Receives the load, render, show, click and close callbacks. It is set to null by
     * hideInteraction.
     */
    private IInteractionCallback mListener;
    private static final String TAG = Interaction.class.getSimpleName();

    private ImageView interactionBg;
    /**
     * Root overlay that showInteraction attaches to the Activity. It is null when the constructor
     * found no ad data.
     */
    private FrameLayout frameLayout;
    private TextView countDownTx;
    private ImageView closeImg;
    /**
     * Started by showInteraction and cancelled by hideInteraction.
     */
    private MyCountDownTimer myCountDownTimer;

    /**
     * Interaction的初始化
     *
     * @param context     context
     * @param type        插屏广告类型
     * @param game        游戏名
     * @param versionName 版本号
     * @param channel     渠道
     * @param uid         设备号
     * @param mListener   插屏监听
     */
    public Interaction(Context context, String type, String game, String versionName, String channel, String uid,
                       IInteractionCallback mListener) {
        this.mListener = mListener;
        ReportUtil.getInstance().init(context);
        this.type = type;
        this.uid = uid;
        this.game = game;
        this.versionName = versionName;
        this.channel = channel;
        // When the shared list is null or empty, mBean and the view stay unset, and loadInteraction
        // reports an error.
        List<ResultBean> dataList = AdsManager.getInstance().getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            // getRandom is only reached with a non-empty list, which Random.nextInt needs, because
            // it rejects a bound of 0.
            mBean = getRandom(dataList);

            this.show_url = mBean.getShow_url();
            this.apk_url = mBean.getApk_url();
            this.adid = mBean.getAdid();
            this.countDown = mBean.getCount_down();

            initView(context);
        }
    }

    /**
     * Returns this instance's own flag, which is set by loadInteraction and cleared when the ad is
     * shown or closed.
     */
    public boolean isInteractionReady() {
        return isInteractionReady;
    }

    public String getAdid() {
        return adid;
    }

    /**
     * 随机获取一个广告
     */
    private ResultBean getRandom(List<ResultBean> resultList) {
        Random random = new Random();
        // nextInt(size) gives 0 to size-1, so a list of 3 ads yields index 0, 1 or 2 with equal
        // chance.
        int i = random.nextInt(resultList.size());
        Log.d(TAG, "\u5f53\u524d\u662f\u7b2c\u51e0\u4e2a\uff1a " + i + " adid: " + resultList.get(i).getAdid());
        return resultList.get(i);
    }

    /**
     * 初始化插屏view
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_interaction, null, false);

        frameLayout = view.findViewById(R.id.interaction_container);
        // The three child views are looked up inside the container, so the layout must nest the
        // image, the countdown text and the close button within interaction_container.
        interactionBg = frameLayout.findViewById(R.id.interaction_bg);
        countDownTx = frameLayout.findViewById(R.id.tx_count_down);
        closeImg = frameLayout.findViewById(R.id.btn_close);

        // onClose and the Close report must come before hideInteraction, because that call sets
        // mListener to null.
        closeImg.setOnClickListener(v -> {
            mListener.onClose(this.adid);
            Map<String, Object> arg = new HashMap<>();
            arg.put("uid", uid);
            arg.put("game", game);
            arg.put("channel", channel);
            arg.put("version_name", versionName);
            arg.put("pid", this.adid);
            arg.put("type", this.type);
            arg.put("event", this.type + "Close");
            ReportUtil.getInstance().reportAct(arg);
            hideInteraction(frameLayout);
        });
    }

    /**
     * 设置插屏图片和点击下载
     */
    private void initInteractionBg(Context ctx, String apk_url) {
        // Without a context or an overlay, the method returns before any callback, and the image
        // stays without a click handler.
        if (ctx == null || frameLayout == null) {
            return;
        }
        // A non-null bitmap means the load succeeded: render success, then the image, then onShow.
        // A null bitmap instead gives onRenderFail and a ShowFail report, while the overlay stays
        // attached and the click handler below is still installed.
        if (bitmap != null) {
            mListener.onRenderSuccess(adid);
            interactionBg.setImageBitmap(bitmap);
            mListener.onShow(adid);
        } else {
            mListener.onRenderFail(adid);

            Map<String, Object> arg = new HashMap<>();
            arg.put("uid", uid);
            arg.put("game", game);
            arg.put("channel", channel);
            arg.put("version_name", versionName);
            arg.put("pid", this.adid);
            arg.put("type", this.type);
            arg.put("event", this.type + "ShowFail");
            ReportUtil.getInstance().reportAct(arg);
        }
        // Each tap calls onClick. A download starts only when apk_url is non-empty and not yet in
        // DownloadManager's list. Because the URL is added first, a second tap on the same address
        // shows no toast and starts nothing.
        interactionBg.setOnClickListener(v -> {
            mListener.onClick(this.adid);

            if (!TextUtils.isEmpty(apk_url)) {
                DownloadManager downloadManager = DownloadManager.getInstance(ctx.getApplicationContext());
                if (!downloadManager.getDownUrlList().contains(apk_url)) {
                    downloadManager.addUrl(apk_url);
                    Toast.makeText(ctx, "\u5f00\u59cb\u4e0b\u8f7d...", Toast.LENGTH_SHORT).show();
                    SdkDownLoadManager.getInstance().downloadApk(ctx, apk_url);

                    Map<String, Object> arg = new HashMap<>();
                    arg.put("uid", uid);
                    arg.put("game", game);
                    arg.put("channel", channel);
                    arg.put("version_name", versionName);
                    arg.put("pid", this.adid);
                    arg.put("type", this.type);
                    // The map is handed to setReportArgs before the event key is put into it.
                    DownloadManager.setReportArgs(arg);
                    arg.put("event", this.type + "Click");
                    ReportUtil.getInstance().reportAct(arg);
                }
            }
        });
    }

    /**
     * 1、加载插屏
     * 2、下载图片
     * 3、存储图片
     *
     * @param ctx 上下文
     */
    public void loadInteraction(Context ctx) {
        // The Request event is sent on every call before any check, so it goes out even when there
        // is no ad; pid is then null.
        Map<String, Object> arg = new HashMap<>();
        arg.put("uid", uid);
        arg.put("game", game);
        arg.put("channel", channel);
        arg.put("version_name", versionName);
        arg.put("pid", this.adid);
        arg.put("type", this.type);
        arg.put("event", this.type + "Request");
        ReportUtil.getInstance().reportAct(arg);

        // The branches are checked in order: no bean, a bean already holding a ready bitmap
        // (reused with no network check), network available (download), and otherwise no network.
        if (mBean == null) {
            mListener.onError("no ads");
            reportLoadError("no_ads");
        } else if (mBean.isReady()) {
            // The cached branch calls back at once on the caller's thread, while the download
            // branch calls back later on the main thread.
            isInteractionReady = mBean.isReady();
            bitmap = mBean.getBitmap();
            mListener.onNativeExpressAdLoad(adid);
            reportSuccess();
        } else if (Tools.isNetworkAvailable(ctx)) {
            // The download runs on a pool thread; its result and the listener callbacks are handed
            // to the main thread.
            ThreadPoolManager.executeTask(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        // show_url comes from the bean. A null or malformed address throws here,
                        // and the catch block handles it.
                        URL url = new URL(show_url);
                        conn = (HttpURLConnection) url.openConnection();
                        // Connect and read are each limited to 10 * 1000 = 10000 ms.
                        conn.setConnectTimeout(10 * 1000);
                        conn.setReadTimeout(10 * 1000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();

                        // Only status 200 counts as success; any other status goes to the failure
                        // branch.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            InputStream inputStream = conn.getInputStream();
                            // ImageUtils decodes the bitmap on this pool thread. It is stored in
                            // the field before the main-thread block reads it.
                            Interaction.this.bitmap = new ImageUtils().getCompressBitmap(ctx, inputStream);
                            inputStream.close();

                            // The flags are set before onNativeExpressAdLoad, so the ad can be
                            // shown from inside that callback.
                            MainThread.run(() -> {
                                isInteractionReady = true;
                                // Readiness and the bitmap are also stored on the bean, so a later
                                // load by any instance holding this bean takes the cached branch
                                // and skips the download.
                                mBean.setReady(true);
                                mBean.setBitmap(Interaction.this.bitmap);
                                mListener.onNativeExpressAdLoad(adid);
                                reportSuccess();
                                Log.d(TAG, type + "\u63d2\u5c4f\u4e0b\u8f7d\u5b8c\u6210");
                            });

                        } else {
                            // On a non-200 status, the instance flag and the bean cache are both
                            // cleared, so the next load downloads again.
                            MainThread.run(() -> {
                                mListener.onError("\u63d2\u5c4f\u4e0b\u8f7d\u5931\u8d25");
                                reportLoadError("LoadFail");
                                isInteractionReady = false;
                                mBean.setReady(false);
                                mBean.setBitmap(null);
                                Log.d(TAG, type + "\u63d2\u5c4f\u4e0b\u8f7d\u5931\u8d25");
                            });
                        }

                    } catch (Exception e) {
                        // Same clearing as a bad status, but the listener and the report get the
                        // exception text as the message.
                        MainThread.run(() -> {
                            isInteractionReady = false;
                            mBean.setReady(false);
                            mBean.setBitmap(null);
                            mListener.onError(e.toString());
                            reportLoadError(e.toString());
                        });
                        e.printStackTrace();
                        Log.d(TAG, type + "\u9519\u8bef\u4fe1\u606f\uff1a" + e);
                    } finally {
                        // disconnect runs on every path: success, bad status or exception.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        } else {
            // Without a network, the listener gets an error and both caches are cleared, so a
            // stale image cannot be shown.
            mListener.onError("\u7f51\u7edc\u65e0\u8fde\u63a5");
            reportLoadError("no_network");
            Log.d(TAG, type + "\u7f51\u7edc\u65e0\u8fde\u63a5");
            isInteractionReady = false;
            bitmap = null;
            mBean.setReady(false);
            mBean.setBitmap(null);
        }

    }

    /**
     * Called from both the cached and the downloaded branch. The event is type plus LoadSuccess,
     * so a type X gives XLoadSuccess.
     */
    private void reportSuccess() {
        Map<String, Object> arg = new HashMap<>();
        arg.put("uid", uid);
        arg.put("game", game);
        arg.put("channel", channel);
        arg.put("version_name", versionName);
        arg.put("pid", this.adid);
        arg.put("type", this.type);
        arg.put("event", this.type + "LoadSuccess");
        ReportUtil.getInstance().reportAct(arg);
    }

    /**
     * message carries the reason: no_ads, no_network, LoadFail or the exception text.
     */
    private void reportLoadError(String message) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("uid", uid);
        arg.put("game", game);
        arg.put("channel", channel);
        arg.put("version_name", versionName);
        arg.put("pid", this.adid);
        arg.put("type", this.type);
        arg.put("event", this.type + "LoadError");
        arg.put("errorMsg", message);
        ReportUtil.getInstance().reportAct(arg);
    }

    /**
     * A countdown of 0 leaves the text as the layout set it. Otherwise the full number shows at
     * once, for example 5 gives 5S.
     */
    private void initCountTx(FrameLayout frameLayout, int countDown) {
        if (frameLayout == null || countDown == 0) {
            return;
        }
        countDownTx.setVisibility(View.VISIBLE);
        StringBuilder txt = new StringBuilder().append(countDown).append("S");
        countDownTx.setText(txt);
    }

    private void createCountDown(int countDown) {
        // A countdown of 0 runs a timer that finishes at once, so the close button still appears.
        if (countDown < 0) {
            return;
        }
        // Seconds are turned into milliseconds with 1000 ms ticks; 5 gives 5000 ms.
        myCountDownTimer = new MyCountDownTimer(countDown * 1000, 1000);
        myCountDownTimer.start();

    }

    /**
     * 显示插屏广告
     */
    public void showInteraction(Context activity) {

        // Returns silently until a load has set the flag.
        if (!this.isInteractionReady) {
            return;
        }
        // A shown ad is no longer ready, so a second call does not add the container again.
        this.isInteractionReady = false;
        Map<String, Object> arg = new HashMap<>();
        arg.put("uid", uid);
        arg.put("game", game);
        arg.put("channel", channel);
        arg.put("version_name", versionName);
        arg.put("pid", this.adid);
        arg.put("type", this.type);
        arg.put("event", this.type + "Show");
        ReportUtil.getInstance().reportAct(arg);

        ((Activity) activity).addContentView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The overlay is attached first; then the image is filled and the text and timer start.
        initInteractionBg(activity, this.apk_url);
        initCountTx(frameLayout, this.countDown);
        createCountDown(this.countDown);
    }

    /**
     * 关闭插屏广告
     */
    private void hideInteraction(FrameLayout frameLayout) {
        // The container is emptied and hidden, not detached from the Activity.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        }

        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        this.isInteractionReady = false;
        // The listener and bitmap are released here. The bean keeps its bitmap and ready state,
        // because this method does not touch it.
        if (mListener != null) {
            mListener = null;
        }
        if (this.bitmap != null) {
            this.bitmap = null;
        }

    }

    /**
     * 计时器
     */
    public class MyCountDownTimer extends CountDownTimer {
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "onTick" + millisUntilFinished);

            // Partial seconds round up. For example, 4300 ms left gives 4, and the remainder of
            // 300 raises it to 5S; exactly 3000 ms stays 3S.
            int time = (int) (millisUntilFinished / 1000);
            String s = time + "S";
            if (millisUntilFinished % 1000 > 0) {
                time += 1;
                s = time + "S";
            }
            countDownTx.setText(s);

        }

        @Override
        public void onFinish() {
            countDownTx.setVisibility(View.GONE);
            // The close button appears only when the timer finishes.
            closeImg.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows a rewarded image ad picked at random from AdsManager's list. It uses the same overlay,
 * download and countdown steps as the interstitial class, but reports to an IRewardCallback. The
 * constructor picks the ad and always inflates the overlay. loadReward reuses a bitmap cached on
 * the chosen ResultBean or downloads the image on a pool thread and calls back on the main thread.
 * showReward attaches the overlay once the ready flag is set and starts the timer, whose finish
 * reveals the close button and calls onComplete. Only the close and the click are reported through
 * ReportUtil.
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
import com.dalnetra.interactionlib.inter.IRewardCallback;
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

public class Reward {
    private String adid;
    private String type;
    private ResultBean mBean;
    private String uid;
    private String game;
    private String versionName;

    private String channel;

    /**
     * Image address downloaded by loadReward when the bean has no ready bitmap.
     */
    private String show_url;
    private String apk_url;
    /**
     * Seconds the ad runs before onComplete; 5 becomes a 5000 ms timer.
     */
    private int countDown;
    private Bitmap bitmap;
    /**
     * Gates showReward. loadReward sets it, and showing or closing clears it.
     */
    private boolean isRewardReady = false;
    /**
     * Receives the load, cached, show, click, error, close and completion callbacks. It is set to
     * null by hideReward.
     */
    private IRewardCallback mListener;
    private static final String TAG = Reward.class.getSimpleName();

    private ImageView interactionBg;
    /**
     * Always built by the constructor, even when the bean is null.
     */
    private FrameLayout frameLayout;
    private TextView countDownTx;
    private ImageView closeImg;
    private MyCountDownTimer myCountDownTimer;

    /**
     * Reward的初始化
     *
     * @param context     context
     * @param type        广告类型
     * @param game        游戏名
     * @param versionName 版本号
     * @param channel     渠道
     * @param uid         设备号
     * @param mListener   激励广告监听
     */
    public Reward(Context context, String type, String game, String versionName, String channel, String uid,
                  IRewardCallback mListener) {
        this.mListener = mListener;
        ReportUtil.getInstance().init(context);
        this.type = type;
        this.uid = uid;
        this.game = game;
        this.versionName = versionName;
        this.channel = channel;
        // Unlike Interaction, initView runs even without ad data; mBean then stays null and
        // loadReward reports an error.
        List<ResultBean> dataList = AdsManager.getInstance().getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            // Only reached with a non-empty list, which nextInt needs.
            mBean = getRandom(dataList);

            this.show_url = mBean.getShow_url();
            this.apk_url = mBean.getApk_url();
            this.adid = mBean.getAdid();
            this.countDown = mBean.getCount_down();
        }
        initView(context);

    }

    /**
     * Returns this instance's own flag, which is set by loadReward and cleared when the ad is
     * shown or closed.
     */
    public boolean isRewardReady() {
        return isRewardReady;
    }

    public String getAdid() {
        return adid;
    }

    /**
     * 随机获取一个广告
     */
    private ResultBean getRandom(List<ResultBean> resultList) {
        Random random = new Random();
        // For a list of 4 ads, nextInt(4) yields an index from 0 to 3.
        int i = random.nextInt(resultList.size());
        Log.d(TAG, "\u5f53\u524d\u662f\u7b2c\u51e0\u4e2a\uff1a " + i + " adid: " + resultList.get(i).getAdid());
        return resultList.get(i);
    }

    /**
     * 初始化广告view
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_interaction, null, false);

        frameLayout = view.findViewById(R.id.interaction_container);
        // The child views are looked up inside the container, so the layout must nest all three of
        // them there.
        interactionBg = frameLayout.findViewById(R.id.interaction_bg);
        countDownTx = frameLayout.findViewById(R.id.tx_count_down);
        closeImg = frameLayout.findViewById(R.id.btn_close);

        // The close report comes before hideReward, which sets mListener to null.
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

            hideReward(frameLayout);
        });
    }

    /**
     * 设置广告图片和点击下载
     */
    private void initRewardBg(Context ctx, String apk_url) {
        // frameLayout is always built here, so in practice only a null context returns early.
        if (ctx == null || frameLayout == null) {
            return;
        }
        // A null bitmap gives onVideoError, but the overlay stays and the timer still runs, so
        // onComplete can still follow.
        if (bitmap != null) {
            mListener.onShow(adid);
            interactionBg.setImageBitmap(bitmap);
        } else {
            mListener.onVideoError(adid);
        }

        // A download starts only for a non-empty apk_url not yet in DownloadManager's list. Adding
        // it first turns repeated taps into plain onClick calls.
        interactionBg.setOnClickListener(v -> {
            mListener.onClick(this.adid);
            if (!TextUtils.isEmpty(apk_url)) {
                DownloadManager downloadManager = DownloadManager.getInstance(ctx.getApplicationContext());
                if (!downloadManager.getDownUrlList().contains(apk_url)) {
                    Toast.makeText(ctx,"\u5f00\u59cb\u4e0b\u8f7d...",Toast.LENGTH_SHORT).show();
                    downloadManager.addUrl(apk_url);
                    SdkDownLoadManager.getInstance().downloadApk(ctx, apk_url);

                    Map<String, Object> arg = new HashMap<>();
                    arg.put("uid", uid);
                    arg.put("game", game);
                    arg.put("channel", channel);
                    arg.put("version_name", versionName);
                    arg.put("pid", this.adid);
                    arg.put("type", this.type);
                    DownloadManager.setReportArgs(arg);
                    arg.put("event", this.type + "Click");
                    ReportUtil.getInstance().reportAct(arg);

                }
            }
        });
    }

    /**
     * 1、加载广告
     * 2、下载图片
     * 3、存储图片
     *
     * @param ctx 上下文
     */
    public void loadReward(Context ctx) {
        // No request or load events are reported in this class. The branches are checked in the
        // same order as the interstitial load.
        if (mBean == null) {
            mListener.onError("no ads");
        } else if (mBean.isReady()) {
            // The cached branch calls onRewardAdLoad only; onRewardVideoCached comes only after a
            // fresh download.
            isRewardReady = mBean.isReady();
            bitmap = mBean.getBitmap();
            mListener.onRewardAdLoad(adid);
        } else if (Tools.isNetworkAvailable(ctx)) {
            // The download runs on a pool thread; its result and the listener callbacks are handed
            // to the main thread.
            ThreadPoolManager.executeTask(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        // A null or malformed show_url throws here and is handled by the catch
                        // block.
                        URL url = new URL(show_url);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(10 * 1000);
                        conn.setReadTimeout(10 * 1000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();

                        // Any status other than 200 goes to the failure branch.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            InputStream inputStream = conn.getInputStream();
                            Reward.this.bitmap = new ImageUtils().getCompressBitmap(ctx, inputStream);
                            inputStream.close();

                            // The ready flag is set before onRewardAdLoad, so the ad can be shown
                            // from the load or the cached callback.
                            MainThread.run(() -> {
                                isRewardReady = true;
                                // Storing readiness and the bitmap on the bean lets a later load
                                // with the same bean skip the download.
                                mBean.setReady(true);
                                mBean.setBitmap(Reward.this.bitmap);
                                mListener.onRewardAdLoad(adid);
                                mListener.onRewardVideoCached(adid);
                                Log.d(TAG, type + "\u63d2\u5c4f\u4e0b\u8f7d\u5b8c\u6210");
                            });

                        } else {
                            // Clears both caches, so the next load downloads again.
                            MainThread.run(() -> {
                                mListener.onError("\u63d2\u5c4f\u4e0b\u8f7d\u5931\u8d25");
                                isRewardReady = false;
                                mBean.setReady(false);
                                mBean.setBitmap(null);
                                Log.d(TAG, type + "\u63d2\u5c4f\u4e0b\u8f7d\u5931\u8d25");
                            });
                        }

                    } catch (Exception e) {
                        // Same clearing as a bad status, with the exception text passed to
                        // onError.
                        MainThread.run(() -> {
                            isRewardReady = false;
                            mBean.setReady(false);
                            mBean.setBitmap(null);
                            mListener.onError(e.toString());
                        });
                        e.printStackTrace();
                        Log.d(TAG, type + "\u9519\u8bef\u4fe1\u606f\uff1a" + e);
                    } finally {
                        // Runs on success, bad status and exception alike.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        } else {
            // Without a network, both caches are cleared and the listener gets an error.
            mListener.onError("\u7f51\u7edc\u65e0\u8fde\u63a5");
            Log.d(TAG, type + "\u7f51\u7edc\u65e0\u8fde\u63a5");
            isRewardReady = false;
            bitmap = null;
            mBean.setReady(false);
            mBean.setBitmap(null);
        }

    }

    /**
     * A countdown of 0 keeps the layout's text; otherwise it shows, for example, 10S at once.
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
        // A countdown of 0 runs a timer that finishes at once, so the reward still completes.
        if (countDown < 0) {
            return;
        }
        // 10 seconds give 10000 ms with 1000 ms ticks.
        myCountDownTimer = new MyCountDownTimer(countDown * 1000, 1000);
        myCountDownTimer.start();

    }

    /**
     * 显示激励广告
     */
    public void showReward(Context activity) {

        // Returns silently until loadReward has set the flag.
        if (!this.isRewardReady) {
            return;
        }
        // A shown ad is no longer ready, so a second call does not add the container again.
        this.isRewardReady = false;

        ((Activity) activity).addContentView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Unlike the interstitial show, no Show event is reported; the listener's onShow is called
        // from initRewardBg.
        initRewardBg(activity, this.apk_url);
        initCountTx(frameLayout, this.countDown);
        createCountDown(this.countDown);

    }

    /**
     * 关闭广告
     */
    private void hideReward(FrameLayout frameLayout) {
        // The container is emptied and hidden rather than removed from the Activity.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        }

        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        this.isRewardReady = false;
        // The bean's cached bitmap and ready state are left as they are, so they can serve a later
        // load.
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

            // Partial seconds round up: 9400 ms left gives 9 plus 1, so 10S; exactly 2000 ms gives
            // 2S.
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
            // The countdown text is hidden before the close button appears.
            countDownTx.setVisibility(View.GONE);
            closeImg.setVisibility(View.VISIBLE);
            // The reward completes only when the timer runs out. If the ad is closed early, the
            // timer is cancelled and mListener is cleared.
            mListener.onComplete(adid);
        }
    }

}

/*
 * Singleton that fetches an ad configuration over HTTP and hands out interstitial and rewarded ads
 * built from it. init stores the game, version, channel and user id and starts requestConfig,
 * which runs on a thread pool, fills dataList with ResultBean entries and sets isLoading,
 * isDataReady and configError. loadInteraction and loadReward check those flags, answering
 * onConfigLoading or onConfigError, and otherwise create an Interaction or Reward stored per ad
 * type. The ready and show methods then look the ad up by that same type. The last ad type and ad
 * id used are kept for getParams, which builds install-report parameters.
 */
package com.dalnetra.interactionlib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalnetra.interactionlib.adtype.Interaction;
import com.dalnetra.interactionlib.adtype.Reward;
import com.dalnetra.interactionlib.http.ThreadPoolManager;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.inter.IRewardCallback;
import com.dalnetra.interactionlib.model.ResultBean;
import com.dalnetra.interactionlib.receive.SdkReceive;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsManager {
    public static final String TAG = AdsManager.class.getSimpleName();
    /**
     * Loaded interstitials keyed by ad type; each loadInteraction replaces the entry for its type,
     * and isInterstitialReady and showInterstitial read it.
     */
    private Map<String, Interaction> map;
    private Map<String, Reward> videoMap;
    /**
     * Filled by the config thread while other threads may read it, hence volatile and a
     * CopyOnWriteArrayList; null after destroy until init runs again.
     */
    private volatile List<ResultBean> dataList;
    private Interaction interaction;
    private Reward reward;
    private IInteractionCallback mListener;
    private IRewardCallback mRewardListener;
    /**
     * Created on the first load call with the calling thread's Looper; the show methods post onto
     * it, so a load must come before any show.
     */
    private MyHandler myHandler;
    private String game;
    private String version_name;
    private String channel;
    private String uid;
    private String adid;
    /**
     * Last ad type passed to a load, ready-check or show call; getParams reads it, so the report
     * reflects whichever of those calls ran last.
     */
    private String adType;
    /**
     * isLoading blocks a second config request and makes loads answer onConfigLoading; isDataReady
     * is true only after a response with code 1; configError holds the message loads pass to
     * onConfigError.
     */
    private volatile boolean isLoading;
    private volatile boolean isDataReady;
    private volatile String configError;


    private static AdsManager instance;
    private SdkReceive sdkReceive;

    private AdsManager() {
    }

    /**
     * Double-checked creation: the first caller to find no instance builds it under the class
     * lock.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds report parameters from the init values and the last ad type and id; event is the type
     * plus Install, so a type of reward gives rewardInstall and an unset type gives nullInstall.
     */
    public Map<String, Object> getParams() {

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("game", game);
        params.put("channel", channel);
        params.put("version_name", version_name);
        params.put("pid", adid);
        params.put("type", adType);
        params.put("event", adType + "Install");
        return params;
    }

    public List<ResultBean> getDataList() {
        return dataList;
    }

    /**
     * Registers a receiver for package added, removed and replaced broadcasts; the package data
     * scheme is needed because those intents carry a package URI, and a filter without that scheme
     * does not match them.
     */
    public void initSdkReceive(Activity context) {
        sdkReceive = new SdkReceive();
        // 安装应用广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

        intentFilter.addDataScheme("package");
        context.registerReceiver(sdkReceive, intentFilter);
    }

    /**
     * Does nothing unless initSdkReceive has created the receiver.
     */
    public void unRegister(Activity context) {
        if (sdkReceive != null) {
            context.unregisterReceiver(sdkReceive);
        }
    }

    /**
     * Resets the ad maps and starts the config request; it must run before any load, since the
     * load, ready and show methods use the maps it creates.
     */
    public void init(Context context, String game, String version_name, String channel, String uid) {

        this.map = new HashMap<>();
        this.videoMap = new HashMap<>();
        this.game = game;
        this.version_name = version_name;
        this.channel = channel;
        this.uid = uid;

        if (dataList != null && dataList.size() > 0) {
            Log.d(TAG, "changdu: " + dataList.size());
            dataList.clear();
        }
        // A fresh list is made on every init; the old one was cleared above.
        this.dataList = new CopyOnWriteArrayList<>();
        requestConfig(context, game, version_name, channel);
    }

    private void requestConfig(Context context, String game, String version_name, String channel) {

        // While a request is in flight, a repeated init does not start another; the running one
        // keeps filling the current dataList.
        if (isLoading) {
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("game", game);
        params.put("version_name", version_name);
        params.put("platform", "android");

        // With no connected network the request is skipped and the state is set to not ready with
        // a no-connection error.
        if (isNetworkAvailable(context)) {
            StringBuilder out = new StringBuilder();
            // Builds the query from the four parameters with each value percent-encoded, so a game
            // of my game is sent as game=my%20game; HashMap iteration decides the key order.
            for (String key : params.keySet()) {
                if (out.length() != 0) {
                    out.append("&");
                }
                out.append(key).append("=").append(Uri.encode(params.get(key)));
            }
            // Set before submitting, so a second init that arrives before the thread starts is
            // already turned away.
            isLoading = true;
            ThreadPoolManager.executeTask(new Runnable() {
                @Override
                public void run() {

                    HttpURLConnection urlConnection = null;
                    try {
                        StringBuilder sb = new StringBuilder("https://ads-config.example/gameads?").append(out);
                        URL url = new URL(sb.toString());
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(10000);
                        urlConnection.setReadTimeout(10000);
                        // Only HTTP 200 is parsed; any other status becomes a service error.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream ins = urlConnection.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
                            StringBuffer sBuffer = new StringBuffer();
                            String str;
                            while ((str = br.readLine()) != null) {
                                sBuffer.append(str);
                            }
                            br.close();
                            ins.close();

                            JSONObject jsonObject = new JSONObject(sBuffer.toString());
                            // A missing code reads as -1, so only an explicit code of 1 counts as
                            // success.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 1) {
                                JSONArray result = jsonObject.getJSONArray("result");
                                // Every entry needs adid, ad_type, apk_url, show_url and an
                                // integer count_down; a missing one throws and jumps to the catch,
                                // with the beans already added left in the list.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jb = result.getJSONObject(i);
                                    String adid = jb.getString("adid");
                                    String ad_type = jb.getString("ad_type");
                                    String apk_url = jb.getString("apk_url");
                                    String show_url = jb.getString("show_url");
                                    int count_down = jb.getInt("count_down");

                                    ResultBean bean = new ResultBean();
                                    bean.setAd_type(ad_type);
                                    bean.setAdid(adid);
                                    bean.setShow_url(show_url);
                                    bean.setApk_url(apk_url);
                                    bean.setCount_down(count_down);
                                    dataList.add(bean);

                                }
                                // The flags change only after all beans are added, so a reader
                                // that sees isDataReady true also sees the full list.
                                isLoading = false;
                                isDataReady = true;
                                Log.d(TAG, "list 长度：" + dataList.size());
                                Log.d(TAG, "请求完成");
                            } else {
                                isDataReady = false;
                                isLoading = false;
                                Log.d(TAG, "参数不正确");
                                configError = "配置请求参数不正确";
                            }

                        } else {
                            isDataReady = false;
                            isLoading = false;
                            Log.d(TAG, "服务出错");
                            configError = "服务出错";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isDataReady = false;
                        isLoading = false;
                        Log.d(TAG, e.toString());
                        configError = e.toString();
                    } finally {
                        // Runs on every path, so the connection is always released.
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            });

        } else {
            isDataReady = false;
            isLoading = false;
            Log.d(TAG, "网络无连接");
            configError = "网络无连接";

        }
    }

    public void loadInteraction(Context context, String adType, IInteractionCallback mListener) {

        this.adType = adType;

        // The context must be an Activity, and the handler binds to the calling thread's Looper,
        // which must exist.
        if (myHandler == null) {
            myHandler = new MyHandler((Activity) context);
        }
        // Stored before the checks so the state callbacks below reach this caller.
        this.mListener = mListener;

        if (isLoading) {
            this.mListener.onConfigLoading();
            return;
        }

        if (!isDataReady) {
            this.mListener.onConfigError(configError);
            return;
        }
        // Each successful call builds a new Interaction and replaces any earlier one for the same
        // type.
        interaction = new Interaction(context, adType, game, version_name, channel, uid, this.mListener);
        interaction.loadInteraction(context);
        map.put(adType, interaction);
    }


    public void loadReward(Context context, String adType, IRewardCallback mRewardListener) {

        this.adType = adType;
        this.mRewardListener = mRewardListener;

        if (myHandler == null) {
            myHandler = new MyHandler((Activity) context);
        }
        if (isLoading) {
            this.mRewardListener.onConfigLoading();
            return;
        }

        if (!isDataReady) {
            this.mRewardListener.onConfigError(configError);
            return;
        }
        reward = new Reward(context, adType, game, version_name, channel, uid, mRewardListener);
        reward.loadReward(context);
        videoMap.put(adType, reward);
    }

    /**
     * False until the config is ready and an ad of this type has been loaded; after that the ad
     * itself decides.
     */
    public boolean isInterstitialReady(String adType) {
        this.adType = adType;
        if (!isDataReady || map.get(adType) == null) {
            return false;
        }
        return map.get(adType).isInteractionReady();
    }

    public boolean isRewardReady(String adType) {
        this.adType = adType;
        if (!isDataReady || videoMap.get(adType) == null) {
            return false;
        }
        return videoMap.get(adType).isRewardReady();
    }

    /**
     * Needs a prior loadInteraction for this type; the ad id is recorded for getParams and the
     * show runs on the handler's thread.
     */
    public void showInterstitial(final Context ctx, final String type) {
        adType = type;
        adid = map.get(type).getAdid();
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                map.get(type).showInteraction(ctx);
            }
        });

    }

    /**
     * Works like showInterstitial, but for rewarded ads held in videoMap.
     */
    public void showReward(final Context ctx, final String type) {
        adType = type;
        adid = videoMap.get(type).getAdid();
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                videoMap.get(type).showReward(ctx);
            }
        });
    }


    /**
     * Clears the ads and config data and drops the handler; isDataReady and isLoading keep their
     * values, and a load must run again before any show.
     */
    public void destroy() {
        if (map != null && map.size() > 0) {
            map.clear();
        }
        if (videoMap != null && videoMap.size() > 0) {
            videoMap.clear();
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (myHandler != null) {
            myHandler = null;
        }
    }

    /**
     * Holds the Activity only weakly so the handler does not keep it alive; it handles no messages
     * and is used only to post show tasks.
     */
    class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        private MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {

        }
    }


    /**
     * True as soon as any network reported by ConnectivityManager is CONNECTED; false when none
     * is, or when the service is unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {

        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() ==
                            NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}

/*
 * Sends ad, page-lifecycle and startup reports as HTTP GET requests to the domain from InitConfig.
 * init must run first, because it caches the channel and sends the "init?" report; before that
 * mChannel is null and reports carry a null channel. Each report method copies getBaseMap, which
 * holds the package, IDs, versions, device details and the time. It adds its own fields and passes
 * the map and a path to doRequest. doRequest builds a RequestClient and hands it to HttpManager,
 * and responses and errors are only logged.
 */
package com.velvorix.molib.util;

import android.os.Build;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.httplib.HttpManager;
import com.velvorix.molib.httplib.RequestClient;
import com.velvorix.molib.httplib.adapter.ResponseStringAdapter;
import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.ResponseCallback;
import com.velvorix.molib.httplib.intercepter.HttpIntercepter;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.InitConfig;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {
    /**
     * 打印TAG TAG
     */
    private static final String TAG = "ReportUtil";

    /**
     * 获取渠道名称的key
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 获取当前渠道名称
     */
    private String mChannel;

    /**
     * 初始化ReportUtil构造函数，
     */
    private ReportUtil(){
    }

    /**
     * 返回ReportUtil单例对象
     * @return ReportUtil对象
     */
    public static ReportUtil getInstance(){
        return ReportUtil.SingletonHolder.sInstance;
    }

    /**
     * ReportUtil实现单例模式，使用ReportUtil的对象
     */
    private static class SingletonHolder {
        private static final ReportUtil sInstance = new ReportUtil();
    }

    /**
     * @Description 初始化渠道包信息
     */
    public void init() {
        // The channel is read once here, and every later report reuses the cached value.
        mChannel = ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication());
        reportInit();

    }

    /**
     * @Description 上报APP初始化信息
     */
    private void reportInit() {
        // Only the startup report adds SIM and language on top of the base fields.
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("sim", DeviceInfo.getInstance().getSim());
        baseMap.put("lan", DeviceInfo.getInstance().getCurrentLauguage());
        doRequest(baseMap, "init?");
    }

    /**
     * @Description 设置请求包的基本参数
     * @return map 返回请求的常用值Map集合
     */
    public Map<String, Object> getBaseMap() {
        // Every call rebuilds the map, re-running the DeviceInfo getters and taking a fresh
        // timestamp, so each report carries its own send time while guid stays the same after the
        // first stored UUID.
        Map<String, Object> baseMap = new HashMap<>();
        baseMap.put("game", DeviceInfo.getInstance().getPackageName());
        baseMap.put("uid", DeviceInfo.getInstance().getUid());
        baseMap.put("version_name", DeviceInfo.getInstance().getVersionName());
        baseMap.put("channel", mChannel);
        baseMap.put("platform", "android");
        baseMap.put("phone_type",getPhoneType());
        baseMap.put("system_version", DeviceInfo.getInstance().getSystemVersion());
        baseMap.put("time",  System.currentTimeMillis());
        baseMap.put("imei", DeviceInfo.getInstance().getIMEI());
        baseMap.put("guid", DeviceInfo.getInstance().getUUID_Time());
        baseMap.put("manufacturer", DeviceInfo.getInstance().getManufacturer());
        baseMap.put("mac", DeviceInfo.getInstance().getMacAddress());
        baseMap.put("os", DeviceInfo.getInstance().getOS());
        return baseMap;
    }

    /**
     * @Description 组合成手机品牌与产品名
     * */
    private String getPhoneType(){
        // Joins brand and product with a hyphen, giving "brand-product".
        return Build.BRAND + "-" + Build.PRODUCT;
    }

    /**
     * @Description 进行请求
     * @param baseMap 基本信息包
     * @param path 请求路径
     */
    public void doRequest(Map<String,Object> baseMap, String path) {

        // Each report builds its own client with GET, the map as parameters, a new interceptor and
        // a string adapter.
        RequestClient requestClient = new RequestClient.Builder().setHost(InitConfig.getInstance().getDomain())
                .setPath(path)
                .setMethod(HttpMethod.GET)
                .setParams(baseMap)
                .setIntercepter(new HttpIntercepter())
                .setAdapter(new ResponseStringAdapter())
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void success(String result) {
                        // Both outcomes are only written to the debug log, and complete does
                        // nothing, so callers get no signal of success or failure.
                        LogUtil.d(TAG, result);
                    }

                    @Override
                    public void fail(String errorMessage) {
                        LogUtil.d(TAG, errorMessage);
                    }

                    @Override
                    public void complete() {

                    }
                })
                .apply();
        HttpManager.getInstance().doRequest(requestClient);
    }

    /**
     * @Description 广告加载上报
     * @param adType 广告类型
     * @param adsrc 广告渠道
     */
    public void reportLoad(String pid, ADType adType, ADSRC adsrc) {
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("pid", pid);
        baseMap.put("adsrc", adsrc.getAdsrc());
        baseMap.put("adtype", adType.getValue());
        doRequest(baseMap, "load?");
    }

    /**
     * @Description 广告展示上报
     * @param adType 广告类型
     * @param adsrc 广告渠道
     */
    public void reportShow(String pid, ADType adType, ADSRC adsrc) {
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("adsrc", adsrc.getAdsrc());
        baseMap.put("pid", pid);
        baseMap.put("adtype", adType.getValue());
        doRequest(baseMap, "show?");
    }

    /**
    * @Description 广告行为类上报
    * @param pid 广告ID
    * @param act 事件
    * @param adType 广告类型
    * @param adsrc 广告渠道
    */
    public void reportAdEvent(String pid, String act, ADType adType, ADSRC adsrc) {
        // -2 is sent as interactionType when the caller has none; the value is passed through
        // unchanged.
        reportAdEvent(pid, act, -2, adType, adsrc);
    }

    /**
     * @Description 广告行为类上报
     * @param pid 广告ID
     * @param act 事件
     */
    public void reportAdEvent(String pid, String act, int interactionType, ADType adType, ADSRC adsrc) {
        // Every action-type event shares the "act?" path and is told apart by its fields.
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("act", act);
        baseMap.put("adsrc", adsrc.getAdsrc());
        baseMap.put("pid", pid);
        baseMap.put("adtype", adType.getValue());
        baseMap.put("interactionType", interactionType);
        doRequest(baseMap, "act?");
    }

    /**
     * @Description 页面生命周期调用上报
     * @param activityName 页面名
     * @param eventName 页面事件
     */
    public void reportLifeCycle(String activityName, String eventName) {
        // The lifecycle event is logged locally before the request is built.
        LogUtil.d("LIFECYCLE", "activityName: " + activityName + " ,eventName: " + eventName);
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("activity_name", activityName);
        baseMap.put("lifecycle_name", eventName);
        doRequest(baseMap, "lifecycle?");
    }

    /**
     * @Description 广告错误报告
     * @param act 事件
     * @param errorCode 错误码
     * @param pid 广告ID
     * @param errorMsg 错误信息
     * @param adType 广告类型
     * @param adsrc 广告渠道
     */
    public void reportAdErrorEvent(String pid, String act, int errorCode, String errorMsg, ADType adType, ADSRC adsrc) {
        // Error reports go to the same "act?" path, with errorCode and errorMsg added.
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("errorCode", errorCode);
        baseMap.put("errorMsg", errorMsg);
        baseMap.put("act", act);
        baseMap.put("adsrc", adsrc.getAdsrc());
        baseMap.put("pid", pid);
        baseMap.put("adtype", adType.getValue());
        doRequest(baseMap, "act?");
    }

    /**
     * @Description 广告下载完成上报
     * @param pid 广告ID
     * @param appName 应用名称
     * @param downloadEvent 下载事件
     * @param appPackage 包名
     * @param adType 广告类型
     */
    public void reportDownloadFinish(String pid, String appName, String appPackage, String downloadEvent, ADType adType) {
        // Download reports also use "act?" and carry download_event, but no act or adsrc field.
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("pid", pid);
        baseMap.put("app_package", appPackage);
        baseMap.put("app_name", appName);
        baseMap.put("adtype", adType.getValue());
        baseMap.put("download_event", downloadEvent);
        doRequest(baseMap, "act?");
    }

    /**
     * @Description 广告下载进度上报
     * @param pid 广告ID
     * @param appName 应用名称
     * @param eventName 事件名
     * @param adType 广告类型
     */
    public void reportDownloadEvent(String pid, String appName, String eventName, ADType adType) {
        Map<String, Object> baseMap = new HashMap<>(getBaseMap());
        baseMap.put("pid", pid);
        baseMap.put("download_event", eventName);
        baseMap.put("app_name", appName);
        baseMap.put("adtype", adType.getValue());
        doRequest(baseMap, "act?");
    }

}

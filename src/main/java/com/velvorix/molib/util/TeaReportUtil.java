/*
 * Initializes ByteDance AppLog and forwards named JSON events to it. init must run before
 * reportEvent. It builds AppLog's InitConfig from the app id held in the library's own InitConfig
 * and from the channel returned by ChannelManager. The two InitConfig classes share a name, so the
 * library's one is fully qualified.
 */
package com.velvorix.molib.util;

import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import org.json.JSONObject;

public class TeaReportUtil {

    private static final String TAG = TeaReportUtil.class.getSimpleName();
    /**
     * 获取渠道名称的key
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 初始化TeaReportUtil构造函数，
     */
    private TeaReportUtil(){
    }
    /**
     * 返回TeaReportUtil单例对象
     * @return TeaReportUtil对象
     */
    public static TeaReportUtil getInstance(){
        return SingletonHolder.mInstance;
    }
    /**
     * TeaReportUtil实现单例模式，使用TeaReportUtil的对象
     */
    private static class SingletonHolder {
        private static final TeaReportUtil mInstance = new TeaReportUtil();
    }

    /**
     * @Description 初始化AppLog
     * @param application 应用上下文
     */
    public void init(Application application) {
        InitConfig initConfig = new InitConfig(
                com.velvorix.molib.manager.InitConfig.getInstance().getTTApplogAppid(),
                ChannelManager.getInstance().getChannel(CHANNEL_KEY, application));
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        // 打开debug log
        AppLog.setEnableLog(true);
        AppLog.init(application, initConfig);
    }

    /**
     * @Description 上报jsonObject整体对象
     * @param eventName 事件名
     * @param eventData 上传信息
     */
    public void reportEvent(String eventName, JSONObject eventData) {
        // The event data is logged before sending; a null eventData throws NullPointerException
        // here, before AppLog is called.
        Log.d(TAG, eventData.toString());
        AppLog.onEventV3(eventName, eventData);
    }

}

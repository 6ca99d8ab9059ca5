package com.dalnetra.interactionlib.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalnetra.interactionlib.conf.Config;
import com.dalnetra.interactionlib.http.HttpManager;

import java.util.Map;

/**
 * Single shared instance. init must run before reportAct or getIMei, since both use the stored
 * application context.
 */
public class ReportUtil {

    private Context mApplicationContext;

    private ReportUtil() {

    }

    private static class SingletonHolder {
        private final static ReportUtil sInstance = new ReportUtil();
    }

    public static ReportUtil getInstance() {
        return SingletonHolder.sInstance;
    }

    public void init(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public void reportAct(Map<String, Object> map) {
        // The device fields are written into the caller's map in place and overwrite any same
        // keys.
        map.put("phone_type", getPhoneType());
        map.put("system_version", getSystemVersion());
        map.put("time", System.currentTimeMillis());
        map.put("imei", getIMei());
        // Success, error and completion are all ignored, so a failed report is dropped silently.
        HttpManager.getInstance(mApplicationContext).getQuery(Config.DOMAIN + Config.ACT, map, new HttpManager.OnRequestListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 获得手机型号
     */
    public String getPhoneType() {
        return Build.BRAND + "-" + Build.PRODUCT;
    }

    /**
     * 获取系统版本
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机IMEI
     *
     * @return 手机IMEI
     */
    public String getIMei() {
        String imei;
        TelephonyManager tm = (TelephonyManager) mApplicationContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getImei exists only from Android O; older versions use getDeviceId. Any exception,
            // such as a missing phone-state permission, yields "notFound", and a null return is
            // passed through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            imei = "notFound";
        }
        return imei;
    }
}

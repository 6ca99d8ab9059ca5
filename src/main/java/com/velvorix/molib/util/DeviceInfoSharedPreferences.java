/*
 * Stores the device UUID string used by DeviceInfo in the private preferences file
 * "sp_device_name" under the key "uuid". The singleton holds no state, and each method reopens the
 * same file from the context it is given, so all three methods share one store. getUUID returns an
 * empty string when the key is absent, which is why DeviceInfo checks hasUUID first.
 */
package com.velvorix.molib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfoSharedPreferences {

    /**
     * 初始化DeviceInfoSharedPreferences构造函数，
     */
    private DeviceInfoSharedPreferences(){
    }
    /**
     * 返回DeviceInfoSharedPreferences单例对象
     * @return DeviceInfoSharedPreferences对象
     */
    public static DeviceInfoSharedPreferences getInstance(){
        return DeviceInfoSharedPreferences.SingletonHolder.sInstance;
    }
    /**
     * DeviceInfoSharedPreferences实现单例模式，使用DeviceInfoSharedPreferences的对象
     */
    private static class SingletonHolder {
        private static final DeviceInfoSharedPreferences sInstance = new DeviceInfoSharedPreferences();
    }
    /**
     * @Description
     *  传入uuid，存入sh
     */
    public void putUUID(Context context, String uuid) {
        SharedPreferences sp = context.getSharedPreferences("sp_device_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uuid", uuid);
        // apply changes memory at once and writes to disk in the background, so a failed write is
        // not reported to the caller.
        editor.apply();
    }
    /**
     * @Description
     *  获取曾经存储的uuid,如果有则不为空，反之为空
     */
    public boolean hasUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_device_name", Context.MODE_PRIVATE);
        return sp.contains("uuid");
    }
    /**
     * @Description
     *  获取sp中的UUID
     */
    public String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_device_name", Context.MODE_PRIVATE);
        return sp.getString("uuid", "");
    }
}

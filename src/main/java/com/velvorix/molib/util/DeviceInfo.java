/*
 * Collects device, app and locale identifiers from the Android framework through a lazily created
 * singleton, which needs initDeviceInfo called with an Application before the getters that read
 * mApplication are used. The getters are independent of each other. Several choose an API path by
 * Build.VERSION.SDK_INT and return an empty string, a single space or a fixed MAC placeholder on
 * failure instead of throwing. getUUID_Time stores its generated value through
 * DeviceInfoSharedPreferences, so later calls return the same string. getDeviceInfoMap runs each
 * getter once to build one keyed map.
 */
package com.velvorix.molib.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Application Context
     */
    private Application mApplication;

    /**
     * 初始化DeviceInfo函数
     */
    private DeviceInfo() {
    }

    /**
     * 返回DeviceInfo单例对象
     */
    public static DeviceInfo getInstance() {
        // The holder class loads on the first call, so the instance is created lazily, and JVM
        // class initialization guarantees only one instance even when first calls happen at the
        // same time.
        return SingletonHolder.sInstance;
    }

    /**
     * 单例对象DeviceInfo的声明
     */
    private static class SingletonHolder {
        private static final DeviceInfo sInstance = new DeviceInfo();
    }


    /**
     * 初始化设备数据上下文
     * @param application Application Context
     */
    public void initDeviceInfo(Application application) {
        // Stores the context that the getters share; until this runs, any getter that dereferences
        // mApplication throws NullPointerException.
        mApplication = application;
    }

    /**
     * @return 获取包名
     */
    public String getPackageName() {
        return mApplication.getPackageName();
    }

    /**
     * @return 获取当前语言
     */
    public String getCurrentLauguage() {
        // Joins the language and country codes with a hyphen, for example "en" and "US" give
        // "en-US"; with no country set the result ends in a bare hyphen, as in "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    /**
     * @return 获取SIM卡信息
     */
    public String getSim() {
        // A null telephony service gives a single space rather than an empty string; otherwise the
        // result is the SIM country ISO code, a hyphen, then the SIM operator numeric code.
        TelephonyManager telephonyManager = (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String simCountryIso = telephonyManager.getSimCountryIso();
            String simOperator = telephonyManager.getSimOperator();
            return simCountryIso + "-" + simOperator;
        } else {
            return " ";
        }
    }

    /**
     * @return 获取UID
     */
    public String getUid() {
        // The ANDROID_ID value becomes the part after the hyphen in the returned string.
        String androidId = Settings.System.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial;
        try {
            // From API 26 getSerial is used, which can throw SecurityException without the
            // phone-state permission; the catch then falls back to Build.SERIAL.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        }catch (Exception e) {
            serial = Build.SERIAL;
        }
        // The result has the form "serial-androidId".
        return serial + "-" + androidId;
    }

    /**
     * @return 获取设备UUID或新建UUID
     */
    public String getUUID_Time() {
        // The first call stores a random UUID followed by "||" and the current millisecond count,
        // for example a 36-character UUID plus "||" plus a 13-digit number; later calls return
        // that stored string unchanged, so the timestamp records the first call.
        if (DeviceInfoSharedPreferences.getInstance().hasUUID(mApplication)) {
            return DeviceInfoSharedPreferences.getInstance(). getUUID(mApplication);
        }
        String uuid = genUUIDWithoutTime() + "||" + System.currentTimeMillis();
        // apply updates the in-memory preferences at once, so a hasUUID check right after this
        // returns true even before the disk write finishes.
        DeviceInfoSharedPreferences.getInstance().putUUID(mApplication, uuid);
        return uuid;
    }

    /**
     * 生成UUID
     * @return UUID
     */
    public String genUUIDWithoutTime() {
        return UUID.randomUUID().toString();
    }

    /**
     * @return 获取当前应用版本名称
     */
    public String getVersionName() {
        PackageManager packageManager = mApplication.getPackageManager();
        String versionName;
        try {
            // Looks up the app's own PackageInfo; if the lookup throws NameNotFoundException the
            // result is an empty string.
            PackageInfo packageInfo = packageManager.getPackageInfo(mApplication.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @return 获取硬件厂商
     */
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @return 获取设备型号
     */
    public String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // The regex \s* removes every whitespace character, so "Model X 2" becomes "ModelX2".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    /**
     * @return 获取系统版本码
     */
    public int getOS() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return 获取系统版本名
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 获取MAC地址
     */
    public String getMacAddress() {
        String mac;
        // Picks a source by API level: below 23 it asks WifiManager, exactly 23 reads the sysfs
        // file, and 24 and above enumerates network interfaces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault(mApplication);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacFromFile();
        } else {
            mac = getMacFromHardware();
        }
        return mac;
    }

    /**
     *  @return 获取android 7及以上的Mac地址
     */
    private String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, compared case-insensitively, is used; every
                // other interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 with no hardware address yields an empty string, while no wlan0 at all
                // or an exception yields the 02:00:00:00:00:00 placeholder.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so a six-byte
                    // address builds 18 characters and is cut to 17 once the trailing colon is
                    // removed below.
                    mac.append(String.format("%02X:", b));
                }
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     *  @return 获取android 6的Mac地址
     */
    private String getMacFromFile() {
        String mac;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            // Only the first line of the file is returned; an empty file makes readLine return
            // null.
            mac = reader.readLine();
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
            mac = "02:00:00:00:00:00";
        }
        return mac;
    }

    /**
     * 获取android 6以下的Mac地址
     * @param context 上下文
     */
    private String getMacDefault(Context context) {
        // Every missing piece returns the same placeholder; getMacAddress passes mApplication, so
        // a null context occurs only before initDeviceInfo.
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        try {
            // Exceptions from getConnectionInfo are swallowed and then handled like a null info.
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return "02:00:00:00:00:00";
        }
        String mac = info.getMacAddress();
        // Uppercasing with Locale.ENGLISH keeps the case mapping independent of the device locale;
        // a null or empty MAC is returned as it is.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * @return 获取国际移动设备身份码（国际移动设备识别号IMEI）
     */
    public String getIMEI() {
        return getImeiOrMeid(true);
    }

    /**
     * @return 获取移动设备识别码MEID
     */
    public String getMEID() {
        return getImeiOrMeid(false);
    }


    /**
     * 获取手机唯一标识，IMEI与MEID加同判断
     * @return 获取国际移动设备身份码（国际移动设备识别号IMEI）
     */
    private String getImeiOrMeid(boolean isImei) {
        // From API 29 both IMEI and MEID are returned as an empty string without querying the
        // device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
         try {
            TelephonyManager tm = getTelephonyManager();
            // On API 26 to 28 slots 0 and 1 are both queried and getMinOne chooses between them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isImei) {
                    return getMinOne(tm.getImei(0), tm.getImei(1));
                } else {
                    return getMinOne(tm.getMeid(0), tm.getMeid(1));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 to 25 a system property read by reflection is tried first; a value
                // such as "A,B" splits into two slot values passed to getMinOne, and any other
                // value returns its first comma-separated part.
                String property = getSystemPropertyByReflect(isImei ? "ril.gsm.imei" : "ril.cdma.meid");
                if (!TextUtils.isEmpty(property)) {
                    String[] split = property.split(",");
                    if (split.length == 2) {
                        return getMinOne(split[0], split[1]);
                    } else {
                        return split[0];
                    }
                }
                // With no property value, the fallback is getDeviceId plus the getDeviceId(int)
                // overload found by reflection, called with 1 for IMEI and 2 for MEID; a
                // reflection failure leaves the second id empty.
                String deviceId0 = tm.getDeviceId();
                String deviceId1 = "";
                try {
                    deviceId1 = (String) tm.getClass().getMethod("getDeviceId", int.class)
                            .invoke(tm, isImei ? 1: 2);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                // IMEI candidates shorter than 15 characters are cleared, and MEID candidates must
                // be exactly 14, so a 14-character value survives only as a MEID.
                if (isImei) {
                    if (deviceId0 != null && deviceId0.length() < 15) {
                        deviceId0 = "";
                    }
                    if (deviceId1 != null && deviceId1.length() < 15) {
                        deviceId1 = "";
                    }
                }else{
                    if (deviceId0 != null && deviceId0.length() != 14) {
                        deviceId0 = "";
                    }
                    if (deviceId1 != null && deviceId1.length() != 14) {
                        deviceId1 = "";
                    }
                }
                return getMinOne(deviceId0, deviceId1);
            } else {
                // Below API 21 a single getDeviceId is checked with the same length rules;
                // anything else falls through to the empty string.
                String deviceId = tm.getDeviceId();
                if (isImei && deviceId != null && deviceId.length() >= 15) {
                    return deviceId;
                } else if (!isImei && deviceId != null && deviceId.length() == 14) {
                    return deviceId;
                }
            }
        }catch (Exception e) {
            // Any exception, including a missing permission or a null TelephonyManager, ends in an
            // empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取最小的为手机唯一标识
     */
    private String getMinOne(String s0, String s1) {
        // Returns the lexicographically smaller non-empty value, so the slot order does not change
        // the result: ("862", "861") gives "861", one empty value gives the other, and two empty
        // values give "".
        boolean empty0 = TextUtils.isEmpty(s0);
        boolean empty1 = TextUtils.isEmpty(s1);
        if (empty0 && empty1) {
            return "";
        } else if (!empty0 && !empty1) {
            if (s0.compareTo(s1) <= 0) {
                return s0;
            } else {
                return s1;
            }
        } else if (!empty0) {
            return s0;
        } else {
            return s1;
        }
    }

    /**
     * 反射获取系统变量
     */
    private String getSystemPropertyByReflect(String propName) {
        try {
            // Reaches the hidden SystemProperties.get(name, default) by reflection; because the
            // method is static the receiver passed to invoke is ignored, and any failure returns
            // "".
            @SuppressLint("PrivateApi") Class clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clz, propName, "");
        } catch (Exception e) {
            // Ignored.
        }
        return "";
    }

    /**
     * @return 获取国际移动用户识别码（国际移动用户识别码IMSI）
     */
    @SuppressLint("MissingPermission")
    public String getIMSI() {
        String imsi = "";
        try {
            // A missing permission or a null manager throws, which leaves imsi as ""; a null from
            // getSubscriberId is returned as null.
            imsi = getTelephonyManager().getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * 获取电话管理类
     * @return 手机上下文的电话管理器
     */
    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return 返回组装好的设备信息
     */
    public Map<String, Object> getDeviceInfoMap() {
        // Every getter runs on each call, so the first call can also write the stored UUID; "os"
        // is stored as an Integer and every other value as a String.
        Map<String, Object> map = new HashMap<>();
        map.put("packageName" , getPackageName());
        map.put("lan" , getCurrentLauguage());
        map.put("sim" , getSim());
        map.put("uid" , getUid());
        map.put("uuid" , getUUID_Time());
        map.put("version_name" , getVersionName());
        map.put("manufacturer" , getManufacturer());
        map.put("model" , getModel());
        map.put("os" , getOS());
        map.put("systemVersion" , getSystemVersion());
        map.put("mac" , getMacAddress());
        map.put("imei" , getIMEI());
        map.put("meid" , getMEID());
        map.put("imsi" , getIMSI());
        return map;
    }
}

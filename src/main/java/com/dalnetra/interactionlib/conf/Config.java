/*
 * Holds the library's string constants: base addresses for report and ad requests, the
 * query-parameter key names sent to the game server, and the relative directory under which
 * SdkDownLoadManager saves reward videos.
 */
package com.dalnetra.interactionlib.conf;

/**
 * 配置常量
 */
public class Config {
    public static final String DOMAIN = "https://report.example/";
    /**
     * 请求的游戏地址域名
     */
    public static final String URL = "http://ads.example/gameads?";

    /**
     * 请求参数"act.html?"
     */
    public static final String ACT = "act.html?";

    //***************游戏服接口数据参数配置项*******************

    /**
     * 平台
     */
    public static final String PLATFORM = "platform";
    /**
     * 手机型号
     */
    public static final String PHONE_TYPE = "phone_type";
    /**
     * 广告位ID
     */
    public static final String PID = "pid";
    /**
     * 游戏
     */
    public static final String GAME = "game";
    /**
     * 获取到手机中的 AndroidId
     */
    public static final String ADID = "adid";
    /**
     * 平台channel
     */
    public static final String CHANNEL = "channel";
    /**
     * versionName
     */
    public static final String VERSION_NAME = "version_name";
    /**
     * 包名
     */
    public static final String PACKAGE = "package";
    public static final String ANDROID = "android";

    /**
     * 时间戳
     */
    public static final String TIME = "time";
    /**
     * IMEI
     */
    public static final String IMEI = "imei";
    /**
     * 用户UID
     */
    public static final String UID = "uid";
    /**
     * 系统版本
     */
    public static final String SYSTEM_VERSION = "system_version";

    /**
     * Starts with a slash because it is concatenated straight onto a directory's string form, as
     * in context.getFilesDir() + VIDEO_DIR.
     */
    public static final String VIDEO_DIR = "/mdht/reward";
    public static final String MILLON_NAME = "S";
}

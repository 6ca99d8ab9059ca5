package com.velvorix.molib.manager;

/**
 * Settings that the game gives before the start: the report server's domain and the AppLog app id.
 */
public class InitConfig {
    private static final InitConfig sInstance = new InitConfig();
    /**
     * Both stay null until set. Nothing here checks or completes the value.
     */
    private String mDomain;
    private String mTTApplogAppid;

    private InitConfig() {
    }

    public static InitConfig getInstance() {
        return sInstance;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getTTApplogAppid() {
        return mTTApplogAppid;
    }

    public void setTTApplogAppid(String appid) {
        mTTApplogAppid = appid;
    }
}

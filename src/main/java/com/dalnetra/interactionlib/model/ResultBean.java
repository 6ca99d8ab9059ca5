package com.dalnetra.interactionlib.model;

import android.graphics.Bitmap;

/**
 * Holds one ad's data. Fields start at Java defaults (0, null, false) until their setters run, so
 * callers must allow for a null bitmap or URL and a zero count_down.
 */
public class ResultBean {

    private int          count_down;
    private String       show_url;
    private String       ad_type;
    private String       adid;
    private Bitmap       bitmap;
    private String       apk_url;
    private boolean      isReady;

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }


    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }
}

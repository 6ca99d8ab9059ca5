/*
 * Wraps the private preferences file "video_status" with typed getters and setters. The
 * preferences, the editor and the instance are static: getInstance creates the instance with the
 * first context it receives and ignores later contexts. Every write commits synchronously on the
 * calling thread. Reads return "", 0, 0L or false for missing keys.
 */
package com.velvorix.molib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    private static final String PREFS_NAME = "video_status";
    private static SharedPreferenceUtil mSharedPreferencesUtil;
    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * Calling this constructor directly reassigns the static preferences and editor that every
     * instance shares.
     */
    public SharedPreferenceUtil(Context context){
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferenceUtil(context);
        }
        return  mSharedPreferencesUtil;
    }

    public void putSP(String key, String str){
        mEditor.putString(key, str);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here; the same holds for every other write method.
        mEditor.commit();
    }

    public void putIntSP(String key, int value){
        mEditor.putInt(key, value);
        mEditor.commit();
    }
    public void putLongSP(String key, long value){
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void putBoolean(String key, boolean value){
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public String getSP(String key){
        return mPreferences.getString(key,"");
    }

    public int getIntSP(String key){
        return mPreferences.getInt(key, 0);
    }

    public long getLongSP(String key){
        return mPreferences.getLong(key, 0);
    }

    public boolean getBooleanSP(String key){
        return mPreferences.getBoolean(key, false);
    }

    public void removeSP(String key){
        mEditor.remove(key);
        mEditor.commit();
    }
}

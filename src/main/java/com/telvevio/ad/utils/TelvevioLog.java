/*
 * Passes debug messages straight to android.util.Log.d.
 */
package com.telvevio.ad.utils;

import android.util.Log;

public class TelvevioLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

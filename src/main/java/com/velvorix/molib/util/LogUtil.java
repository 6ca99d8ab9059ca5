/*
 * Forwards debug messages to android.util.Log under the caller's tag.
 */
package com.velvorix.molib.util;

import android.util.Log;

public class LogUtil {

    /**
     * 打印debug日志
     */
    public static void d(String tag, String msg){
        Log.d(tag, msg);
    }
}

package com.velvorix.molib.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    /**
     * Posts runnable to the main looper.
     */
    public static void run(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

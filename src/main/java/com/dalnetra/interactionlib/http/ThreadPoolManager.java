/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and has no size bound.
 */
package com.dalnetra.interactionlib.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void executeTask(Runnable runnable) {
        POOL.execute(runnable);
    }
}

/*
 * Gives the process one shared cached thread pool, created lazily through a holder class, and
 * execute hands each Runnable to it.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background pool for database, file and network work.
 */
public class IOThreadPoolExecutor {
    /**
     * A cached pool reuses idle threads and creates new ones without a cap, so many long tasks at
     * once mean as many threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private IOThreadPoolExecutor() {
    }

    private static class Holder {
        private static final IOThreadPoolExecutor INSTANCE = new IOThreadPoolExecutor();
    }

    public static IOThreadPoolExecutor getInstance() {
        return Holder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

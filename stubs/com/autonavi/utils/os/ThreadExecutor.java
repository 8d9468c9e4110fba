// Stand-in for the host library's ThreadExecutor: runs work on a background worker thread.
package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadExecutor {
    private static final ExecutorService worker = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ThreadExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static void post(Runnable runnable) {
        worker.execute(runnable);
    }
}

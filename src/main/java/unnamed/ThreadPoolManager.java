/*
 * Lazily creates one shared scheduled pool sized by threadCount and runs or submits tasks on it.
 * setThreadCount takes effect only if it is called before the first getExecutor, execute or submit
 * call; after that the pool size is fixed.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {
    public static int threadCount = 2;
    public static ExecutorService executor;

    public static void setThreadCount(int count) {
        threadCount = count;
    }

    public static ExecutorService getExecutor() {
        synchronized(ThreadPoolManager.class) {
            if (executor == null) {
                executor = Executors.newScheduledThreadPool(threadCount);
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static Future submit(Callable task) {
        return getExecutor().submit(task);
    }
}

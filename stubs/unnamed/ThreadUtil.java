package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the DTF face SDK's thread helper: a pool for async work and one thread for serial work. */
public class ThreadUtil {
    public static final ExecutorService ASYNC = Executors.newCachedThreadPool();
    public static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public static void runAsync(Runnable r) { ASYNC.execute(r); }

    public static void runSerially(Runnable r) { SERIAL.execute(r); }
}

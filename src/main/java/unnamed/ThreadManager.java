/*
 * A shared instance whose getExecutor builds a fresh single-thread executor on each call. Tasks
 * given to one executor run serially, while tasks on two executors run in parallel.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Hands out serial executors for background work. */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /** A new executor running its tasks one at a time on its own thread. */
    public ThreadHelper.TaskExecutor getExecutor() {
        ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "serial-task");
            // Daemon threads, so an idle executor thread doesn't keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        });
        return service::execute;
    }
}

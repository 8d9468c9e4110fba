/*
 * Starts periodic session checks when constructed and routes session dispatch through the shared
 * ThreadPoolManager pool. The constructor sizes that pool from the builder's thread count and then
 * schedules the callback's checkSession at a fixed rate, with the interval as both the initial
 * delay and the period.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SessionChecker extends BaseSessionChecker {

    public static final String TAG = "a";
    public static ScheduledExecutorService sessionExecutor;

    public SessionChecker(BaseSessionChecker.Builder builder) {
        super(builder);
        // This has to come before any dispatch, because the pool size is read only when
        // ThreadPoolManager first creates its executor.
        ThreadPoolManager.setThreadCount(this.threadCount);
        this.startSessionCheck();
    }

    public void startSessionCheck() {
        // The static scheduler means only the first enabled instance starts a schedule; a disabled
        // instance schedules nothing.
        if (sessionExecutor == null && this.enabled) {
            Logger4.info(TAG, "Session checking has been resumed.");
            SessionCallback callback = this.callback;
            sessionExecutor = Executors.newSingleThreadScheduledExecutor();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callback.checkSession();
                }
            };
            sessionExecutor.scheduleAtFixedRate(runnable, this.interval, this.interval, this.timeUnit);
        }
    }

    // Hands the dispatch off to the shared thread pool.
    @Override
    public void dispatchSession(Session session, boolean required) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                SessionChecker.super.dispatchSession(session, required);
            }
        });
    }

}

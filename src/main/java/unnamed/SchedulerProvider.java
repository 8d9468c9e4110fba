/*
 * Supplies the three schedulers an ISchedulerProvider must expose, each a stateless single
 * instance owned by its holder class. The main-thread scheduler forwards to MainThreadExecutor.
 * The new-thread one forwards to BackgroundExecutor.getNewThread(), and the single-thread one to
 * BackgroundExecutor.getSingleThread(). post hands a task over to run, while postDelay schedules
 * it. The two-argument postDelay treats its delay as milliseconds.
 */
package unnamed;

import com.autonavi.minimap.ajx3.scheduler.IScheduler;
import com.autonavi.minimap.ajx3.scheduler.ISchedulerProvider;

import java.util.concurrent.TimeUnit;

public class SchedulerProvider implements ISchedulerProvider {

    @Override
    public IScheduler mainThread() {
        // Returns the same instance every time. Each holder class is initialized only when first
        // used, so its scheduler is created then.
        return MainThreadHolder.getInstance();
    }

    @Override
    public IScheduler newThread() {
        return NewThreadHolder.getInstance();
    }

    @Override
    public IScheduler singleThread() {
        return SingleThreadHolder.getInstance();
    }

    public static class MainThreadHolder {
        public static final IScheduler instance = new IScheduler() {
            @Override
            public void post(final Runnable runnable) {
                MainThreadExecutor.getInstance().execute(runnable);
            }

            @Override
            public void postDelay(final Runnable runnable, final long delay) {
                // A delay of 500 here means 500 milliseconds; the three-argument form uses the
                // unit it is given.
                MainThreadExecutor.getInstance().schedule(runnable, delay, TimeUnit.MILLISECONDS);
            }

            @Override
            public void postDelay(final Runnable runnable, final long delay, final TimeUnit timeUnit) {
                MainThreadExecutor.getInstance().schedule(runnable, delay, timeUnit);
            }
        };

        public static IScheduler getInstance() {
            return instance;
        }
    }

    public static class NewThreadHolder {

        public static final IScheduler instance = new IScheduler() {
            @Override
            public void post(final Runnable runnable) {
                // The executor is looked up on each call rather than stored in the scheduler.
                BackgroundExecutor.getNewThread().execute(runnable);
            }

            @Override
            public void postDelay(final Runnable runnable, final long delay) {
                BackgroundExecutor.getNewThread().schedule(runnable, delay, TimeUnit.MILLISECONDS);
            }

            @Override
            public void postDelay(final Runnable runnable, final long delay, final TimeUnit timeUnit) {
                BackgroundExecutor.getNewThread().schedule(runnable, delay, timeUnit);
            }
        };

        public static IScheduler getInstance() {
            return instance;
        }
    }

    public static class SingleThreadHolder {

        public static final IScheduler instance = new IScheduler() {
            @Override
            public void post(final Runnable runnable) {
                // Every post and postDelay of this scheduler goes to the executor that
                // getSingleThread returns.
                BackgroundExecutor.getSingleThread().execute(runnable);
            }

            @Override
            public void postDelay(final Runnable runnable, final long delay) {
                BackgroundExecutor.getSingleThread().schedule(runnable, delay, TimeUnit.MILLISECONDS);
            }

            @Override
            public void postDelay(final Runnable runnable, final long delay, final TimeUnit timeUnit) {
                BackgroundExecutor.getSingleThread().schedule(runnable, delay, timeUnit);
            }
        };

        public static IScheduler getInstance() {
            return instance;
        }
    }
}

/*
 * Runs a subclass's work on its own handler thread for a bounded lifetime. start2 creates and
 * starts the thread. When its looper is ready, the callback builds the handler under the write
 * lock, calls onStart and schedules periodicTask, which calls stop six hours later. stop flags the
 * callback so a looper that is not yet prepared quits at once, detaches the handler under the
 * write lock, and posts onStop followed by a looper quit onto that thread.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapHandlerThread;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.handler.OnLooperPrepared;
import com.amap.location.support.log.ALLog;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractManager {

    public AmapHandler handler = null;
    /**
     * Guards handler between the caller's thread in stop and the looper thread in the prepare
     * callback.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public LooperPreparedHandler looperCallback;
    public AmapHandlerThread handlerThread;
    /**
     * Makes repeated start2 or stop calls no-ops.
     */
    public volatile boolean running = false;

    /**
     * 启动流程
     */
    public synchronized void start2() {
        ALLog.d(IceGatherConfig.getCacheKey(), "插件开始运行");
        if (running) {
            return;
        }
        looperCallback = new LooperPreparedHandler();
        looperCallback.stopRequested = false;
        handlerThread = AmapContext.getHandlerThreadManager().createHandlerThread("AbstractManager",
                10, looperCallback);
        handlerThread.start();
        // Set before the looper is prepared, so a stop in that window sets stopRequested and the
        // callback quits the looper without calling onStart.
        running = true;
    }

    /**
     * 关闭流程
     */
    public synchronized void stop() {
        ALLog.d(IceGatherConfig.getCacheKey(), "插件停止运行");
        if (!running) {
            return;
        }

        if (null != looperCallback) {
            looperCallback.stopRequested = true;
        }

        AmapHandler handlerToStop = null;
        lock.writeLock().lock();
        // Swapped out under the write lock, so this cannot interleave with the prepare callback.
        handlerToStop = handler;
        handler = null;
        lock.writeLock().unlock();

        if (handlerToStop != null) {
            // Called with null to drop queued work, such as the pending periodicTask, before the
            // shutdown runnable is posted.
            handlerToStop.removeCallbacksAndMessages(null);

            final AmapHandler finalHandlerToStop = handlerToStop;
            // onStop runs on the handler's own thread, and only then is its looper quit.
            handlerToStop.post(new Runnable() {
                @Override
                public void run() {
                    onStop();
                    AmapLooper looper = finalHandlerToStop.getLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            });
        }

        // Cleared before onStop has run, so an immediate start2 can create a new thread while the
        // old one is still finishing.
        running = false;
    }

    /**
     * 开始
     */
    public abstract void onStart();

    /**
     * 结束
     */
    public abstract void onStop();

    public Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            ALLog.d(IceGatherConfig.getCacheKey(), "插件本次生命周期已到");
            stop();
        }
    };

    public final class LooperPreparedHandler implements OnLooperPrepared {

        public volatile boolean stopRequested;

        @Override
        public final void onAmapLooperPrepared(AmapLooper looper) {
            // Held across onStart, so stop cannot take the handler until onStart returns.
            lock.writeLock().lock();
            try {
                if (stopRequested) {
                    if (null != looper) {
                        looper.quit();
                    }
                    return;
                }

                AmapHandler handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
                AbstractManager.this.handler = handler;
                onStart();
                // Downgrading to the read lock while holding the write lock is allowed by
                // ReentrantReadWriteLock.
                lock.readLock().lock();
                // Rechecked because onStart may itself call stop, which clears the handler on this
                // same thread; the delay is 6*60*60*1000 = 21,600,000 ms.
                if (null != AbstractManager.this.handler) {
                    // 默认周期6个小时
                    AbstractManager.this.handler.postDelayed(periodicTask, 6 * 60 * 60 * 1000);
                }
                lock.readLock().unlock();
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

}

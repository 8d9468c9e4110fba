/*
 * Abstract base for signal collectors. Each one owns a handler on the given looper and a
 * read/write lock. The public lifecycle methods forward to overridable *Collect hooks, which
 * default to doing nothing.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A collector of one signal on the gather looper. start/stop/pause/resume run the *Collect hooks
 * unless a collector overrides them; the state flags are the collectors' own. Samples are added
 * under the read lock and encoded under the write lock.
 */
public abstract class BaseCollector {
    public static final String TAG = "ice_gather";
    public final AmapLooper looper;
    public final AmapHandler handler;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public boolean started;
    public boolean paused;
    public boolean resumed;
    public boolean active;
    public boolean suspended;

    public BaseCollector(AmapLooper looper) {
        this.looper = looper;
        // A null looper leaves handler null, so a subclass built that way must not post to it.
        this.handler = looper == null ? null : AmapContext.getHandlerThreadManager().createHandler(looper, null);
    }

    public void start() {
        startCollect();
    }

    public void stop() {
        stopCollect();
    }

    public void pause() {
        pauseCollect();
    }

    public void resume() {
        resumeCollect();
    }

    /**
     * reset and release do nothing here; a subclass overrides them to clear or free its data.
     */
    public void reset() {
    }

    public void release() {
    }

    public void startCollect() {
    }

    public void stopCollect() {
    }

    public void pauseCollect() {
    }

    public void resumeCollect() {
    }
}

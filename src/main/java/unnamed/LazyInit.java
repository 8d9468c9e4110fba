/*
 * Runs a subclass's performInit on first use via double-checked locking on a volatile flag,
 * logging any failure and, when Logger2 debug is on, the elapsed time.
 */
package unnamed;

import android.os.SystemClock;

public abstract class LazyInit {
    public final String name;
    /**
     * Volatile so the unlocked check in ensureInitialized sees a value set under the lock by
     * another thread.
     */
    public volatile boolean initialized = false;

    public LazyInit(String name) {
        this.name = name;
    }

    public void init() {
        this.ensureInitialized();
    }

    public final void ensureInitialized() {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    boolean isDebug = Logger2.isDebugEnabled();
                    long start = 0;
                    if (isDebug) {
                        start = SystemClock.uptimeMillis();
                    }

                    try {
                        this.performInit();
                        // Set only after performInit returns, so a throw leaves it false and the
                        // next call retries the whole setup.
                        this.initialized = true;
                    } catch (Throwable th) {
                        Logger2.logError(th);
                    }

                    if (isDebug) {
                        long cost = SystemClock.uptimeMillis() - start;
                        Logger2.logInfo("%s init cost %s ms", name, cost);
                    }
                }
            }
        }
    }

    public abstract void performInit();
}

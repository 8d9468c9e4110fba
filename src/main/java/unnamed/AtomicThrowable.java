/*
 * Holds one shared Throwable slot, letting RxExceptions record into it and read it, and turns the
 * stored value into one terminal action: rethrow, onError, onComplete, or nothing when it is the
 * TERMINATED marker.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 *  AtomicThrowable原子类用于在一些场景的错误统一处理
 */
public final class AtomicThrowable extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 3949248817947090603L;

    public boolean addThrowable(Throwable e) {
        return RxExceptions.addThrowable(this, e);
    }

    public Throwable getThrowable() {
        return RxExceptions.getThrowable(this);
    }

    public void reportTerminal() {
        Throwable ex = getThrowable();
        if (ex != null && ex != RxExceptions.TERMINATED) {
            ErrorUtils.rethrow(ex);
        }
    }

    public boolean addOrReport(Throwable e) {
        if (addThrowable(e)) {
            return true;
        }
        // Reached only when addThrowable returned false, so the error goes to ErrorUtils.rethrow
        // instead of being dropped.
        ErrorUtils.rethrow(e);
        return false;
    }

    public void emitTerminal(RxObserver<?> observer) {
        Throwable ex = getThrowable();
        // A null slot means no error was recorded, so completion is signalled; the TERMINATED
        // marker signals nothing at all.
        if (ex == null) {
            observer.onComplete();
        } else if (ex != RxExceptions.TERMINATED) {
            observer.onError(ex);
        }
    }

}

/*
 * Holds a non-null value until the first dispose() call, which atomically swaps it for null and
 * passes it once to the subclass's onDispose. A null stored value is the disposed state, so the
 * constructor's null check means a new instance always starts undisposed.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents an {@link Disposable} wrapper for a value which can be disposed by calling
 * a custom 'dispose' method with the value it wraps.
 *
 * @param <T> the wrapped value type
 */
public abstract class DisposableReference<T> extends AtomicReference<T>
implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    /**
     * Constructor that takes the value to wrap.
     * @param value the value to wrap
     */
    public DisposableReference(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    /**
     * Reads disposed from the stored value alone: null only after dispose() has swapped it out.
     */
    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        // The plain get() skips the atomic write when already disposed, and getAndSet lets only
        // one of several concurrent callers receive the old value, so onDispose runs at most once.
        if (get() != null) {
            T old = getAndSet(null);
            if (old != null) {
                onDispose(old);
            }
        }
    }

    /**
     * Called with the wrapped value and should clean it up according to the implementation.
     * @param value the value wrapped in this reference wrapper
     */
    public abstract void onDispose(@NonNull T value);
}

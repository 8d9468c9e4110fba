package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Objects;

/**
 * Factory methods for Disposable instances.
 */
public final class Disposables {

    /**
     * Wraps a {@link Runnable} into a {@link Disposable}.
     * @param run the Runnable to wrap, not null
     * @return the new {@link Disposable} instance
     */
    @NonNull
    public static Disposable fromRunnable(@NonNull Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    @NonNull
    public static Disposable empty() {
        // Returns the shared singleton, the same instance on every call.
        return EmptyDisposable.INSTANCE;
    }

}

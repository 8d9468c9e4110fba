/*
 * Functional callback that receives a non-null emitter on subscription and may throw any
 * Throwable.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

@FunctionalInterface
public interface SubscribeAction<T> {

    void subscribe(@NonNull Emitter<T> emitter) throws Throwable;
}

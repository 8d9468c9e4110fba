/*
 * Declares a Future, also Completable, whose result can be mapped or flat-mapped into new futures
 * and which accepts completion, success and cancellation handlers.
 */
package unnamed;

import java.util.concurrent.Future;

public interface ChainableFuture<T> extends Future<T>, Completable {

    <R> ChainableFuture<R> map(MapFunction<R, T> mapper);

    <R> ChainableFuture<R> flatMap(FlatMapFunction<R, T> mapper);

    void addCallback(CompletionCallback<T> callback);

    ChainableFuture<T> onSuccess(SuccessCallback<T> successCallback);

    ChainableFuture<T> onCancel(Scheduler scheduler);
}

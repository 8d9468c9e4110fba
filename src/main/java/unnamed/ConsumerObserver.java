/*
 * Observer that sends each signal to its own callback and keeps its upstream Disposable in itself,
 * as an AtomicReference. onSubscribe accepts a disposable only if setOnce allows it. If the
 * subscribe or next callback throws, the upstream is disposed and the error goes to onError, while
 * FatalErrorChecker decides what is rethrown. onComplete and onError mark the reference DISPOSED
 * before running their callback, so later signals are dropped. A throwing terminal callback, or an
 * error that arrives after termination, goes to RxErrorHandler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsumerObserver<T> extends AtomicReference<Disposable>
        implements Observer<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;
    public final Consumer<? super T> onNextAction;
    public final Consumer<? super Throwable> onErrorAction;
    public final Action onCompleteAction;
    public final Consumer<? super Disposable> onSubscribeAction;

    public ConsumerObserver(Consumer<? super T> onNextAction,
                            Consumer<? super Throwable> onErrorAction, Action onCompleteAction,
                            Consumer<? super Disposable> onSubscribeAction) {
        super();
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeAction = onSubscribeAction;
    }

    @Override
    public void onSubscribe(Disposable s) {
        if (DisposableHelper.setOnce(this, s)) {
            try {
                // Passing this rather than s lets the callback cancel through this observer's own
                // dispose.
                onSubscribeAction.accept(this);
            } catch (Throwable e) {
                FatalErrorChecker.throwIfFatal(e);
                s.dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onNext(T value) {
        if (!isDisposed()) {
            try {
                onNextAction.accept(value);
            } catch (Throwable e) {
                FatalErrorChecker.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marking disposed before the callback means a re-entrant signal from inside the
            // action is ignored.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                FatalErrorChecker.throwIfFatal(e);
                RxErrorHandler.handleError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorAction.accept(e);
            } catch (Throwable ex) {
                FatalErrorChecker.throwIfFatal(ex);
                // Both the original error and the callback's failure reach the global handler
                // together.
                RxErrorHandler.handleError(new CompositeException(e, ex));
            }
        } else {
            RxErrorHandler.handleError(e);
        }
    }
}

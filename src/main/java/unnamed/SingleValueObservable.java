/*
 * An Observable holding one fixed value: each subscriber is given an emitter for that value
 * through onSubscribe and then receives it, while get() returns the same value directly.
 */
package unnamed;

public final class SingleValueObservable extends Observable implements ValueSupplier {
    public final Object value;

    public SingleValueObservable(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }

    @Override
    public void subscribeActual(RxObserver downstream) {
        ScalarSupport.Emitter parent = new ScalarSupport.Emitter<>(downstream, value);
        downstream.onSubscribe(parent);
        parent.run();
    }
}

package unnamed;

/**
 * Represents a supplier that is empty and returns null.
 */
public final class EmptySupplier extends AbstractMaybe implements ScalarValueSupplier {

    public static final AbstractMaybe<Object> INSTANCE = new EmptySupplier();

    @Override
    public void subscribeActual(RxObserver observer) {
        // Completes the observer immediately without emitting a value.
        EmptyDisposable.complete(observer);
    }

    @Override
    public Object get() {
        // A null scalar value marks this source as empty.
        return null;
    }
}

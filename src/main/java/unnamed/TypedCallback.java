package unnamed;

/**
 * Receives one result of type T.
 */
public interface TypedCallback<T> {
    void onResult(T result);
}

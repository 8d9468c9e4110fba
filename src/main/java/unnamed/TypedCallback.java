package unnamed;

/**
 * Marker interface with no methods; T only tags the callback type.
 */
public interface TypedCallback<T> {
}

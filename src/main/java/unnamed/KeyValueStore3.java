package unnamed;

/**
 * The app's named key-value stores (the local storage component's interface).
 */
public interface KeyValueStore3 extends StoreProvider {
}

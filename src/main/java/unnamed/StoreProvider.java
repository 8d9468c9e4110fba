/*
 * Gives the ConfigStore for a store name; it is the only lookup callers need.
 */
package unnamed;

/**
 * The app's named key-value stores.
 */
public interface StoreProvider {
    ConfigStore get(String name);
}

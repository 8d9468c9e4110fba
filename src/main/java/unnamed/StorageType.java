/*
 * Enumerates the key-value stores by name, one constant per store.
 */
package unnamed;

/**
 * Names of the app's key-value stores.
 */
public enum StorageType {
    SharedPreferences,
    save_map_data,
    save_mult_cp
}

/*
 * Keyed lookups of server settings; every read takes the default to use when a key is absent.
 */
package unnamed;

/**
 * The server-side switches and settings of the app, by key.
 */
public interface RemoteConfig {
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}

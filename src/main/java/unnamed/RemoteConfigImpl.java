/*
 * Reads each value from the store the locator returns on every call; nothing is cached, so a store
 * swapped in later is picked up.
 */
package unnamed;

/**
 * The server-side settings as last received, kept in the "remote_config" store; a missing key
 * gives the caller's default.
 */
public class RemoteConfigImpl implements RemoteConfig {
    private ConfigStore store() {
        return ServiceLocator.getService(KeyValueStore3.class).get("remote_config");
    }

    @Override
    public String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Booleans are stored as strings. "true" in any letter case gives true, any other present
        // value gives false (for example "yes" gives false), and an absent key gives the default.
        String value = store().getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}

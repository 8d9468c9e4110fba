package unnamed;

/**
 * Provisional (issue 3 builds the remote config): a string setting by key.
 */
public interface RemoteConfig {
    String getString(String key, String defaultValue);
}

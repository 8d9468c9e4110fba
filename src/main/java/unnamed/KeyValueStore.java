/*
 * Defines string, boolean and long reads with caller defaults, plus string writes and key removal.
 */
package unnamed;

/**
 * Key-value storage.
 */
public interface KeyValueStore {

	String getString(final String key, final String defaultValue);

	void putString(final String key, final String value);

	boolean getBoolean(final String key, final boolean defaultValue);

	long getLong(final String key, final long defaultValue);

	void remove(final String key);
}

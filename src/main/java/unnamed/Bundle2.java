/*
 * Every put method stores into the same untyped map, so a later put under a key replaces the
 * earlier value whatever its type; the getters convert on read.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The arguments a page is opened with: values by key, strings and numbers alike.
 */
public class Bundle2 {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /** The value as a string, or null when it is missing. */
    public String getString(String key) {
        Object value = values.get(key);
        // Any stored object is converted with toString, so an int 5 reads as "5".
        return value == null ? null : value.toString();
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Only numbers count: a stored string "5" gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public boolean containsKey(String key) {
        // True for a key stored with a null value, even though getString gives null for it.
        return values.containsKey(key);
    }
}

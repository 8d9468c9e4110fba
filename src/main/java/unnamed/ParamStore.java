/*
 * Stores arbitrary objects under string keys in a synchronized Hashtable. getValue casts each
 * value to the type the caller expects, without checking it.
 */
package unnamed;

import java.util.Hashtable;

public class ParamStore {
    public Hashtable<String, Object> values = new Hashtable();

    public ParamStore() {
    }

    public void putValue(String key, Object value) {
        this.values.put(key, value);
    }

    public <T> T getValue(String key) {
        return (T) this.values.get(key);
    }
}

/*
 * Holds a map from names to boolean flags plus key and value strings; clearFlags empties the map.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Map;

public class ToggleStore {
    public Map<String, Boolean> flags = new ArrayMap<>();
    public String value;
    public String key;

    public void clearFlags() {
        flags.clear();
    }
}

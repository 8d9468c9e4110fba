/*
 * Adds to KeyValueStore a read of every entry at once, as a map.
 */
package unnamed;

import java.util.Map;

/** A named store whose entries can also be read all at once. */
public interface MonitorStore extends KeyValueStore {
    Map<String, ?> getAll();
}

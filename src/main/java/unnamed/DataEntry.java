/*
 * Holds a mutable key and value, with both clocks read once when the entry is built.
 */
package unnamed;

import com.amap.location.support.AmapContext;

/** A keyed sample, stamped with wall-clock and elapsed time. */
public class DataEntry<K, V> {
    public K key;
    public V value;
    public final long timestamp = AmapContext.getPlatformStatus().getCurrentTimeMillis();
    public final long elapsedTime = AmapContext.getPlatformStatus().getElapsedRealtime();
}

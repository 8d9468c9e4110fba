/*
 * Both times are read once, when the record is constructed, not when its data was measured.
 */
package unnamed;

import com.amap.location.support.AmapContext;

/** One recorded sample of a collector, stamped with wall-clock (utc) and elapsed (tick) time. */
public class ScanRecord<T> {
    public T data;
    public int type;
    public final long utcTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
    public final long tickTime = AmapContext.getPlatformStatus().getElapsedRealtime();
}

/*
 * Holds three typed values plus wall-clock and elapsed-realtime stamps read from AmapContext's
 * platform status when the object is created.
 */
package unnamed;

import com.amap.location.support.AmapContext;

public class TimedTriple<T1, T2, T3> {

    public T1 first;

    public T2 second;

    public T3 third;

    public long createdAtMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();

    public long createdAtElapsed = AmapContext.getPlatformStatus().getElapsedRealtime();
}

/*
 * Holds a serializable pair of longs, start and end, both public and mutable.
 */
package unnamed;

import java.io.Serializable;

public class LongPair implements Serializable {
    public long start;
    public long end;

    public LongPair(long start, long end) {
        this.start = start;
        this.end = end;
    }
}

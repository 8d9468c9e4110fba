/*
 * Writes one FlatBuffers table of two time longs and offsets to fix and state objects, which must
 * already be built. Fields equal to their default 0 are not stored.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** A recorded network fix (FlatBuffers): its times, the fix and the scene state. */
public final class LocationFbEntry {

    public static int createEntry(FlatBufferBuilder builder, long utcTime, long tickTime, int fix, int state) {
        builder.startObject(4);
        builder.addLong(0, utcTime, 0);
        builder.addLong(1, tickTime, 0);
        builder.addOffset(2, fix, 0);
        builder.addOffset(3, state, 0);
        return builder.endObject();
    }
}

/*
 * Writes one record table into a FlatBufferBuilder. The bytes go in first as a vector, and the
 * table then refers to them by offset.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** A raw record (FlatBuffers): its type, time and bytes. */
public final class RecordEncoder {

    /**
     * Call this before encodeRecord, because a vector cannot be created while a table is being
     * built; pass the returned offset on to encodeRecord.
     */
    public static int encodeData(FlatBufferBuilder builder, byte[] data) {
        return builder.createByteVector(data);
    }

    public static int encodeRecord(FlatBufferBuilder builder, int type, long time, int dataOffset) {
        // Three slots: 0 for type, 1 for time and 2 for data. A value equal to the default 0 is
        // left out, and readers still see it as 0.
        builder.startObject(3);
        builder.addLong(1, time, 0);
        builder.addOffset(2, dataOffset, 0);
        builder.addInt(0, type, 0);
        return builder.endObject();
    }
}

/*
 * Writes a FlatBuffers table with four fields: start time and end time as longs in slots 0 and 1,
 * an int of flags in slot 2, and a label offset in slot 3. createRecord builds the whole table in
 * one call.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordTableBuilder extends Table {
    public static void addStartTime(FlatBufferBuilder builder, long startTime) {
        builder.addLong(0, startTime, 0L);
    }

    public static int createRecord(FlatBufferBuilder builder, long startTime, long endTime, int flags, int labelOffset) {
        // The label object must already be built, because FlatBuffers does not allow nesting
        // object construction inside startObject and endObject.
        builder.startObject(4);
        // The longs are added before the 4-byte fields; FlatBuffers packs fields in the order they
        // are added.
        addEndTime(builder, endTime);
        addStartTime(builder, startTime);
        addLabelOffset(builder, labelOffset);
        addFlags(builder, flags);
        return endRecord(builder);
    }

    public static void addEndTime(FlatBufferBuilder builder, long endTime) {
        builder.addLong(1, endTime, 0L);
    }

    public static void addFlags(FlatBufferBuilder builder, int flags) {
        builder.addInt(2, flags, 0);
    }

    public static void addLabelOffset(FlatBufferBuilder builder, int labelOffset) {
        builder.addOffset(3, labelOffset, 0);
    }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}

/*
 * Builds a two-field FlatBuffers table holding a byte and an offset, and returns the finished
 * table's offset.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FlatTableWriter extends Table {

    public static int writeObject(FlatBufferBuilder builder, byte byteValue, int stringOffset) {
        builder.startObject(2);
        // The string offset must come from an object already finished in this builder, because
        // FlatBuffers cannot nest object construction.
        addOffsetField(builder, stringOffset);
        addByteField(builder, byteValue);
        return endTable(builder);
    }

    public static void addByteField(FlatBufferBuilder builder, byte value) {
        // With a default of 0, a zero byte is left out of the buffer unless the builder forces
        // defaults.
        builder.addByte(0, value, 0);
    }

    public static void addOffsetField(FlatBufferBuilder builder, int value) {
        builder.addOffset(1, value, 0);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}

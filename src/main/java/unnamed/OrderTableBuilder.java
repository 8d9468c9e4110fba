/*
 * Writes a 13-slot FlatBuffers table through static helpers, each storing one value at a fixed
 * slot with a default of 0. createObject starts the table, fills every slot, and ends it,
 * returning the finished table's offset. Strings and other referenced objects must already be in
 * the builder and are passed in as offsets, because FlatBuffers does not allow building another
 * object while a table is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class OrderTableBuilder extends Table {

    /**
     * Slot 0; as with every helper here, FlatBuffers skips writing a value equal to the default 0
     * unless the builder forces defaults.
     */
    public static void addByte(FlatBufferBuilder builder, byte val) {
        builder.addByte(0, val, 0);
    }

    /**
     * Takes an offset returned earlier by the same builder.
     */
    public static void addOffsetAt1(FlatBufferBuilder builder, int val) {
        builder.addOffset(1, val, 0);
    }

    public static void addOffsetAt2(FlatBufferBuilder builder, int val) {
        builder.addOffset(2, val, 0);
    }

    public static void addLongAt3(FlatBufferBuilder builder, long val) {
        builder.addLong(3, val, 0);
    }

    public static void addDoubleAt4(FlatBufferBuilder builder, double val) {
        builder.addDouble(4, val, 0);
    }

    public static void addDoubleAt5(FlatBufferBuilder builder, double val) {
        builder.addDouble(5, val, 0);
    }

    public static void addDoubleAt6(FlatBufferBuilder builder, double val) {
        builder.addDouble(6, val, 0);
    }

    public static void addFloatAt7(FlatBufferBuilder builder, float val) {
        builder.addFloat(7, val, 0);
    }

    public static void addIntAt8(FlatBufferBuilder builder, int val) {
        builder.addInt(8, val, 0);
    }

    public static void addIntAt9(FlatBufferBuilder builder, int val) {
        builder.addInt(9, val, 0);
    }

    public static void addOffsetAt10(FlatBufferBuilder builder, int val) {
        builder.addOffset(10, val, 0);
    }

    public static void addOffsetAt11(FlatBufferBuilder builder, int val) {
        builder.addOffset(11, val, 0);
    }

    public static void addOffsetAt12(FlatBufferBuilder builder, int val) {
        builder.addOffset(12, val, 0);
    }

    /**
     * Closes the table opened by startObject and returns its offset; calling it without an open
     * table fails inside the builder.
     */
    public static int endObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    /**
     * Offset arguments must be created on this builder beforehand, and 0 for any of them leaves
     * that slot unset.
     */
    public static int createObject(FlatBufferBuilder builder,
                                   byte orderType,
                                   int orderIdOffset,
                                   int nameOffset,
                                   long orderId,
                                   double logitude,
                                   double latitude,
                                   double altitude,
                                   float speed,
                                   int year,
                                   int dayOfYear,
                                   int sourceOffset,
                                   int identifierOffset,
                                   int mediaContentsOffset) {
        // Opens a table with slots 0 to 12, matching the highest slot used.
        builder.startObject(13);
        // The 8-byte values go in first, then 4-byte ones, then the single byte, which keeps
        // alignment padding small.
        OrderTableBuilder.addDoubleAt6(builder, altitude);
        OrderTableBuilder.addDoubleAt5(builder, latitude);
        OrderTableBuilder.addDoubleAt4(builder, logitude);
        OrderTableBuilder.addLongAt3(builder, orderId);
        OrderTableBuilder.addOffsetAt12(builder, mediaContentsOffset);
        OrderTableBuilder.addOffsetAt11(builder, identifierOffset);
        OrderTableBuilder.addOffsetAt10(builder, sourceOffset);
        OrderTableBuilder.addIntAt9(builder, dayOfYear);
        OrderTableBuilder.addIntAt8(builder, year);
        OrderTableBuilder.addFloatAt7(builder, speed);
        OrderTableBuilder.addOffsetAt2(builder, nameOffset);
        OrderTableBuilder.addOffsetAt1(builder, orderIdOffset);
        // The byte goes last, just before the table is closed.
        OrderTableBuilder.addByte(builder, orderType);
        return endObject(builder);
    }

}

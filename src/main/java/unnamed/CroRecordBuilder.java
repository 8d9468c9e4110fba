/*
 * Serializes one ten-field record into a FlatBuffers table. createRecord opens the table, writes
 * each field into its numbered slot through the add helpers, and closes it, returning the table
 * offset for use inside an enclosing buffer.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class CroRecordBuilder extends Table {

    /**
     * Fields are added widest first (the long, then the ints, then the bytes), the usual
     * FlatBuffers order that keeps padding small. The slot numbers, not the call order, fix the
     * field layout readers see.
     */
    public static int createRecord(FlatBufferBuilder builder, byte primaryFlag, byte secondaryFlag, int rangeStart, int rangeEnd, int firstInt, int secondInt,
                                   long timestamp, int thirdInt, int fourthInt, int fifthInt) {
        // Ten is the highest slot index, 9, plus one; a slot at 10 or above would not fit this
        // table's vtable.
        builder.startObject(10);
        addTimestamp(builder, timestamp);
        addFifthInt(builder, fifthInt);
        addFourthInt(builder, fourthInt);
        addThirdInt(builder, thirdInt);
        addSecondInt(builder, secondInt);
        addFirstInt(builder, firstInt);
        addRangeEnd(builder, rangeEnd);
        addRangeStart(builder, rangeStart);
        addSecondaryFlag(builder, secondaryFlag);
        addPrimaryFlag(builder, primaryFlag);
        return endRecord(builder);
    }

    public static void addPrimaryFlag(FlatBufferBuilder builder, byte flag) {
        // Each helper passes 0 as the default, so a zero value is left out of the buffer unless
        // the builder forces defaults, and readers get 0 back for it.
        builder.addByte(0, flag, 0);
    }

    public static void addSecondaryFlag(FlatBufferBuilder builder, byte flag) {
        builder.addByte(1, flag, 0);
    }

    public static void addRangeStart(FlatBufferBuilder builder, int value) {
        builder.addInt(2, value, 0);
    }

    public static void addRangeEnd(FlatBufferBuilder builder, int value) {
        builder.addInt(3, value, 0);
    }

    public static void addFirstInt(FlatBufferBuilder builder, int value) {
        builder.addInt(4, value, 0);
    }

    public static void addSecondInt(FlatBufferBuilder builder, int value) {
        builder.addInt(5, value, 0);
    }


    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(6, timestamp, 0L);
    }

    public static void addThirdInt(FlatBufferBuilder builder, int value) {
        builder.addInt(7, value, 0);
    }

    public static void addFourthInt(FlatBufferBuilder builder, int value) {
        builder.addInt(8, value, 0);
    }

    public static void addFifthInt(FlatBufferBuilder builder, int value) {
        builder.addInt(9, value, 0);
    }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}

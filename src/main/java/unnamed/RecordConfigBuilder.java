/*
 * Writes a record-configuration table into a FlatBuffers buffer with fifteen fields in slots 0 to
 * 14: times, file size, pitch, tempo, speed, bass, treble and mid gains, channel gains, channel
 * count, bit depth and a flags byte. Each add method writes one field at a fixed slot.
 * createRecordConfig opens the table, calls every add method and closes it, returning the table's
 * offset. Callers who build by hand must call startObject(15) on the builder first, then any add
 * methods, then endRecordConfig.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordConfigBuilder extends Table {
    public static void addStartTime(FlatBufferBuilder builder, long startTime) {
        // Slot 0, default 0. With the builder's default settings, a value equal to the default is
        // not stored, and readers still get 0 back.
        builder.addLong(0, startTime, 0L);
    }

    public static void addEndTime(FlatBufferBuilder builder, long endTime) {
        builder.addLong(1, endTime, 0L);
    }

    public static void addFileSize(FlatBufferBuilder builder, long fileSize) {
        builder.addLong(2, fileSize, 0L);
    }

    public static void addGainLeft(FlatBufferBuilder builder, float gainLeft) {
        // The float is stored in slot 9 and compared against a 0 default passed as a double.
        builder.addFloat(9, gainLeft, 0.0D);
    }

    public static void addGainRight(FlatBufferBuilder builder, float gainRight) {
        builder.addFloat(10, gainRight, 0.0D);
    }

    public static int createRecordConfig(FlatBufferBuilder builder, long startTime, long endTime, long fileSize, double pitch, double tempo, double speed, float bassGain, float trebleGain,
                                         float midGain, float gainLeft, float gainRight, float gainMix, int channelCount, int bitDepth, byte flags) {
        // Reserves 15 vtable slots, one for each index 0 through 14.
        builder.startObject(15);
        // Eight-byte doubles and longs go first, then four-byte ints and floats, then the single
        // byte, which keeps alignment padding small. Slot positions do not depend on this call
        // order.
        addSpeed(builder, speed);
        addTempo(builder, tempo);
        addPitch(builder, pitch);
        addFileSize(builder, fileSize);
        addEndTime(builder, endTime);
        addStartTime(builder, startTime);
        addBitDepth(builder, bitDepth);
        addChannelCount(builder, channelCount);

        addGainMix(builder, gainMix);
        addGainRight(builder, gainRight);
        addGainLeft(builder, gainLeft);
        addMidGain(builder, midGain);
        addTrebleGain(builder, trebleGain);
        addBassGain(builder, bassGain);

        addFlags(builder, flags);
        return endRecordConfig(builder);
    }

    public static void addGainMix(FlatBufferBuilder builder, float gainMix) {
        builder.addFloat(11, gainMix, 0.0D);
    }

    public static void addPitch(FlatBufferBuilder builder, double pitch) {
        builder.addDouble(3, pitch, 0.0D);
    }

    public static void addTempo(FlatBufferBuilder builder, double tempo) {
        builder.addDouble(4, tempo, 0.0D);
    }

    public static void addSpeed(FlatBufferBuilder builder, double speed) {
        builder.addDouble(5, speed, 0.0D);
    }

    public static void addBassGain(FlatBufferBuilder builder, float bassGain) {
        builder.addFloat(6, bassGain, 0.0D);
    }

    public static void addTrebleGain(FlatBufferBuilder builder, float trebleGain) {
        builder.addFloat(7, trebleGain, 0.0D);
    }

    public static void addMidGain(FlatBufferBuilder builder, float midGain) {
        builder.addFloat(8, midGain, 0.0D);
    }

    public static void addChannelCount(FlatBufferBuilder builder, int channelCount) {
        builder.addInt(12, channelCount, 0);
    }

    public static void addBitDepth(FlatBufferBuilder builder, int bitDepth) {
        builder.addInt(13, bitDepth, 0);
    }

    public static void addFlags(FlatBufferBuilder builder, byte flags) {
        builder.addByte(14, flags, 0);
    }

    public static int endRecordConfig(FlatBufferBuilder builder) {
        // Closes the table opened by startObject, writes its vtable and returns the table's offset
        // for finish or a parent table.
        return builder.endObject();
    }
}

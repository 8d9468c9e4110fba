/*
 * Writes the upload block as a FlatBuffers table of twenty fields. A caller first builds every
 * string, vector and nested table it needs, then calls beginBlock, any of the add methods and
 * endBlock, which returns the block's offset. encode turns an array of record offsets into the
 * vector a section refers to.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The ice gather upload block (FlatBuffers): times, version, session, device header and one
 * section per collector; and the record vectors the sections are made of.
 */
public final class BlockEncoder {

    public static int encode(FlatBufferBuilder builder, int[] offsets) {
        // Each element is a four-byte offset, aligned to four bytes.
        builder.startVector(4, offsets.length, 4);
        // FlatBuffers builds from the back, so adding the last offset first leaves offsets[0] as
        // element 0 of the vector.
        for (int i = offsets.length - 1; i >= 0; i--) {
            builder.addOffset(offsets[i]);
        }
        return builder.endVector();
    }

    /**
     * The twenty slots match the field numbers 0 to 19 used by the add methods below; a field that
     * is never added, or is added as 0, is absent and reads as its default.
     */
    public static void beginBlock(FlatBufferBuilder b) { b.startObject(20); }
    public static void addElapsed(FlatBufferBuilder b, long v) { b.addLong(0, v, 0); }
    public static void addTimestamp(FlatBufferBuilder b, long v) { b.addLong(1, v, 0); }
    public static void addVersion(FlatBufferBuilder b, int o) { b.addOffset(2, o, 0); }
    public static void addSessionId(FlatBufferBuilder b, int o) { b.addOffset(3, o, 0); }
    public static void addSessionMode(FlatBufferBuilder b, int v) { b.addInt(4, v, 0); }
    public static void addHeader(FlatBufferBuilder b, int o) { b.addOffset(5, o, 0); }
    public static void addBaseStation(FlatBufferBuilder b, int o) { b.addOffset(6, o, 0); }
    public static void addNetwork(FlatBufferBuilder b, int o) { b.addOffset(7, o, 0); }
    public static void addCell(FlatBufferBuilder b, int o) { b.addOffset(8, o, 0); }
    public static void addBarometer(FlatBufferBuilder b, int o) { b.addOffset(9, o, 0); }
    public static void addBeacon(FlatBufferBuilder b, int o) { b.addOffset(10, o, 0); }
    public static void addWifi(FlatBufferBuilder b, int o) { b.addOffset(11, o, 0); }
    public static void addBluetooth(FlatBufferBuilder b, int o) { b.addOffset(12, o, 0); }
    public static void addSatellite(FlatBufferBuilder b, int o) { b.addOffset(13, o, 0); }
    public static void addGnss(FlatBufferBuilder b, int o) { b.addOffset(14, o, 0); }
    public static void addSensor(FlatBufferBuilder b, int o) { b.addOffset(15, o, 0); }
    public static void addLight(FlatBufferBuilder b, int o) { b.addOffset(16, o, 0); }
    public static void addGyro(FlatBufferBuilder b, int o) { b.addOffset(17, o, 0); }
    public static void addMagnetometer(FlatBufferBuilder b, int o) { b.addOffset(18, o, 0); }
    public static void addMotion(FlatBufferBuilder b, int o) { b.addOffset(19, o, 0); }

    public static int endBlock(FlatBufferBuilder b) {
        return b.endObject();
    }
}

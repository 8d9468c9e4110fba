/*
 * Writes one beacon record as a FlatBuffers table and returns its offset; name and uuid must be
 * offsets of strings already built in the same builder.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** One seen beacon (FlatBuffers). */
public final class BeaconFlatEncoder {

    public static int createBeacon(FlatBufferBuilder b, int name, long mac, byte bonded, byte connected, int rssi,
            int uuid, int major, int minor, int txPower, double distance, int type, int mainDeviceType,
            int subDeviceType, long utcTime, long tickTime) {
        b.startObject(15);
        // Eight-byte fields go first, then four-byte ones, then bytes, which keeps alignment
        // padding small; a value of 0 equals the default and is not stored.
        b.addLong(1, mac, 0);
        b.addDouble(9, distance, 0);
        b.addLong(13, utcTime, 0);
        b.addLong(14, tickTime, 0);
        b.addOffset(0, name, 0);
        b.addInt(4, rssi, 0);
        b.addOffset(5, uuid, 0);
        b.addInt(6, major, 0);
        b.addInt(7, minor, 0);
        b.addInt(8, txPower, 0);
        b.addInt(10, type, 0);
        b.addInt(11, mainDeviceType, 0);
        b.addInt(12, subDeviceType, 0);
        b.addByte(2, bonded, 0);
        b.addByte(3, connected, 0);
        return b.endObject();
    }
}

/*
 * Builds FlatBuffers scan tables: a beacon vector first, then the scan table that points to it.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** A Bluetooth scan (FlatBuffers): its times and the beacons seen. */
public final class ScanFlatEncoder {

    public static int createBeaconVector(FlatBufferBuilder builder, int[] beacons) {
        return BlockEncoder.encode(builder, beacons);
    }

    public static int createScan(FlatBufferBuilder builder, long tickTime, long utcTime, int beacons) {
        // The beacon vector must be built before startObject, since FlatBuffers forbids nesting;
        // zero values are left out as defaults.
        builder.startObject(3);
        builder.addLong(0, tickTime, 0);
        builder.addLong(1, utcTime, 0);
        builder.addOffset(2, beacons, 0);
        return builder.endObject();
    }
}

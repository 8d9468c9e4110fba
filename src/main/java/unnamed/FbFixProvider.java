/*
 * Writes a two-field FlatBuffers table holding a provider byte and a location table offset, and
 * returns the new table's offset.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/** A location fix (FlatBuffers): its provider kind and the location table. */
public final class FbFixProvider {

    public static int createFix(FlatBufferBuilder builder, byte provider, int location) {
        // The location table must already be finished in the same builder, because FlatBuffers
        // tables can't be nested while one is open. A provider of 0 matches the default and is
        // left out unless the builder forces defaults.
        builder.startObject(2);
        builder.addOffset(1, location, 0);
        builder.addByte(0, provider, 0);
        return builder.endObject();
    }
}

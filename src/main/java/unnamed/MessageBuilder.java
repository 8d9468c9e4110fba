/*
 * Builds one seven-field FlatBuffers table: createMessage opens the object, writes every field and
 * closes it, returning the table's offset. The helpers map fields to fixed slots: id 0, payload 1,
 * headers 2, flags 3, url 4, body 5, extra 6. Offset arguments must point to strings, vectors or
 * tables already written to the same builder, since FlatBuffers forbids creating them while an
 * object is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class MessageBuilder extends Table {
    public static int createMessage(FlatBufferBuilder builder,
                                   int idOffset,
                                   int payloadOffset,
                                   int headersOffset,
                                   int flags,
                                   int urlOffset,
                                   int bodyOffset,
                                   int extraOffset) {
        // Slot positions come from each add call's first argument, not from call order, so adding
        // from slot 6 down to 0 still yields the layout above.
        builder.startObject(7);
        addExtra(builder, extraOffset);
        addBody(builder, bodyOffset);
        addUrl(builder, urlOffset);
        addFlags(builder, flags);
        addHeaders(builder, headersOffset);
        addPayload(builder, payloadOffset);
        addId(builder, idOffset);
        return endMessage(builder);
    }

    public static void addPayload(FlatBufferBuilder builder, int payloadOffset) {
        // A value equal to the default 0 is not stored unless the builder forces defaults, so a
        // zero offset or zero flags leaves that field absent.
        builder.addOffset(1, payloadOffset, 0);
    }

    public static void addHeaders(FlatBufferBuilder builder, int headersOffset) {
        builder.addOffset(2, headersOffset, 0);
    }

    public static void addFlags(FlatBufferBuilder builder, int flags) {
        builder.addInt(3, flags, 0);
    }

    public static void addUrl(FlatBufferBuilder builder, int urlOffset) {
        builder.addOffset(4, urlOffset, 0);
    }

    public static void addBody(FlatBufferBuilder builder, int bodyOffset) {
        builder.addOffset(5, bodyOffset, 0);
    }

    public static void addExtra(FlatBufferBuilder builder, int extraOffset) {
        builder.addOffset(6, extraOffset, 0);
    }

    public static void addId(FlatBufferBuilder builder, int idOffset) {
        builder.addOffset(0, idOffset, 0);
    }

    public static int endMessage(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}

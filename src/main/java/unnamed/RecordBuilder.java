/*
 * Writes a FlatBuffers table of three longs (key, value, timestamp) and a name offset into a
 * FlatBufferBuilder, and builds int vectors.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordBuilder extends Table {
	public static int createIntVector(final FlatBufferBuilder builder, final int[] data) {
		// The element size and alignment are both 4 bytes, one int each.
		builder.startVector(4, data.length, 4);
		// FlatBuffers builds back to front, so adding {1, 2, 3} as 3, 2, 1 reads back as 1, 2, 3.
		for (int i = data.length - 1; i >= 0; --i) {
			builder.addInt(data[i]);
		}
		return builder.endVector();
	}

	public static int createRecord(
			final FlatBufferBuilder builder,
			final long key, final long value, final long timestamp,
			final int nameOffset
	) {
		// Reserves four field slots, matching slots 0 to 3 used by the add methods.
		builder.startObject(4);
		// The 8-byte longs go in before the 4-byte offset, so padding stays small.
		RecordBuilder.addTimestamp(builder, timestamp);
		RecordBuilder.addValue(builder, value);
		RecordBuilder.addKey(builder, key);
		RecordBuilder.addNameOffset(builder, nameOffset);
		return RecordBuilder.endRecord(builder);
	}

	public static int endRecord(final FlatBufferBuilder builder) {
		return builder.endObject();
	}

	public static void addTimestamp(final FlatBufferBuilder builder, final long timestamp) {
		// A default of 0 means a zero timestamp is left out of the buffer unless the builder
		// forces defaults; the same holds for value and key.
		builder.addLong(2, timestamp, 0);
	}

	public static void addValue(final FlatBufferBuilder builder, final long value) {
		builder.addLong(1, value, 0);
	}

	public static void addKey(final FlatBufferBuilder builder, final long key) {
		builder.addLong(0, key, 0);
	}

	public static void addNameOffset(final FlatBufferBuilder builder, final int nameOffset) {
		// nameOffset must come from an object already finished in the same builder.
		builder.addOffset(3, nameOffset, 0);
	}
}

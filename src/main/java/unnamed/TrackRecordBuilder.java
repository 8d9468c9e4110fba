/*
 * Writes one FlatBuffers table of nine fields: two longs, six ints and a label vector offset. The
 * label bytes must be built with createLabelVector before createTrack opens the object, because
 * FlatBuffers does not allow a vector to be created inside an open table. createTrack then adds
 * every field by slot index, and endTrackRecord returns the table offset.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class TrackRecordBuilder extends Table {
  public static void addFirstTime(FlatBufferBuilder builder, long firstTime) { builder.addLong(0, firstTime, 0L); }
  public static void addLastTime(FlatBufferBuilder builder, long lastTime) { builder.addLong(1, lastTime, 0L); }
  public static void addFlag(FlatBufferBuilder builder, int flag) { builder.addInt(2, flag, 0); }
  public static void addKind(FlatBufferBuilder builder, int kind) { builder.addInt(3, kind, 0); }
  public static void addSampleCount(FlatBufferBuilder builder, int sampleCount) { builder.addInt(4, sampleCount, 0); }
  public static void addGroupSize(FlatBufferBuilder builder, int groupSize) { builder.addInt(5, groupSize, 0); }
  public static void addStatus(FlatBufferBuilder builder, int status) { builder.addInt(6, status, 0); }
  public static void addLevel(FlatBufferBuilder builder, int level) { builder.addInt(7, level, 0); }
  /**
   * The default is offset 0, so passing 0 leaves the label absent.
   */
  public static void addLabel(FlatBufferBuilder builder, int labelOffset) { builder.addOffset(8, labelOffset, 0); }
  public static int endTrackRecord(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Bytes are pushed from last to first because FlatBufferBuilder fills its buffer backwards,
   * which leaves them in their original order; an empty array gives a zero-length vector.
   */
  public static int createLabelVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }

  public static int createTrack(FlatBufferBuilder builder,
      long firstTime,
      long lastTime,
      int flag,
      int kind,
      int sampleCount,
      int groupSize,
      int status,
      int level,
      int label) {
    builder.startObject(9);
    // Slot indices, not this call order, decide which field a reader sees; label must already be a
    // finished vector offset.
    TrackRecordBuilder.addLastTime(builder, lastTime);
    TrackRecordBuilder.addFirstTime(builder, firstTime);
    TrackRecordBuilder.addLabel(builder, label);
    TrackRecordBuilder.addLevel(builder, level);
    TrackRecordBuilder.addStatus(builder, status);
    TrackRecordBuilder.addGroupSize(builder, groupSize);
    TrackRecordBuilder.addSampleCount(builder, sampleCount);
    TrackRecordBuilder.addKind(builder, kind);
    TrackRecordBuilder.addFlag(builder, flag);
    return TrackRecordBuilder.endTrackRecord(builder);
  }
}

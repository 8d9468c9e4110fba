/*
 * Writes one FlatBuffers table of eleven scalar fields. createRecord opens an object with 11 slots
 * and adds each field by slot index, flags at 0 through y at 10. endSensorRecord then closes it
 * and returns the table offset for a parent table or finish. Every add call must fall between
 * startObject and endObject on the same builder.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class SensorRecordBuilder extends Table {
  /**
   * With default 0, FlatBuffers leaves out a field whose value is 0 unless forceDefaults is set,
   * and readers then get 0 back for it.
   */
  public static void addFlags(FlatBufferBuilder builder, byte flags) { builder.addByte(0, flags, 0); }
  public static void addMode(FlatBufferBuilder builder, byte mode) { builder.addByte(1, mode, 0); }
  public static void addLength(FlatBufferBuilder builder, int length) { builder.addInt(2, length, 0); }
  public static void addOffset(FlatBufferBuilder builder, int offset) { builder.addInt(3, offset, 0); }
  public static void addStartTime(FlatBufferBuilder builder, int startTime) { builder.addInt(4, startTime, 0); }
  public static void addEndTime(FlatBufferBuilder builder, int endTime) { builder.addInt(5, endTime, 0); }
  public static void addCount(FlatBufferBuilder builder, int count) { builder.addInt(6, count, 0); }
  public static void addWidth(FlatBufferBuilder builder, int width) { builder.addInt(7, width, 0); }
  public static void addHeight(FlatBufferBuilder builder, int height) { builder.addInt(8, height, 0); }
  public static void addX(FlatBufferBuilder builder, int x) { builder.addInt(9, x, 0); }
  public static void addY(FlatBufferBuilder builder, int y) { builder.addInt(10, y, 0); }
  /**
   * Valid only after startObject(11); the returned offset locates the finished table in the
   * builder.
   */
  public static int endSensorRecord(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }

  public static int createRecord(FlatBufferBuilder builder,
      byte flags,
      byte mode,
      int length,
      int offset,
      int startTime,
      int endTime,
      int count,
      int width,
      int height,
      int x,
      int y) {
    builder.startObject(11);
    // Fields go from the last slot to the first; readers find each value by its slot index, so
    // reordering these calls does not change what they read.
    SensorRecordBuilder.addY(builder, y);
    SensorRecordBuilder.addX(builder, x);
    SensorRecordBuilder.addHeight(builder, height);
    SensorRecordBuilder.addWidth(builder, width);
    SensorRecordBuilder.addCount(builder, count);
    SensorRecordBuilder.addEndTime(builder, endTime);
    SensorRecordBuilder.addStartTime(builder, startTime);
    SensorRecordBuilder.addOffset(builder, offset);
    SensorRecordBuilder.addLength(builder, length);
    SensorRecordBuilder.addMode(builder, mode);
    SensorRecordBuilder.addFlags(builder, flags);
    return SensorRecordBuilder.endSensorRecord(builder);
  }
}

/*
 * Writes a FlatBuffers table of four int fields, in slots 0 to 3, and returns the table's offset
 * within the builder.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FourIntTable extends Table {
  /**
   * Fields are added in reverse slot order. Each uses default 0, so by FlatBuffers rules a zero
   * value is not written and reads back as 0. The caller must not have another object open in the
   * builder.
   */
  public static int create(FlatBufferBuilder builder, int field0, int field1, int field2, int field3) {
    builder.startObject(4);
    addField3(builder, field3);
    addField2(builder, field2);
    addField1(builder, field1);
    addField0(builder, field0);
    return endTable(builder);
  }
  public static void addField1(FlatBufferBuilder builder, int field1) { builder.addInt(1, field1, 0); }
  public static void addField2(FlatBufferBuilder builder, int field2) { builder.addInt(2, field2, 0); }
  public static void addField3(FlatBufferBuilder builder, int field3) { builder.addInt(3, field3, 0); }
  public static void addField0(FlatBufferBuilder builder, int field0) { builder.addInt(0, field0, 0); }
  public static int endTable(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}

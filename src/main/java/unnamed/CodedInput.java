/*
 * Declares a reader over a stream of tagged fields: callers query the current tag or field number,
 * then call the read method matching that field's type, or skipField to pass over it. Each scalar
 * type has a single-value read that returns the value and a list read that stores values into a
 * list the caller supplies. Message, group and map reads take a parser or class plus an
 * ExtensionRegistry, and every method except getTag declares IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface CodedInput {
    int getFieldNumber() throws IOException;

    /**
     * The only method here that declares no IOException.
     */
    int getTag();

    boolean readBool() throws IOException;

    boolean skipField() throws IOException;

    void readBoolList(List<Boolean> list) throws IOException;

    void readByteStringList(List<ByteString2> list) throws IOException;

    ByteString2 readBytes() throws IOException;

    void readStringListRequireUtf8(List<String> list) throws IOException;

    double readDouble() throws IOException;

    void readDoubleList(List<Double> list) throws IOException;

    int readEnum() throws IOException;

    void readEnumList(List<Integer> list) throws IOException;

    void readUInt32List(List<Integer> list) throws IOException;

    int readFixed32() throws IOException;

    void readFixed32List(List<Integer> list) throws IOException;

    long readFixed64() throws IOException;

    void readFixed64List(List<Long> list) throws IOException;

    float readFloat() throws IOException;

    void readFloatList(List<Float> list) throws IOException;

    /**
     * The group reads and readMessageLegacy are marked deprecated, while readMessage and
     * readMessageByParser carry no such mark.
     */
    @Deprecated
    <T> T readGroup(MessageParser<T> messageParser, ExtensionRegistry extensionRegistry) throws IOException;

    @Deprecated
    <T> void readGroupList(List<T> list, MessageParser<T> messageParser, ExtensionRegistry extensionRegistry) throws IOException;

    int readInt32() throws IOException;

    void readInt32List(List<Integer> list) throws IOException;

    long readInt64() throws IOException;

    void readInt64List(List<Long> list) throws IOException;

    <K, V> void readMap(Map<K, V> map, MapEntryCodec.MapEntry<K, V> mapEntry, ExtensionRegistry extensionRegistry) throws IOException;

    <T> T readMessage(Class<T> cls, ExtensionRegistry extensionRegistry) throws IOException;

    <T> void readMessageList(List<T> list, MessageParser<T> messageParser, ExtensionRegistry extensionRegistry) throws IOException;

    @Deprecated
    <T> T readMessageLegacy(Class<T> cls, ExtensionRegistry extensionRegistry) throws IOException;

    long readSFixed64() throws IOException;

    void readSFixed64List(List<Long> list) throws IOException;

    int readSFixed32() throws IOException;

    void readSFixed32List(List<Integer> list) throws IOException;

    long readSInt64() throws IOException;

    void readSInt64List(List<Long> list) throws IOException;

    int readSInt32() throws IOException;

    void readSInt32List(List<Integer> list) throws IOException;

    String readString() throws IOException;

    /**
     * Its list counterpart is readStringListRequireUtf8, just as readStringList pairs with
     * readString.
     */
    String readStringRequireUtf8() throws IOException;

    void readStringList(List<String> list) throws IOException;

    int readUInt32() throws IOException;

    long readUInt64() throws IOException;

    void readUInt64List(List<Long> list) throws IOException;

    <T> T readMessageByParser(MessageParser<T> messageParser, ExtensionRegistry extensionRegistry) throws IOException;
}

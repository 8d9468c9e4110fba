/*
 * Declares, without implementing them, how a message's extension fields are checked, looked up by
 * field number, fetched, parsed, merged with unknown fields, written and made immutable; T is the
 * descriptor type of the fields each FieldSet holds.
 */
package unnamed;

import java.io.IOException;

public abstract class MessageSchema<T extends FieldSet.FieldDescriptor<T>> {
    
    public abstract boolean isInitialized(MessageInfo2 message);

    public abstract Object findExtensionByNumber(ExtensionRegistry registry, MessageInfo2 defaultInstance, int number);

    public abstract FieldSet<T> getExtensions(Object message);

    public abstract FieldSet<T> getMutableExtensions(Object message);

    /**
     * The unknownFields argument and the result share the type UB that unknownFieldSchema also
     * carries.
     */
    public abstract <UT, UB> UB mergeUnknownFields(CodedInput input, Object message, ExtensionRegistry registry, FieldSet<T> extensions, UB unknownFields, UnknownFieldSchema<UT, UB> unknownFieldSchema) throws IOException;

    public abstract void parseExtensions(CodedInput input, Object message, ExtensionRegistry registry, FieldSet<T> extensions) throws IOException;

    public abstract void writeExtensions(ByteString2 writer, Object message, ExtensionRegistry registry, FieldSet<T> extensions) throws IOException;

    public abstract void makeImmutable(Object message);
}

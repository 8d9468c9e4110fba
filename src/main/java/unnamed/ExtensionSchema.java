/*
 * Declares the operations needed to handle extension fields on extendable messages. They check
 * whether a message type has extensions, get the field set of a message in read or mutable form,
 * clear it, and look up an extension by field number. They also parse, merge and write single
 * extensions.
 */
package unnamed;

import java.io.IOException;

/**
 * Handles the extensions of extendable messages.
 */
public abstract class ExtensionSchema<T extends ExtensionFieldSet.Descriptor<T>> {

    public abstract boolean hasExtensions(ProtoMessage defaultInstance);

    public abstract ExtensionFieldSet<T> getExtensions(Object message);

    public abstract ExtensionFieldSet<T> getMutableExtensions(Object message);

    public abstract void clearExtensions(Object message);

    /**
     * Returns the unknown-field buffer to keep using after the parse, which a subclass may create
     * or change through the given unknown-field handler.
     */
    public abstract <UT, UB> UB parseExtension(
            MessageReader reader,
            Object extension,
            ExtensionLookup extensionRegistry,
            ExtensionFieldSet<T> extensions,
            UB unknownFields,
            UnknownFieldHandler<UT, UB> unknownFieldSchema)
            throws IOException;

    public abstract void writeExtensions(OutputWriter writer, Object extension, ExtensionLookup extensionRegistry, ExtensionFieldSet<T> extensions)
            throws IOException;

    public abstract Object findExtension(ExtensionLookup extensionRegistry, ProtoMessage defaultInstance, int fieldNumber);

    public abstract void mergeExtension(MessageReader reader, Object extension, ExtensionLookup extensionRegistry, ExtensionFieldSet<T> extensions)
            throws IOException;
}

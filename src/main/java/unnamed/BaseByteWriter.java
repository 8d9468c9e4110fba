/*
 * Abstract chain link: each writer fixes its next writer at construction, and subclasses decide
 * whether writeChunk and finish pass data on.
 */
package unnamed;

/** A writer in a chain: takes byte chunks, and finish hands back what it built. */
public abstract class BaseByteWriter {
    public final BaseByteWriter nextWriter;

    public BaseByteWriter(BaseByteWriter nextWriter) {
        this.nextWriter = nextWriter;
    }

    public abstract void writeChunk(byte[] bytes);

    public abstract byte[] finish(byte[] extra);
}

/*
 * Gathers every chunk passed to writeChunk in an in-memory buffer; finish hands back all bytes
 * collected since the previous finish and then starts over with an empty buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteBufferWriter extends BaseByteWriter {
    public ByteArrayOutputStream buffer;

    public ByteBufferWriter(BaseByteWriter nextWriter) {
        super(nextWriter);
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public void writeChunk(byte[] bytes) {
        try {
            this.buffer.write(bytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] finish(byte[] extra) {
        byte[] allData = this.buffer.toByteArray();

        try {
            this.buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The closed buffer is swapped for a new one so the next round starts empty; a finish with
        // no writes before it returns a zero-length array.
        this.buffer = new ByteArrayOutputStream();
        return allData;
    }
}

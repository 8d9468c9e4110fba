/*
 * Declares a sink with an exposed Buffer2 that writes decimal longs, UTF-8 text, byte strings,
 * byte arrays and whole sources; every write except writeAll returns the sink, so calls can chain.
 */
package unnamed;

import java.io.IOException;

public interface BufferedSink extends Sink {
    Buffer2 getBuffer();

    BufferedSink writeDecimalLong(long v) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    BufferedSink writeSource(ByteString byteString) throws IOException;

    long writeAll(Source source) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;
}

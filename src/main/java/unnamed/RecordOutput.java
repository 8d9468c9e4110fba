/*
 * Sink for the recorder's encoded audio. open and write may fail with an IOException, while close
 * cannot throw.
 */
package unnamed;

import java.io.IOException;

/**
 * Where AudioRecorder writes the encoded audio; getResult describes what was written.
 */
public interface RecordOutput {
    void open() throws IOException;

    void write(byte[] data, int size) throws IOException;

    void close();

    RecordResult getResult();
}

/*
 * Keeps one 320-byte buffer and needs no set-up, so init is empty.
 */
package unnamed;

/**
 * AudioRecorder's default processor: passes the PCM bytes through unchanged.
 */
public class PcmEncoder implements AudioProcessor {
    private final AudioBuffer buffer = AudioBuffer.createBytes(320);

    @Override
    public AudioBuffer getBuffer() {
        return buffer;
    }

    @Override
    public void init() {
    }

    @Override
    public int encode(AudioBuffer buffer, byte[] output) {
        // Copies the smaller of the bytes read and the output length, so a short output truncates
        // the chunk: 400 bytes read into a 256-byte output gives 256.
        int size = Math.min(buffer.readCount, output.length);
        System.arraycopy(buffer.byteBuffer, 0, output, 0, size);
        return size;
    }
}

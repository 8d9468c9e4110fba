/*
 * Encodes blocks of 160 16-bit samples into AMR frames in MR122 mode. init sets up the native
 * encoder that encode then uses, and getBuffer exposes the 160-sample frame buffer.
 */
package unnamed;

import io.kvh.media.amr.AmrEncoder;

public class AmrFrameEncoder implements AudioProcessor {

    public AudioBuffer frameBuffer = AudioBuffer.create(160);


    @Override
    public AudioBuffer getBuffer() {
        return frameBuffer;
    }

    @Override
    public void init() {
        AmrEncoder.init(0);
    }

    @Override
    public int encode(AudioBuffer buffer, byte[] output) {
        final int len = buffer.readCount;
        // Any read count other than 160 returns 0 bytes without encoding.
        if (len != 160) {
            return 0;
        }
        short[] samples = new short[len];
        System.arraycopy(buffer.shortBuffer, 0, samples, 0, len);
        if (output.length <= 0 || len <= 0) {
            return 0;
        }
        return AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), samples, output);
    }
}

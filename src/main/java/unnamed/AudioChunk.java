/*
 * Plain holder of public fields; nothing ties sampleCount to the array's length.
 */
package unnamed;

/** A piece of recorded audio: 16-bit samples and its start and end times. */
public class AudioChunk {
    public short[] samples;
    public int sampleCount;
    public long startTs;
    public long endTs;
}

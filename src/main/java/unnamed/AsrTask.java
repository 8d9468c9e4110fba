/*
 * Plain holder of public fields describing one recording: its audio format, flags, segment,
 * trigger and time. It has no logic and no defaults.
 */
package unnamed;

/** A recording to upload for server-side speech checks, and why the device could not check it. */
public class AsrTask {
    public String orderId;
    public int audioSource;
    public int sampleRate;
    public int channelCount;
    public int bitsPerSample;
    public int asrFlag;
    public int deviceFlag;
    public int extraFlag;
    public boolean localOnly;
    public int segmentIndex;
    public int trigger;
    public long timestamp;
    public String source;
}

/*
 * Plain holder of recording settings and metadata; its two methods only set or clear the enabled
 * flag and ignore the Context passed in.
 */
package unnamed;

public class RecordConfig {
    public int priority = -1;
    public boolean enabled;
    public String currencyCode = "AED";
    public String appId;
    public String token;
    public String name;
    public String title;
    public String subtitle;
    public String region;
    public String language;
    public String url;
    public String version;
    public String codec;
    public int channelCount;
    public int bitrate;
    public int sampleRate;
    public int frameCount;
    public int duration;
    public long timestamp;

    /** Turns the trip recording on (enabled). */
    public void init(android.content.Context context) {
        enabled = true;
    }

    /** Turns the trip recording off. */
    public void stopRecording(android.content.Context context) {
        enabled = false;
    }
}

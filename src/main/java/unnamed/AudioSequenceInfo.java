/*
 * Data holder for the recording that an audio piece belongs to, filled from a JSON object by
 * parse.
 */
package unnamed;

import org.json.JSONObject;

/** The recording an audio piece belongs to: order, segment and audio format. */
public class AudioSequenceInfo {
    public String orderId;
    public int segmentIndex;
    public int audioSource;
    public int sampleRate;
    public int channelCount;
    public int bitsPerSample;
    public int asrFlag;
    public int deviceFlag;
    public int extraFlag;

    /** null for text that is no JSON object. */
    public static AudioSequenceInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AudioSequenceInfo info = new AudioSequenceInfo();
            // orderId stays null when absent. The format fields default to 8000 Hz, one channel
            // and 16 bits, and the remaining ints default to 0.
            info.orderId = o.optString("orderId", null);
            info.segmentIndex = o.optInt("segmentIndex");
            info.audioSource = o.optInt("audioSource");
            info.sampleRate = o.optInt("sampleRate", 8000);
            info.channelCount = o.optInt("channelCount", 1);
            info.bitsPerSample = o.optInt("bitsPerSample", 16);
            info.asrFlag = o.optInt("asrFlag");
            info.deviceFlag = o.optInt("deviceFlag");
            info.extraFlag = o.optInt("extraFlag");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}

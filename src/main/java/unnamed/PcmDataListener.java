/*
 * Callback for PCM audio delivered as a short array together with a separate length value.
 */
package unnamed;

public interface PcmDataListener {
    void onPcmData(short[] pcm, int length);
}

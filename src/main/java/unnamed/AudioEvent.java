/*
 * Single-method interface; each write passes one block of PCM along with its describing values.
 */
package unnamed;

/** Takes PCM audio with its metadata (ForwardingSink's sink). */
public interface AudioEvent {
    void write(short[] pcm, int orientation, long deviceTime, long duration, int magnitude, String protocol, String format);
}

/*
 * Callback taking a buffer of short samples, a size, start and end times, and a state value.
 */
package unnamed;

public interface AudioBufferListener {
   void onAudioBuffer(short[] buffer, int size, long startTime, long endTime, int state);
}

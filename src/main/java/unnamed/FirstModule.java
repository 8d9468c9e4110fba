/*
 * Lets callers subscribe separately to recording events and to the PCM audio stream.
 */
package unnamed;

/** The CRO manager's recorder: tells record listeners of each recording and hands PCM on. */
public interface FirstModule {
    void addRecordListener(ResultCallback3 listener);

    void addPcmConsumer(PcmConsumer consumer);
}

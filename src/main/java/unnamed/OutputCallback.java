/*
 * Callback for one recording: start, sized buffer writes, finish or cancel, and the maximum
 * duration in milliseconds.
 */
package unnamed;

/**
 * Receives encoded audio of a recording that another part (a call session) produces.
 */
public interface OutputCallback {
    void start();

    void write(byte[] buffer, int size);

    void finish();

    void cancel();

    long getMaxDurationMillis();
}

/*
 * Callbacks an AudioFilePlayer calls for one playback; onFinish's code says how the playback
 * ended.
 */
package unnamed;

/**
 * Events of one AudioFilePlayer playback.
 */
public interface PlaybackListener {
    void onStart();

    void onError(ErrorCodeException e);

    /** code 1: played to the end; 0: stopped; others are interruption codes. */
    void onFinish(int code);
}

/*
 * Callbacks for one recorder run. Since they arrive on the record thread, work done in them is not
 * on the main thread.
 */
package unnamed;

/**
 * Events of one AudioRecorder run; they come on the record thread.
 */
public interface RecordCallback {
    void onStart();

    void onCancel();

    void onComplete(RecordResult result);

    void onError(ErrorCodeException e);
}

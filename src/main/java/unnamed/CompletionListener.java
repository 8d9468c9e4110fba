package unnamed;

/**
 * Callback with one method for success and one for failure.
 */
public interface CompletionListener {
    void onError();

    void onFinish();
}

/*
 * Pairs six notify methods with three listener interfaces, one per event kind, all sharing the
 * AnyListener marker.
 */
package unnamed;

/**
 * Start/finish notifications (progress, complete, error) keyed by the class they concern, with
 * the listener kinds that receive them.
 */
public interface DownloadManager {
    /**
     * An empty marker that all three listener kinds extend.
     */
    interface AnyListener {
    }

    interface ProgressListener extends AnyListener {
        void onProgressStarted(Class<?> cls, String str);

        void onProgressFinished(Class<?> cls, String str);
    }

    interface CompleteListener extends AnyListener {
        void onCompleteStarted(Class<?> cls, String str);

        void onCompleteFinished(Class<?> cls, String str);
    }

    interface ErrorListener extends AnyListener {
        void onErrorStarted(Class<?> cls, String str);

        void onErrorFinished(Class<?> cls, String str);
    }

    /**
     * Each notify method matches one listener method by name and takes the same class and string.
     */
    void notifyErrorStarted(Class<?> cls, String str);

    void notifyErrorFinished(Class<?> cls, String str);

    void notifyCompleteStarted(Class<?> cls, String str);

    void notifyCompleteFinished(Class<?> cls, String str);

    void notifyProgressStarted(Class<?> cls, String str);

    void notifyProgressFinished(Class<?> cls, String str);
}

/*
 * Byte-count progress callbacks with separate finish and error signals.
 */
package unnamed;

/** Progress and end of a file download. */
public interface DownloadListener3 {
    void onStart(long totalBytes, int statusCode);

    void onProgressUpdate(long completedBytes, long totalBytes);

    void onFinish();

    void onError(int status, int responseCode);
}

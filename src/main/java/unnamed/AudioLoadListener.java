/*
 * Callback interface with one method for the finished path, one for byte progress and one for
 * failure.
 */
package unnamed;

/** Result of loading an IM audio file: its local path, download progress or the error. */
public interface AudioLoadListener {
    void onSuccess(String filePath);

    void onProgress(long bytesRead, long totalLength);

    void onError(ErrorInfo error);
}

package unnamed;

public interface DownloadCallback {
    /**
     * Called with the source url, the local file path and the length once a download finishes.
     */
    default void onFileDownloaded(String url, String filePath, long length) {
    }

    /** Called with the answer when the callback is handed to DownloadService.post. */
    default void onResponse(NetworkResponse response) {
    }
}

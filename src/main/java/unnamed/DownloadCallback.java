package unnamed;

public interface DownloadCallback {
    /**
     * Called with the source url, the local file path and the length once a download finishes.
     */
    void onFileDownloaded(String url, String filePath, long length);
}

/*
 * Declares the network service that callers look up through ServiceLocator: JSON-described
 * requests and posts, file downloads and uploads, task control by id or group tag, listener
 * registration and the current network type. Callers build the request JSON themselves, as
 * DownloadTask, ErrorUploader and EventDispatcher do. FileDownloader skips the JSON layer and
 * streams its downloads through the OkHttp client that getHttpClient returns.
 */
package unnamed;

import okhttp3.OkHttpClient;

/**
 * The app's network service: JSON-described requests, file downloads and uploads, task control and
 * the network type. Requests are JSON strings: url, method, headers, body and aosSign.sign (the
 * names of the signed header values).
 */
public interface DownloadService {
    void request(String requestJson, ResultCallback callback);

    void post(String requestJson, DownloadCallback callback);

    void postJson(String requestJson, ResultCallback callback);

    /** A download described by url, file_path and optional priority, channel and headers. */
    void download(String downloadOption, DownloadListener listener);

    void checkUrl(String url);

    void downloadFile(String downloadID, String downloadURL, ResultCallback resultCallback);

    void uploadFile(String uploadID, String uploadURL, UploadCallback uploadCallback);

    void startDownloadTask(String downloadOption, DownloadListener downloadListener);

    /** 2G 1, 3G 2, 4G 3, Wi-Fi 4, none 0. */
    int getNetworkType();

    void pauseTask(String taskId);

    String getConfigValue(String key);

    String getNetworkTypeName();

    OkHttpClient getHttpClient();

    void cancelTask(String taskId);

    String enqueueDownload(String downloadURL, ResultCallback callback);

    void registerListener(TaskListener listener);

    void unregisterListener(TaskListener listener);

    void changeHost(String newHost);

    void cancelGroup(String groupTag);

    String uploadBytes(String url, byte[] data, ResultCallback callback);

    void uploadData(String groupTag, String name, byte[] content, ResultCallback callback);
}

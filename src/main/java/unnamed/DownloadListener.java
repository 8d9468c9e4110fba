/*
 * A callback set whose defaults chain the alternate names together, so implementers override only
 * what they need; only onSuccess is required.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Progress of a file download. Callers name the start and the failure two ways (onStart/onHeaders,
 * onError/onFailure): the service calls onHeaders and onFailure, which pass on to the other names.
 */
public interface DownloadListener {
    default void onStart(long totalLength, Map<String, List<String>> headers, int statusCode) {
    }

    /**
     * Overriding onHeaders itself cuts the chain, and onStart is then no longer called.
     */
    default void onHeaders(long totalLength, Map<String, List<String>> headers, int statusCode) {
        onStart(totalLength, headers, statusCode);
    }

    default void onProgress(long current, long total) {
    }

    /** errType -1 for a failed transfer, -2 for a task already running; errCode the HTTP status. */
    default void onError(int errType, int errCode) {
    }

    /**
     * The same holds here: overriding onFailure skips onError.
     */
    default void onFailure(int errType, int errCode) {
        onError(errType, errCode);
    }

    void onSuccess(DownloadResponse response);
}

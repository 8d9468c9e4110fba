package unnamed;

import androidx.annotation.NonNull;

/**
 * Receives the result of a request; the response is marked non-null.
 */
public interface ResultCallback {
    /**
     * Called with the {@link DownloadResponse} of a request.
     */
    void onResult(@NonNull DownloadResponse response);
}

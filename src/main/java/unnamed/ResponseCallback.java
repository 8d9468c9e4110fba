/*
 * Lets implementors write onResponse only; the default onResult passes each result to it
 * unchanged, so both names reach the same code.
 */
package unnamed;

import androidx.annotation.NonNull;

/** The result of a request under the name some callers use; it is a {@link ResultCallback}. */
public interface ResponseCallback extends ResultCallback {
    void onResponse(@NonNull DownloadResponse response);

    @Override
    default void onResult(@NonNull DownloadResponse response) {
        onResponse(response);
    }
}

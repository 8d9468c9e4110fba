/*
 * A single callback with the host app's error code, error text and extra message.
 */
package unnamed;

/**
 * The answer to a share or mini program request: the host app's code, its text and extra message.
 */
public interface ShareRequest {
    void onResult(int errCode, String errStr, String extMsg);
}

/*
 * Single-method callback; implementations receive the raw status code and body text.
 */
package unnamed;

/** The server's answer to an uploaded recording: HTTP status and text. */
public interface AsrResultCallback {
    void onResult(int httpStatusCode, String responseText);
}

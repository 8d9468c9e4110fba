/*
 * A one-method callback that hands back the HTTP status code and the response body of an upload.
 */
package unnamed;

/** The outcome of a file upload. */
public interface UploadCallback {
    void onResult(int statusCode, String body);
}

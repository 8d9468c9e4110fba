/*
 * Receives start and stop events, errors with a numeric code, location fixes and preview frames.
 */
package unnamed;

public interface CameraCallback {
    void onStart();

    void onError(int code, Throwable error);

    void onStop();

    void onLocationChanged(double latitude, double longitude);

    void onPreviewFrame(PreviewFrame frame);
}

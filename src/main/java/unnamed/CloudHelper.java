/*
 * One request method that takes the current config and model digests and the SDK version, and
 * answers through a response-code-and-body callback.
 */
package unnamed;

/** Asks the app's server for the security model and config. */
public interface CloudHelper {
    interface Callback {
        void onResult(int responseCode, String response);
    }

    void requestModel(String configMd5, String modeMd5, String sdkVersion, Callback callback);
}

/*
 * Service contract in which requestLicense answers through Callback while the other methods return
 * their values directly.
 */
package unnamed;

/**
 * Encrypts and decrypts cached text and fetches STS credentials (JSON) for the TTS engine, with the
 * app key and device id that go with them.
 */
public interface LicenseClient {
    String encrypt(String text);

    String decrypt(String text);

    void requestLicense(Callback callback);

    String getAppKey();

    String getDeviceId();

    /**
     * Single-method callback that receives the credentials text.
     */
    interface Callback {
        /** The STS credentials JSON, or null when the request failed. */
        void onResult(String licenseJson);
    }
}

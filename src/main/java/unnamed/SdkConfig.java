/*
 * Supplies the SDK's KeyValueStore and LicenseClient through two getters.
 */
package unnamed;

/**
 * What the TTS SDK is given by the app: its storage and the cipher/STS client.
 */
public interface SdkConfig {
    KeyValueStore getStorage();

    LicenseClient getCipher();
}

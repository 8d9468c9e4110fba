/*
 * Returns the storage held by the SDK config in ServiceLocator, looked up again on every call.
 */
package unnamed;

/**
 * The TTS settings: the storage of the SDK config the TTS manager was initialized with.
 */
public class TtsPrefs {
    public static KeyValueStore getInstance() {
        return ServiceLocator.getInstance().getSdkConfig().getStorage();
    }
}

/*
 * Receives a TTS event as a single string key per callback.
 */
package unnamed;

/**
 * Hears the TTS engine's events by key.
 */
public interface TtsListener {
    void onCallback(String key);
}

/*
 * Single-method registry: callers add listeners to receive the relayed bundles.
 */
package unnamed;

/**
 * Relays the TTS side's messages (bundles) to the app's listeners.
 */
public interface BundleService {
    void addBundleListener(BundleListener listener);
}

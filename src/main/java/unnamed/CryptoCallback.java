/*
 * A single-method receiver for credential text from a fetch.
 */
package unnamed;

/** Receives fetched credentials (JSON text), or null when none came. */
public interface CryptoCallback {
    void onResult(String data);
}

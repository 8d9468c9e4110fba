/*
 * Single callback; the whole state arrives as one JSON string.
 */
package unnamed;

/** Receives the state of a package download as a JSON string (state, progress, downloadDir...). */
public interface CacheResultCallback {
    void callback(String stateJson);
}

/*
 * Exposes a key refresh and string-to-string encryption as one service.
 */
package unnamed;

/**
 * The app's encryption keys: refreshed when the app comes to the front, and text encryption.
 */
public interface CryptoService2 {
    void refresh();

    String encrypt(String text);
}

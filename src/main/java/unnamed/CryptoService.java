package unnamed;

/**
 * Text encryption and key access; handling of null or malformed input is left to implementations.
 */
public interface CryptoService {

    String encrypt(String text);

    String decrypt(String text);

    String getPublicKey();

    String getPrivateKey();

    String getSignKey();

    void setCallback(CryptoCallback callback);

    /** The decrypted text, or the text itself when it can't be decrypted. */
    String decryptOrOriginal(String text);

    String getAppVersion();

    String getDeviceId();

    String getAliTtsKey();

    /** Fetches temporary credentials from the server; the callback gets their JSON or null. */
    void fetchCredentials(CryptoCallback callback);


}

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


}

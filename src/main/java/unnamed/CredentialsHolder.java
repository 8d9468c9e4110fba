/*
 * Supplies the version string and three key strings as plain text.
 */
package unnamed;

/** The app's credentials: its version and the keys it signs and encrypts with. */
public interface CredentialsHolder {
    String getAppVersion();

    String getPublicKey();

    String getPrivateKey();

    String getSignKey();
}

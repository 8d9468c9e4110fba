package unnamed;

/**
 * Encrypts request bodies with the app's crypto component (CryptoService, the one that makes
 * ParamSigningRequest's ep). The length and mode the callers pass are not used by it. The splash ad
 * turns it on while an ad loads (setEnabled).
 */
public final class Encryptor {
    public static volatile boolean enabled;

    private Encryptor() {
    }

    public static String encrypt(String text, int length, int mode) {
        return ServiceLocator.get(CryptoService.class).encrypt(text);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}

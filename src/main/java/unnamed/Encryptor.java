/*
 * Forwards text to the CryptoService found through ServiceLocator and keeps a process-wide flag.
 * The flag is volatile so that a value set on one thread is seen by readers on other threads.
 */
package unnamed;

/**
 * Encrypts request bodies with the app's crypto component (CryptoService, the one that makes
 * ParamSigningRequest's ep; the length and mode the callers pass are not used by it), and holds the
 * flag the splash ad sets while an ad loads.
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

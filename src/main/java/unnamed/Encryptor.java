package unnamed;

/** A flag the splash ad sets while an ad loads. */
public final class Encryptor {
    public static volatile boolean enabled;

    private Encryptor() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}

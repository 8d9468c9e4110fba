/*
 * Holds one process-wide boolean switch in a static field, with a static setter and getter.
 */
package unnamed;

public class FeatureFlags {
    public static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

/*
 * A static shortcut to the global AppConfig debug flag.
 */
package unnamed;

/** Whether the app runs as a debug build (the app config's "debug"). */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean isDebug() {
        return AppConfig.INSTANCE.isDebugMode();
    }
}

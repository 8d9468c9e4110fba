/*
 * Holds process-wide network switches as mutable static fields, and per-instance upload settings
 * for the analytics bridge. Only the first two static fields are volatile, so writes to them are
 * seen by other threads at once.
 */
package unnamed;

/**
 * Network switches set from the cloud config (NativeNetworkService.applyNativeConfig).
 */
public class NetworkConfig {
    /** Ask for and decode brotli bodies (cloud key brEncodingEnable). */
    public static volatile boolean brEncodingEnabled = false;
    public static volatile int uploadExceptionMaxCount = 20;
    /** Log response read failures as network_sdk events. */
    public static boolean reportErrors = true;
    public static int maxStackLines = 10;

    /** The analytics bridge's uploads: the app server's path the stored events go to, and the time between them. */
    public final String path;
    public final long intervalMs;

    public NetworkConfig(String path, long intervalMs) {
        this.path = path;
        this.intervalMs = intervalMs;
    }
}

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
}

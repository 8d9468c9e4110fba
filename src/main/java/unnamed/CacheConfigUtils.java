/*
 * Reads one numeric app setting through the service locator.
 */
package unnamed;

/** Limits of the native package cache, from the app's settings. */
public class CacheConfigUtils {
    /** The cache limit in MB ("nativePackageMaxSize"), 0 when unset. */
    public static int getMaxCacheSize() {
        AppInitContext app = ServiceLocator.getService(AppInitContext.class);
        try {
            // A non-numeric value such as " 200" or "1.5" also gives 0, while "200" gives 200.
            return Integer.parseInt(app.getAppInfo().getConfig().getString("nativePackageMaxSize", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

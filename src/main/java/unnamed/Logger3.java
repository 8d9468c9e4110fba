/*
 * Reports whether the BundleUpdater tag logs at DEBUG. Android tags log from INFO by default, so
 * this stays false until the tag's level is lowered.
 */
package unnamed;

import android.util.Log;

/** Whether the bundle updater's debug lines are wanted. */
public final class Logger3 {
    private Logger3() {
    }

    public static boolean isLoggable() {
        return Log.isLoggable("BundleUpdater", Log.DEBUG);
    }
}

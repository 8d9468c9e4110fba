/*
 * Calls TaskManagerImpl.getInstance() only to create that singleton early, and discards the
 * result.
 */
package unnamed;

import android.app.Activity;

/**
 * What the main activity sets up before its content: the task monitor that tells listeners when
 * the app comes to the front or goes to the back.
 */
public class AppInitializer {
    public static void init(Activity activity) {
        TaskManagerImpl.getInstance();
    }
}

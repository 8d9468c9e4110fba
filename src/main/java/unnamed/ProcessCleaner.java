/*
 * Deletes every file whose name ends in .tmp directly inside the app's cache directory.
 * Subdirectories are not searched, and a failed delete is ignored.
 */
package unnamed;

import java.io.File;

import com.valdevia.global.AMapAppGlobal;

/**
 * Clears the app's leftover temporary files when it comes back to the front.
 */
public class ProcessCleaner {
    public static void clean() {
        File[] files = AMapAppGlobal.getApplication().getCacheDir().listFiles((dir, name) -> name.endsWith(".tmp"));
        // listFiles returns null when the directory cannot be listed, and then nothing is deleted.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

/*
 * Empties the app's cache directory recursively and leaves the directory itself in place.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** Removes what an older app version left in the cache directory. */
public final class DataCleaner {
    private DataCleaner() {
    }

    public static void clean(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then nothing
        // happens.
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteRecursively(file);
            }
        }
    }
}

/*
 * Small file helpers: choosing an app storage directory and closing streams while ignoring errors.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

public class FileUtils4 {
    public static File getStorageDir(Context context) {
        File envDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so app-internal
        // storage is used instead.
        if (envDir == null) {
            envDir = context.getFilesDir();
        }
        return envDir;
    }


    public static void closeQuietly(Closeable closeable) {
        // A null argument and any exception thrown by close are both ignored.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {

        }
    }
}

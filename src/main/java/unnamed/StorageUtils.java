/*
 * Resolves a named directory inside the app's external files directory, creating it when external
 * storage is mounted; in any other state it returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class StorageUtils {

    public static String getExternalStorageState() {
        String state;
        // Any exception is logged and becomes an empty string, which never equals MEDIA_MOUNTED,
        // so the caller returns null.
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            Logger5.logException(e);
            state = "";
        }

        return state;
    }

    public static String getOrCreateExternalDir(Context context, String dir) {
        final String state = getExternalStorageState();
        File result = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = context.getExternalFilesDir(null);
            File dirFile = new File(sdDir, dir);
            // mkdir creates only the final level and its boolean result is not checked, so the
            // path is returned either way.
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            result = dirFile;
        }
        if (result == null) {
            return null;
        } else {
            return result.toString();
        }
    }
}

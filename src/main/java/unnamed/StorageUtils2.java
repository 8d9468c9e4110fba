/*
 * Returns the path of a folder, named by the "sdRoot" config value, inside the app's external
 * files directory, or null when external storage is not mounted.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class StorageUtils2 {
    public static String getStorageState() {
        String state = "";
        try {
            // Any exception is logged and leaves state as "", which then fails the mounted check.
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            Logger5.logException(e);
        }

        return state;
    }

    public static String getSdRootPath(AppContext appContext) {
        File sdDir = null;

        if (getStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filesDir = appContext.getContext().getExternalFilesDir(null);

            sdDir = new File(filesDir, appContext.getConfig().getString("sdRoot"));
            if (!sdDir.exists())
                sdDir.mkdir();
        }

        return sdDir == null ? null : sdDir.toString();
    }
}

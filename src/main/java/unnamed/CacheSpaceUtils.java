/*
 * Space check for downloads; with no external files directory, space always counts as low.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class CacheSpaceUtils {
    /** True when the app's external files storage has less than the given bytes free. */
    public static boolean isSpaceLow(Context context, long bytes) {
        File dir = context.getExternalFilesDir(null);
        return dir == null || dir.getUsableSpace() < bytes;
    }
}

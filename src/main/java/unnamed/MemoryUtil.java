/*
 * Fills an ActivityManager.MemoryInfo snapshot.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/** The device's memory state. */
public final class MemoryUtil {

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the activity service is unavailable, so callers must check before
        // reading any fields.
        if (am == null) return null;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}

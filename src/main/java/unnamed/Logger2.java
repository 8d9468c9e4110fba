/*
 * Static logging hook that forwards info, debug and error calls to one optional LogListener; while
 * no listener is set, every call does nothing.
 */
package unnamed;

import androidx.annotation.Nullable;

public class Logger2 {

    /**
     * Read only through isDebugEnabled; the log methods below do not check it.
     */
    public static boolean debugEnabled;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Nullable
    public static LogListener listener;

    public static void logInfo(String format, Object... args) {
        // The field is copied into a local once, so a concurrent reset to null between the check
        // and the call cannot cause a NullPointerException.
        LogListener current = listener;
        if (current != null) {
            current.onInfo(format, args);
        }
    }

    public static void logDebug(String format, Object... args) {
        LogListener current = listener;
        if (current != null) {
            current.onDebug(format, args);
        }
    }

    public static void logError(Throwable e) {
        LogListener current = listener;
        if (current != null) {
            current.onError(e);
        }
    }

    public interface LogListener {
        void onDebug(String format, Object... args);
        void onInfo(String format, Object... args);
        void onError(Throwable throwable);
    }
}

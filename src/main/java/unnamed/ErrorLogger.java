/*
 * Static aliases that forward each call unchanged to Logger5. log and logError both end in
 * Logger5.logError.
 */
package unnamed;

/**
 * The same log as Logger5, under the name some callers use.
 */
public class ErrorLogger {
    public static void log(Throwable e) {
        Logger5.logError(e);
    }

    public static void logError(Throwable e) {
        Logger5.logError(e);
    }

    public static void error(Throwable e) {
        Logger5.error(e);
    }

    public static void logException(Throwable e) {
        Logger5.logException(e);
    }

    public static void debug(String tag, String message) {
        Logger5.debug(tag, message);
    }
}

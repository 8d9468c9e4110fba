/*
 * Holds one static log tag, "SPUtil" until setTag replaces it for every later reader.
 */
package unnamed;

/**
 * The log tag shared by the storage helpers.
 */
public final class LogTagHelper {
    public static String tag = "SPUtil";

    public static void setTag(String t) {
        tag = t;
    }
}

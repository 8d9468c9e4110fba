/*
 * Null-tolerant string checks; isEmpty treats null and zero length alike, and join delegates to
 * Android's TextUtils.
 */
package unnamed;

/**
 * String helpers.
 */
public final class StringUtils2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String join(Iterable<String> parts, String separator) {
        return android.text.TextUtils.join(separator, parts);
    }
}

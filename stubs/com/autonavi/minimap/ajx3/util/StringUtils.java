// Stand-in for the AJX3 SDK's StringUtils: empty checks and "true"/"1" booleans of script values.
package com.autonavi.minimap.ajx3.util;

public final class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}

// Stand-in for the location host (the location SDK that loads the gather plug-in): its text helper.
package com.amap.location.support.util;

public final class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}

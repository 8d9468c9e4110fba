// Stand-in for the location host (the location SDK that loads the gather plug-in): its Base64 helper.
package com.amap.location.support.security;

public final class Base64 {
    public static String encodeToString(byte[] data, int flags) {
        return android.util.Base64.encodeToString(data, flags);
    }
}

// Stand-in for the host library's Base64Util. The app decodes a hidden built-in default with it;
// no decoder is written for that here: decodeString yields no bytes, so the caller's JSON parse
// fails and its error path runs. encodeBytes encodes (nothing is hidden that way).
package com.autonavi.utils.encrypt;

import android.util.Base64;

public final class Base64Util {
    public static byte[] decodeString(String encoded) {
        return new byte[0];
    }

    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

// Stand-in for the host app's Base64 helper.
package com.autonavi.utils.encrypt;

import android.util.Base64;

public final class Base64Util {

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

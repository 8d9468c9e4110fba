// Stand-in for the patching framework's log: to the Android log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public final class TinkerLog {
    public static void w(String tag, String message, Object... args) {
        Log.w(tag, String.format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, String.format(message, args));
    }
}

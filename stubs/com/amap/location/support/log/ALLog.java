// Stand-in for the location host (the location SDK that loads the gather plug-in): its log.
package com.amap.location.support.log;

import android.util.Log;

public final class ALLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(Throwable t) {
        Log.d("ALLog", "", t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}

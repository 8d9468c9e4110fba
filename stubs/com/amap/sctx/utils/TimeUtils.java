// Stand-in for the SCTX SDK's server clock: the offset to the server time, once synced.
package com.amap.sctx.utils;

public class TimeUtils {
    private static long offset;
    private static boolean synced;

    public static void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
        synced = true;
    }

    public static long toServerTime(long localTime) {
        return localTime + offset;
    }

    public static boolean isTimeSynced() {
        return synced;
    }
}

// Stand-in for the SCTX SDK's log helper: an exception as one line.
package com.amap.sctx.alclog.util;

public class ALCLogUtils {
    public static String getExceptionMessage(Throwable t) {
        return t == null ? "" : t.getClass().getSimpleName() + ": " + t.getMessage();
    }
}

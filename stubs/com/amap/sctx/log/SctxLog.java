// Stand-in for the SCTX SDK's log: keeps every enabled line so a run can read them back.
package com.amap.sctx.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SctxLog {
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public static void log(boolean enabled, String message, LogContext context) {
        if (enabled) lines.add("I " + message);
    }

    public static void logInfo(boolean enabled, String message, LogContext context) {
        log(enabled, message, context);
    }

    public static void logError(boolean enabled, String message, LogContext context, Throwable error) {
        if (enabled) lines.add("E " + message + " " + error);
    }

    public static void error(boolean enabled, String message, LogContext context, Throwable error) {
        logError(enabled, message, context, error);
    }
}

// Stand-in for the SCTX SDK's LogContext: the order and source of a log line.
package com.amap.sctx.log;

public class LogContext {
    public final LogRouteInfo routeInfo;
    public final LogSource source;

    private LogContext(LogRouteInfo routeInfo, LogSource source) {
        this.routeInfo = routeInfo;
        this.source = source;
    }

    public static LogContext create(LogRouteInfo routeInfo, LogSource source) {
        return new LogContext(routeInfo, source);
    }
}

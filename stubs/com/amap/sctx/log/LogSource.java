// Stand-in for the SCTX SDK's LogSource: where a log line comes from.
package com.amap.sctx.log;

public class LogSource {
    public final boolean isPassenger;
    public final String className;
    public final String methodName;

    public LogSource(boolean isPassenger, String className, String methodName) {
        this.isPassenger = isPassenger;
        this.className = className;
        this.methodName = methodName;
    }
}

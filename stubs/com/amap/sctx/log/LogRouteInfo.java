// Stand-in for the SCTX SDK's LogRouteInfo: the order a log line is about.
package com.amap.sctx.log;

public class LogRouteInfo {
    public final String orderId;
    public final int orderStatus;

    public LogRouteInfo(String orderId, int orderStatus) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
    }
}

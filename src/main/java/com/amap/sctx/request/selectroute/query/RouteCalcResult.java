/*
 * Mutable answer fields; data holds the calculated routes as raw JSON text.
 */
package com.amap.sctx.request.selectroute.query;

/** The calculated routes. */
public class RouteCalcResult {
    public int code;
    public String msg;
    public String detail;
    public com.amap.sctx.request.RequestData data;
}

/*
 * Mutable error fields filled from the answer; no data object is kept.
 */
package com.amap.sctx.request.selectroute.upload;

/** The route binding answer. */
public class RouteBindResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}

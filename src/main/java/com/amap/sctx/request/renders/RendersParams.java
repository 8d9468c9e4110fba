/*
 * Plain mutable fields; extParams is a caller-supplied map of extra string pairs and is null by
 * default.
 */
package com.amap.sctx.request.renders;

/** The order whose render data is asked. */
public class RendersParams {
    public String orderId;
    public int orderStatus;
    public int sceneType;
    public String driverId;
    public java.util.Map<String, String> extParams;
}

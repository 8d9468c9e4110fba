/*
 * Mutable answer fields; data keeps the render data as raw JSON text.
 */
package com.amap.sctx.request.renders;

/** The render data answer. */
public class RendersResult {
    public int code;
    public String msg;
    public String detail;
    public com.amap.sctx.request.RequestData data;
}

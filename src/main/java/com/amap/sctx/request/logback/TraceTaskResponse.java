/*
 * Mutable answer fields; data holds the answer's data object as raw JSON.
 */
package com.amap.sctx.request.logback;

/** The trace task answer. */
public class TraceTaskResponse {
    public int code;
    public String message;
    public String detail;
    public com.amap.sctx.request.RequestData data;
}

/*
 * Mutable error fields; data holds the server time object as raw JSON.
 */
package com.amap.sctx.request.time;

/** The server time answer. */
public class TimeSyncResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
    public com.amap.sctx.request.RequestData data;
}

/*
 * Mutable error fields filled from the answer; no data object is kept.
 */
package com.amap.sctx.request.orderinfo;

/** The order upload answer. */
public class OrderInfoResponse {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}

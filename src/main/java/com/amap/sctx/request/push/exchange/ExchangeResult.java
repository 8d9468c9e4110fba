/*
 * Mutable fields filled from the answer: code, msg and detail, with no data object.
 */
package com.amap.sctx.request.push.exchange;

/** The push exchange answer. */
public class ExchangeResult {
    public int code;
    public String msg;
    public String detail;
}

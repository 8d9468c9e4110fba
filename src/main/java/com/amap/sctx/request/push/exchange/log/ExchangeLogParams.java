/*
 * Plain mutable fields with Java defaults: code is 0, and msg and cmdId are null.
 */
package com.amap.sctx.request.push.exchange.log;

/** The reply to a push command: code, message and the command's id. */
public class ExchangeLogParams {
    public int code;
    public String msg;
    public String cmdId;
}

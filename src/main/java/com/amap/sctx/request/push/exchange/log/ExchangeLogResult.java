/*
 * The same three fields as ExchangeLogParams, filled from the server's answer.
 */
package com.amap.sctx.request.push.exchange.log;

/** The server's answer to a command reply. */
public class ExchangeLogResult {
    public int code;
    public String msg;
    public String cmdId;
}

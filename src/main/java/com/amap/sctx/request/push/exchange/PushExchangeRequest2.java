/*
 * Plain mutable fields with no defaults. index is a String while limit is an int, and
 * ExchangeDataSerializer writes every field under its own name.
 */
package com.amap.sctx.request.push.exchange;

/** What a push exchange asks: the session's order and user, and from which index how many messages. */
public class PushExchangeRequest2 {
    public String appName;
    public String status;
    public String orderId;
    public int limit;
    public int version;
    public int sdkType;
    public String userId;
    public int userType;
    public String index;
    public String driverId;
    public int mode;
}

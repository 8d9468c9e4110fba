/*
 * An immutable value object for a track query. It holds the track id, three option strings
 * (needTraces, yawTime, tsTime), the order status, the navigation path update time as a long, a
 * sub id and a parse option. The constructor takes four Strings in a row, then int, long, String
 * and int, so swapping any of the first four compiles unnoticed; keep the declared order.
 */
package com.amap.sctx.request.track.query;

/** The track asked for: id, options and the order's state. */
public class TrackQueryParams {
    private final String id;
    private final String needTraces;
    private final String yawTime;
    private final String tsTime;
    private final int orderStatus;
    private final long naviPathUpdateTime;
    private final String subId;
    private final int parseOption;

    public TrackQueryParams(String id, String needTraces, String yawTime, String tsTime, int orderStatus, long naviPathUpdateTime, String subId, int parseOption) {
        this.id = id;
        this.needTraces = needTraces;
        this.yawTime = yawTime;
        this.tsTime = tsTime;
        this.orderStatus = orderStatus;
        this.naviPathUpdateTime = naviPathUpdateTime;
        this.subId = subId;
        this.parseOption = parseOption;
    }

    public String getId() {
        return id;
    }

    public String getNeedTraces() {
        return needTraces;
    }

    public String getYawTime() {
        return yawTime;
    }

    public String getTsTime() {
        return tsTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getNaviPathUpdateTime() {
        return naviPathUpdateTime;
    }

    public String getSubId() {
        return subId;
    }

    public int getParseOption() {
        return parseOption;
    }
}

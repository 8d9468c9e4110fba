/*
 * Mutable answer fields; routeDetail carries the route JSON and its request tag.
 */
package com.amap.sctx.request.selectroute.query;

/** The bound route of an order. */
public class RouteQueryResult {
    public int code;
    public String msg;
    public String detail;
    public RouteDetail routeDetail;
}

/*
 * The JSON is fixed at construction, while requestTag is mutable and stays null until a caller
 * sets it.
 */
package com.amap.sctx.request.selectroute.query;

/** A route as the server describes it (JSON text), with the tag of the request that asked. */
public class RouteDetail {
    public final String json;
    public String requestTag;

    public RouteDetail(String json) {
        this.json = json;
    }
}

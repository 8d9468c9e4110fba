/*
 * Mutable error fields; trackData holds the queried track as raw JSON text.
 */
package com.amap.sctx.request.track.query;

/** The queried track. */
public class TrackQueryResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
    public com.amap.sctx.request.RequestData trackData;
}

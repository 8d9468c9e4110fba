/*
 * Mutable error fields filled from the upload answer; no data is kept.
 */
package com.amap.sctx.request.track.upload;

/** The track upload answer. */
public class TrackUploadResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}

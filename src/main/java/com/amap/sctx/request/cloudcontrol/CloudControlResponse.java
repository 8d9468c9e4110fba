/*
 * Plain mutable fields filled from the answer; data stays null until it is set.
 */
package com.amap.sctx.request.cloudcontrol;

/** The cloud-control answer: code, message, detail and the config. */
public class CloudControlResponse {
    public int code;
    public String message;
    public String detail;
    public CloudConfig data;
}

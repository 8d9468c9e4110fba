/*
 * All four values are fixed at construction. The list of ids is kept by reference, so if the
 * caller later changes that list, getCmdIds shows the change. status and message are stored as
 * given, with no checks on their range.
 */
package com.amap.sctx.request.logback;

import java.util.List;

/** A trace task action: fetch, or update the listed commands with a status and message. */
public class TraceTaskParams {
    private final String action;
    private final List<String> cmdIds;
    private final int status;
    private final String message;

    public TraceTaskParams(String action, List<String> cmdIds, int status, String message) {
        this.action = action;
        this.cmdIds = cmdIds;
        this.status = status;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public List<String> getCmdIds() {
        return cmdIds;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

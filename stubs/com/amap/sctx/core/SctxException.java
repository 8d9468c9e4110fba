// Stand-in for the SCTX SDK's SctxException: a failed SDK call with its message.
package com.amap.sctx.core;

public class SctxException extends Exception {
    public SctxException(String message) {
        super(message);
    }
}

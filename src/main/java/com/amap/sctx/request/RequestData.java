/*
 * An immutable holder: its JSON text is set once in the constructor and never parsed here.
 */
package com.amap.sctx.request;

/** The data object of a server answer, as JSON text. */
public class RequestData {
    public final String json;

    public RequestData(String json) {
        this.json = json;
    }
}

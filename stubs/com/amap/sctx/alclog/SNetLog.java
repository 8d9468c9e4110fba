// Stand-in for the SCTX SDK's network log: keeps each request and response line.
package com.amap.sctx.alclog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SNetLog {
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public static void logRequest(String uri, String id, Object extra) {
        lines.add("request " + uri + " " + id);
    }

    public static void logResponse(String uri, String id, Object extra, int code) {
        lines.add("response " + uri + " " + id + " " + code);
    }
}

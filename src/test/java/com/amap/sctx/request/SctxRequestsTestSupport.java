/*
 * Appends a message to the local server's pushMessages table under an order id, creating that
 * order's list on its first message; values in the table are cast to List.
 */
package com.amap.sctx.request;

import java.util.ArrayList;
import java.util.List;

import localserver.ReplacementServer;

final class SctxRequestsTestSupport {
    @SuppressWarnings("unchecked")
    static void queue(ReplacementServer server, String orderId, Object message) {
        ((List<Object>) server.table("pushMessages").computeIfAbsent(orderId, k -> new ArrayList<>())).add(message);
    }
}

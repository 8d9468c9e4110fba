// Stand-in for the Alipay SDK's PayTask (billing, plain): an order is answered unpaid
// (resultStatus 6001) unless a test's own call marked it paid with markPaid; orders asked are kept.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class PayTask {
    public static final List<String> askedOrders = new CopyOnWriteArrayList<>();
    private static final Set<String> paidOrders = new CopyOnWriteArraySet<>();

    public PayTask(Activity activity) {
    }

    public static void markPaid(String orderInfo) {
        paidOrders.add(orderInfo);
    }

    public static void reset() {
        paidOrders.clear();
        askedOrders.clear();
    }

    public String getVersion() {
        // The version here is a fixed string; the real PayTask reports the version of the SDK
        // actually bundled.
        return "15.8.0-standin";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        askedOrders.add(orderInfo);
        boolean paid = paidOrders.contains(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "not paid");
        return result;
    }
}

/*
 * Wraps one OrderInfo. Its toString gives the text of its JSONObject, so the order serializes as
 * exactly the fields it was built from. cipher starts as "1", and productId stays null until a
 * caller sets it.
 */
package com.amap.sctx.request.orderinfo;

import org.json.JSONObject;

/** The order to upload: its fields, the cipher flag and the product id. */
public class OrderInfoParams {
    public static class OrderInfo {
        public final JSONObject fields;
        public String cipher = "1";
        public String productId;

        public OrderInfo(JSONObject fields) {
            this.fields = fields;
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }

    private final OrderInfo orderInfo;

    public OrderInfoParams(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}

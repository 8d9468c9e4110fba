// Stand-in for the security-defence SDK (a device/server SDK): an order state handed to it.
package com.sophon.securitydefence.bean;

public class OrderInfo {
    public final String orderId;
    public final int orderState;
    public final int orderType;

    public OrderInfo(String orderId, int orderState, int orderType) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.orderType = orderType;
    }
}

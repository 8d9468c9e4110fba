/*
 * An immutable value object that pairs an order with a chosen route id at one order status. The
 * two String arguments come first, orderId before routeId, and a swap between them would compile
 * unnoticed.
 */
package com.amap.sctx.request.selectroute.upload;

/** The route chosen for an order. */
public class RouteBindParams {
    private final String orderId;
    private final String routeId;
    private final int orderStatus;

    public RouteBindParams(String orderId, String routeId, int orderStatus) {
        this.orderId = orderId;
        this.routeId = routeId;
        this.orderStatus = orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}

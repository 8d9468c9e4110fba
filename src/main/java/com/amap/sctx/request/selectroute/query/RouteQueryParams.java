/*
 * An immutable value object for a bound-route query: the order id and status, the request tag, a
 * scene and three client version strings, all kept as strings. All seven constructor arguments are
 * Strings, so a swapped pair compiles silently. Pass them in exactly the declared order: orderId,
 * orderStatus, requestTag, scene, sdkVersion, encoderVersion, pushDataNaviVersion.
 */
package com.amap.sctx.request.selectroute.query;

/** The order whose bound route is asked, with the client's versions. */
public class RouteQueryParams {
    private final String orderId;
    private final String orderStatus;
    private final String requestTag;
    private final String scene;
    private final String sdkVersion;
    private final String encoderVersion;
    private final String pushDataNaviVersion;

    public RouteQueryParams(String orderId, String orderStatus, String requestTag, String scene, String sdkVersion, String encoderVersion, String pushDataNaviVersion) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.requestTag = requestTag;
        this.scene = scene;
        this.sdkVersion = sdkVersion;
        this.encoderVersion = encoderVersion;
        this.pushDataNaviVersion = pushDataNaviVersion;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public String getScene() {
        return scene;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getEncoderVersion() {
        return encoderVersion;
    }

    public String getPushDataNaviVersion() {
        return pushDataNaviVersion;
    }
}

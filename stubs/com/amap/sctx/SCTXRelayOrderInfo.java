// Stand-in for the SCTX SDK's SCTXRelayOrderInfo: the next order of a relay and where it starts.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class SCTXRelayOrderInfo {
    private final String orderId;
    private final LatLng startPosition;

    public SCTXRelayOrderInfo(String orderId, LatLng startPosition) {
        this.orderId = orderId;
        this.startPosition = startPosition;
    }

    public String getOrderId() { return orderId; }
    public LatLng getStartPosition() { return startPosition; }
}

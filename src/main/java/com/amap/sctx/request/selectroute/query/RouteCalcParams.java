/*
 * An immutable value object for a route calculation. It holds the start and end positions, each
 * with an id string, the order id, four int options (ferry, routeUserType, disableEndDispatch,
 * bizScene), the vehicle and the waypoints, and reads them back through getters. The waypoint list
 * is kept by reference, so the caller's later changes to it show through getViaPoints.
 */
package com.amap.sctx.request.selectroute.query;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.CarInfo;
import com.amap.sctx.core.waypoint.ViaPoint;

import java.util.List;

/** A route calculation: ends, waypoints, vehicle and options. */
public class RouteCalcParams {
    private final LatLng start;
    private final String startId;
    private final LatLng end;
    private final String endId;
    private final String orderId;
    private final int ferry;
    private final int routeUserType;
    private final int disableEndDispatch;
    private final int bizScene;
    private final CarInfo carInfo;
    private final List<ViaPoint> viaPoints;

    /**
     * The four int arguments sit next to each other, so a swap among them compiles unnoticed. Keep
     * this order: ferry, routeUserType, disableEndDispatch, bizScene. The same holds for the id
     * strings that follow each position.
     */
    public RouteCalcParams(LatLng start, String startId, LatLng end, String endId, String orderId, int ferry, int routeUserType, int disableEndDispatch, int bizScene, CarInfo carInfo, List<ViaPoint> viaPoints) {
        this.start = start;
        this.startId = startId;
        this.end = end;
        this.endId = endId;
        this.orderId = orderId;
        this.ferry = ferry;
        this.routeUserType = routeUserType;
        this.disableEndDispatch = disableEndDispatch;
        this.bizScene = bizScene;
        this.carInfo = carInfo;
        this.viaPoints = viaPoints;
    }

    public LatLng getStart() {
        return start;
    }

    public String getStartId() {
        return startId;
    }

    public LatLng getEnd() {
        return end;
    }

    public String getEndId() {
        return endId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getFerry() {
        return ferry;
    }

    public int getRouteUserType() {
        return routeUserType;
    }

    public int getDisableEndDispatch() {
        return disableEndDispatch;
    }

    public int getBizScene() {
        return bizScene;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public List<ViaPoint> getViaPoints() {
        return viaPoints;
    }
}

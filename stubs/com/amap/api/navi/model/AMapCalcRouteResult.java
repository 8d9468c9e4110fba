// Stand-in for the navigation SDK's AMapCalcRouteResult: the outcome of a route planning.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int calcRouteType;
    private final int routeId;
    private final int errorCode;
    private final String errorDetail;

    public AMapCalcRouteResult(int calcRouteType, int routeId, int errorCode, String errorDetail) {
        this.calcRouteType = calcRouteType;
        this.routeId = routeId;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }

    public int getRouteid() {
        return routeId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}

// Stand-in for the SCTX SDK's RouteInfoManager: keeps the driver location the app last gave it.
package com.amap.sctx.core.routeinfo;

public class RouteInfoManager {
    private static DriverLocation current = new DriverLocation();
    private static DriverLocation fallback = new DriverLocation();

    public static void setCurrentLocation(DriverLocation location) {
        fallback = current;
        current = location;
    }

    public static DriverLocation getCurrentLocation() {
        return current;
    }

    public static DriverLocation getFallbackLocation() {
        return fallback;
    }
}

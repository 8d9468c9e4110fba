// Stand-in for the SCTX SDK's navi view options (renderer settings): keeps what the app sets.
package com.amap.sctx;

public class SCTXNaviViewOptions {
    public enum NaviAngleMode { CAR_UP_MODE, NORTH_UP_MODE }

    public enum NaviViewMapMode { DAY, AUTO, NEIGHT }

    public RouteOverlayOptions routeOverlayOptions;
    public float pointToCenterX;
    public float pointToCenterY;
    public boolean drawTrafficLine = true;
    public boolean autoLockCar = true;
    public boolean autoChangeZoom = true;
    public int zoom = 16;

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    public void setPointToCenter(float x, float y) {
        pointToCenterX = x;
        pointToCenterY = y;
    }

    public void setDrawTrafficLine(boolean draw) {
        drawTrafficLine = draw;
    }

    public void setAutoLockCar(boolean lock) {
        autoLockCar = lock;
    }

    public void setAutoChangeZoom(boolean change) {
        autoChangeZoom = change;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}

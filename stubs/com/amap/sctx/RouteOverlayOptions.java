// Stand-in for the SCTX SDK's RouteOverlayOptions (how the route overlay is drawn); plain data:
// margins, start/end icons and the car's info window adapter.
package com.amap.sctx;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;

public class RouteOverlayOptions {
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    public BitmapDescriptor startPointIcon;
    public BitmapDescriptor endPointIcon;
    public AMap.InfoWindowAdapter infoWindowAdapter;

    public RouteOverlayOptions margin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public int getMarginLeft() { return marginLeft; }

    public int getMarginTop() { return marginTop; }

    public int getMarginRight() { return marginRight; }

    public int getMarginBottom() { return marginBottom; }

    public RouteOverlayOptions startPointIcon(BitmapDescriptor icon) {
        startPointIcon = icon;
        return this;
    }

    public RouteOverlayOptions endPointIcon(BitmapDescriptor icon) {
        endPointIcon = icon;
        return this;
    }

    public RouteOverlayOptions infoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        return this;
    }
}

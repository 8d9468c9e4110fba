// Stand-in for the SCTX SDK's DriverLocation: a driver fix as the SDK keeps it.
package com.amap.sctx.core.routeinfo;

import com.amap.api.maps.model.LatLng;

public class DriverLocation {
    public LatLng position;
    public float accuracy;
    public double altitude;
    public float direction;
    public float speed;
    public boolean matchNaviPath;

    public LatLng getPosition() { return position; }
    public float getAccuracy() { return accuracy; }
    public double getAltitude() { return altitude; }
    public float getDirection() { return direction; }
    public float getSpeed() { return speed; }
    public boolean isMatchNaviPath() { return matchNaviPath; }
}

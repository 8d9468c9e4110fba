// Stand-in for the navigation SDK's AMapNaviLocation: a matched position and bearing.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    public double latitude;
    public double longitude;
    public float bearing;
}

// Stand-in for the SCTX SDK's LocationInfo: a raw location fix.
package com.amap.sctx.location;

public class LocationInfo {
    public long timestamp;
    public long originTimestamp;
    public double longitude;
    public double latitude;
    public float direction;
    public float speed;
    public double altitude;
    public int type;
    public float accuracy;

    public long getTimestamp() { return timestamp; }
    public long getOriginTimestamp() { return originTimestamp; }
    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public float getDirection() { return direction; }
    public float getSpeed() { return speed; }
    public double getAltitude() { return altitude; }
    public int getType() { return type; }
    public float getAccuracy() { return accuracy; }
}

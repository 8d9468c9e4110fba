// Stand-in for the security-defence SDK (a device/server SDK): a GPS fix handed to it.
package com.sophon.securitydefence.bean;

import android.location.Location;

public class GpsInfo {
    public final double latitude;
    public final double longitude;
    public final float speed;
    public final float accuracy;
    public final long timestamp;

    public GpsInfo(Location location, long timestamp) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
        this.timestamp = timestamp;
    }
}

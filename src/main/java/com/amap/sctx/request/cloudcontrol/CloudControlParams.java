/*
 * An immutable value object for the cloud-control request: the SDK version, a position and a
 * module name, fixed at construction and read through getters. Longitude comes before latitude in
 * the constructor, and both are doubles, so swapped arguments compile without warning.
 */
package com.amap.sctx.request.cloudcontrol;

/** Where and for which module the cloud config is asked. */
public class CloudControlParams {
    private final String sdkVersion;
    private final double longitude;
    private final double latitude;
    private final String module;

    public CloudControlParams(String sdkVersion, double longitude, double latitude, String module) {
        this.sdkVersion = sdkVersion;
        this.longitude = longitude;
        this.latitude = latitude;
        this.module = module;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getModule() {
        return module;
    }
}

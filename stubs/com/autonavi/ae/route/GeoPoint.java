// Stand-in for the route engine's point (value type): its x and y coordinates as given.
package com.autonavi.ae.route;

public class GeoPoint {
    public double x;
    public double y;

    public GeoPoint() {
    }

    public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

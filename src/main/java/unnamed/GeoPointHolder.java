/*
 * GeoPoint subclass whose given coordinates go only into a wrapped GeoPoint, which getGeoPoint
 * returns.
 */
package unnamed;

import com.autonavi.ae.route.GeoPoint;

public class GeoPointHolder extends GeoPoint {
    public GeoPoint geoPoint;

    public GeoPointHolder(double x, double y) {
        this.geoPoint = new GeoPoint(x, y);
    }

    public GeoPoint getGeoPoint() {
        return this.geoPoint;
    }
}

// Stand-in for the map SDK's Projection: screen point <-> LatLng for the map's current camera
// (Web Mercator, 256-px tiles, camera target at the map's centre point).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Tilt and bearing are ignored here, so the mapping holds only for a flat, north-up camera;
     * the real projection takes both into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = AMap.TILE * Math.pow(2, camera.zoom);
        double dx = (AMap.mercatorX(latLng.longitude) - AMap.mercatorX(camera.target.longitude)) * scale;
        double dy = (AMap.mercatorY(latLng.latitude) - AMap.mercatorY(camera.target.latitude)) * scale;
        return new Point((int) Math.round(map.getCenterX() + dx), (int) Math.round(map.getCenterY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = AMap.TILE * Math.pow(2, camera.zoom);
        double x = AMap.mercatorX(camera.target.longitude) + (point.x - map.getCenterX()) / scale;
        double y = AMap.mercatorY(camera.target.latitude) + (point.y - map.getCenterY()) / scale;
        return new LatLng(AMap.latitudeOf(y), x * 360 - 180);
    }
}

// Stand-in for the map SDK's CameraUpdateFactory: camera moves by target, zoom, tilt or bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((map, from) -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((map, from) -> new CameraPosition(target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, from) -> position);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomIn() {
        // Zoom is not clamped here, so zoomIn at zoom 20 gives 21 and zoomOut at 3 gives 2; the
        // real map keeps the camera zoom within its minimum and maximum levels.
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, from.zoom + 1, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, from.zoom - 1, from.tilt, from.bearing));
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, from.zoom, tilt, from.bearing));
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate((map, from) -> new CameraPosition(from.target, from.zoom, from.tilt, bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Centres the bounds in the view less the margins (left, right, top, bottom), at the largest zoom that shows them whole. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate((map, from) -> {
            double width = Math.max(1, map.getViewWidth() - left - right);
            double height = Math.max(1, map.getViewHeight() - top - bottom);
            double spanX = Math.abs(AMap.mercatorX(bounds.northeast.longitude) - AMap.mercatorX(bounds.southwest.longitude));
            double spanY = Math.abs(AMap.mercatorY(bounds.northeast.latitude) - AMap.mercatorY(bounds.southwest.latitude));
            double zoomX = spanX == 0 ? AMap.MAX_ZOOM : AMap.log2(width / (spanX * AMap.TILE));
            double zoomY = spanY == 0 ? AMap.MAX_ZOOM : AMap.log2(height / (spanY * AMap.TILE));
            float zoom = (float) Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
            // The bounds sit in the middle of the view less the margins; the camera (view centre)
            // is offset from them by half the margin difference on each axis.
            double scale = AMap.TILE * Math.pow(2, zoom);
            double x = (AMap.mercatorX(bounds.northeast.longitude) + AMap.mercatorX(bounds.southwest.longitude)) / 2
                    - (left - right) / 2.0 / scale;
            double y = (AMap.mercatorY(bounds.northeast.latitude) + AMap.mercatorY(bounds.southwest.latitude)) / 2
                    - (top - bottom) / 2.0 / scale;
            LatLng centre = new LatLng(AMap.latitudeOf(y), x * 360 - 180);
            return new CameraPosition(centre, zoom, from.tilt, from.bearing);
        });
    }
}

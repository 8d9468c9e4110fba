/*
 * Draws one marker lazily: the first update adds it to the map with the icon, and later updates
 * only move it. Every update sets its rotation from the bearing. A visibility set before the
 * marker exists is applied when it is created. destroy removes the marker, so the next update adds
 * a new one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * The walker on the map during walk navigation: a marker turned to the bearing, and the end it
 * walks to.
 */
public class LocationOverlay {
    private final Bitmap icon;
    public Marker marker;
    public LatLng endPosition;
    public boolean visible = true;
    public boolean routeHighlighted;

    public LocationOverlay(Context context, Bitmap icon) {
        this.icon = icon;
    }

    public void update(AMap map, LatLng position, float bearing) {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)).visible(visible));
        } else {
            marker.setPosition(position);
        }
        // The angle is 360 minus the bearing, so a bearing of 90 gives an angle of 270 and a
        // bearing of 0 gives 360.
        marker.setRotateAngle(360 - bearing);
    }

    public void setEndPosition(LatLng endPosition) {
        this.endPosition = endPosition;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public void destroy() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}

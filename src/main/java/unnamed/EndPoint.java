/*
 * Immutable value for one route end point. Position, icon and text are stored as given, without
 * checks, so any of them may be null.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * A route's end point: position (null when invalid), icon and bubble text.
 */
public class EndPoint {
    public final LatLng position;
    public final Bitmap icon;
    public final String text;

    public EndPoint(LatLng position, Bitmap icon, String text) {
        this.position = position;
        this.icon = icon;
        this.text = text;
    }
}

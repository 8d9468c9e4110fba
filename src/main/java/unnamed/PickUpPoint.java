/*
 * Immutable value holding a pickup point's map position, its icon bitmap and its bubble text, all
 * stored exactly as passed to the constructor.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * A route's pickup point: position (null when invalid), icon and bubble text.
 */
public class PickUpPoint {
    public final LatLng position;
    public final Bitmap icon;
    public final String text;

    public PickUpPoint(LatLng position, Bitmap icon, String text) {
        this.position = position;
        this.icon = icon;
        this.text = text;
    }
}

// Stand-in for the map SDK's BitmapDescriptor: an icon bitmap, or the app resource it is drawn from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;
    public final int resourceId;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    public BitmapDescriptor(int resourceId) {
        // A descriptor made from a resource id has no bitmap in this stub, so getBitmap gives
        // null; the real SDK decodes the resource into a bitmap.
        this.bitmap = null;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

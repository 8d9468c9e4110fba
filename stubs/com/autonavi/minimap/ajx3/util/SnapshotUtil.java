// Stand-in for the AJX3 SDK's SnapshotUtil: draws a view into a bitmap of its size.
package com.autonavi.minimap.ajx3.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class SnapshotUtil {
    public static Bitmap getSnapShotByView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

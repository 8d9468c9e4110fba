// Stand-in for the AJX3 SDK's DimensionUtils: page units (dp here) to pixels on this screen.
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public class DimensionUtils {
    public static int standardUnitToPixel(float units) {
        return Math.round(units * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float standardUnitToPixelPrecise(float units) {
        return units * Resources.getSystem().getDisplayMetrics().density;
    }
}

/*
 * Multiplies the dp width by the screen density, so a width of 4 at density 2.5 gives 10.0 pixels.
 */
package unnamed;

import android.util.DisplayMetrics;

/**
 * Line widths a page script gives (in dp) as pixels on the screen.
 */
public class ZoomScale {
    public static float toWidth(DisplayMetrics metrics, int width) {
        return width * metrics.density;
    }
}

/*
 * Returns the application's display metrics, read again on every call with nothing cached.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.valdevia.global.AMapAppGlobal;

/**
 * The screen the map is drawn on.
 */
public class ScreenConfig {
    public static DisplayMetrics get() {
        return AMapAppGlobal.getApplication().getResources().getDisplayMetrics();
    }
}

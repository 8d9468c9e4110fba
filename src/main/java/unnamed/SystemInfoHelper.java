/*
 * Answers device questions from the application context and Build fields; nothing is cached, so
 * each call reads the current state.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import com.valdevia.global.AMapAppGlobal;

/**
 * Device facts the main activity asks for.
 */
public class SystemInfoHelper {
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider counts as enabled; when no LocationManager is
        // available, the answer is false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** True unless the device is a large screen (tablets may rotate). */
    public static boolean isPortraitOnly() {
        // Portrait-only when the device can't do landscape at all or its smallest width is under
        // 600 dp. For example, a phone at 411 dp gives true, and a landscape-capable tablet at 800
        // dp gives false.
        return !AMapAppGlobal.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE)
                || AMapAppGlobal.getApplication().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static String getSystemInfo() {
        // Gives text such as "Android 12; maker model", built fresh on each call.
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}

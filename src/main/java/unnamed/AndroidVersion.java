/*
 * Static checks that return true when the device's SDK level is at least the named Android
 * release.
 */
package unnamed;

import android.os.Build;

public class AndroidVersion {

    /**
     * 标识设备的软件版本(4.0)
     */
    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 标识设备的软件版本(4.4)
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

/*
 * Small static device probes: connection class, Android id and boot time.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * Device facts: network type, equipment id, boot time.
 */
public class DeviceUtils {
    public enum NetworkType {
        NONE, WIFI, MOBILE, OTHER
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or one that is not yet connected all count as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any other transport, such as Ethernet or Bluetooth, falls into OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.OTHER;
    }

    /** The equipment id requests carry: the device's Android id. */
    public static String getEquipmentId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** When the device booted, in ms since the epoch. */
    public static long getBootTime() {
        // Now minus the time since boot, sleep included: at 1,000,000 ms with 400,000 elapsed,
        // boot was at 600,000; changing the wall clock shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}

/*
 * Reads the IMEI through TelephonyManager and never returns null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/** The phone's IMEI (readable only before Android 10 and with the phone-state permission). */
public final class DeviceIdProvider2 {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // An empty string stands for no service, no id or a refused permission; other
            // exceptions still propagate.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}

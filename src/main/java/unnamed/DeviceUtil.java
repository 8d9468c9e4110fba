/*
 * Static wrappers over platform identifier calls that swallow failures, plus a network lookup
 * handed to NetworkUtils.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device identifiers; each is null when the device won't give it. */
public class DeviceUtil {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // Catching Throwable also covers a missing telephony service, where the cast value is
            // null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Not wrapped, so it may return null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial(Context context) {
        try {
            // Without the phone-state permission, or before Android 8 where the method does not
            // exist, the Throwable catch yields null.
            return Build.getSerial();
        } catch (Throwable e) {
            return null;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return NetworkUtils.getActiveNetworkInfo(context);
    }
}

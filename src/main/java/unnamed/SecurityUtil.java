/*
 * Builds the timestamp, signature and X-INFO values for SCTX requests.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/** Signing and identity values of SCTX connections. */
public class SecurityUtil {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The signature of the sorted params: MD5 of key, timestamp and params. */
    public static String generateSCode(Context context, String ts, String params) {
        // The app key, timestamp and params are joined with colons before hashing, so changing any
        // one of the three changes the code.
        return Md5Util.md5Text(AppKeyProvider.getKey(context) + ":" + ts + ":" + params);
    }

    /** The device description sent as X-INFO. */
    public static String getXInfo(Context context) {
        // context is not used; the value comes from Build alone.
        return "platform=Android&model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE;
    }
}

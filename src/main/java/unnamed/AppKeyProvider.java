/*
 * Reads the API key string from the app's manifest meta-data under META_KEY and turns every
 * missing case into an empty string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The map SDK key the app declares in its manifest meta-data.
 */
public final class AppKeyProvider {
    static final String META_KEY = "com.amap.api.v2.apikey";

    /** The declared key, or "" when the manifest has none. */
    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A manifest without a meta-data bundle and a bundle without the key both end as ""
            // rather than null.
            String key = meta == null ? null : meta.getString(META_KEY);
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

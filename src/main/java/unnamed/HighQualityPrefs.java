/*
 * Reads the high-quality flag from the default shared preferences. It returns false when the flag
 * was never set.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class HighQualityPrefs {
    public static String PREF_KEY_HIGH_QUALITY = "pref_high_quality";

    public static boolean isHighQualityEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_HIGH_QUALITY, false);
    }
}

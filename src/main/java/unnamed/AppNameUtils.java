/*
 * Returns the app's label from the package manager as a String, or null when loadLabel gives none.
 */
package unnamed;

import android.content.Context;

/**
 * The app's label.
 */
public class AppNameUtils {
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }
}

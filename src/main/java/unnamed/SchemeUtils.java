/*
 * Checks URL schemes against the configured app scheme and against http and https.
 */
package unnamed;

import android.text.TextUtils;

/**
 * The app's own URL scheme (config "appScheme") and the schemes it opens.
 */
public class SchemeUtils {
    public static boolean isInnerScheme(String scheme) {
        // Null or empty is never inner; the match with the config value ignores case.
        return !TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString("appScheme"));
    }

    /** A page-scheme URL (SchemeConstants.PREFIX). */
    public static boolean isSchemeUrl(String url) {
        return url != null && url.startsWith(SchemeConstants.PREFIX);
    }

    public static boolean isSupportedScheme(String scheme) {
        // Example: "HTTPS" is supported; "ftp" is not, unless it is the app scheme.
        return isInnerScheme(scheme) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the patch downloads (the download path), in the preferences "ajx_patch_update": the last
 * update answer and the groups still to fetch.
 */
public final class UpdatePrefs {
    private UpdatePrefs() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("ajx_patch_update", Context.MODE_PRIVATE);
    }

    public static void saveResponse(Context context, String response) {
        sp(context).edit().putString("response", response).apply();
    }

    public static String getResponse(Context context) {
        // Gives an empty string when nothing was saved under "response".
        return sp(context).getString("response", "");
    }

    public static void saveState(Context context, String state) {
        sp(context).edit().putString("state", state).apply();
    }

    public static String getState(Context context) {
        return sp(context).getString("state", "");
    }

    /** A "path://bundle/..." url: the file its bundle is loaded from, when the bundle is known. */
    public static String resolveUrl(Context context, String url) {
        if (url == null || !url.startsWith("path://")) {
            return url;
        }
        String rest = url.substring("path://".length());
        int slash = rest.indexOf('/');
        String path = AjxUpdateManager.getInstance().getBundlePath(slash < 0 ? rest : rest.substring(0, slash));
        // An empty path means the bundle is unknown, so the URL is returned unchanged.
        return path.isEmpty() ? url : path;
    }
}

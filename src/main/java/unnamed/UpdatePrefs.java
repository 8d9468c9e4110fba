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
        return sp(context).getString("response", "");
    }

    public static void saveState(Context context, String state) {
        sp(context).edit().putString("state", state).apply();
    }

    public static String getState(Context context) {
        return sp(context).getString("state", "");
    }
}

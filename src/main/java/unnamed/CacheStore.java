/*
 * Static helpers over one private preferences file. Every write uses apply, which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write sees
 * the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the tenant bundle downloads (the append path), in the preferences "ajx_append_cache":
 * the last answer, the unfinished groups, the per-file download states, and numbered statuses.
 */
public final class CacheStore {
    private CacheStore() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("ajx_append_cache", Context.MODE_PRIVATE);
    }

    public static void saveResponse(Context context, String response) {
        sp(context).edit().putString("response", response).apply();
    }

    public static String getLastResponse(Context context) {
        return sp(context).getString("response", "");
    }

    public static void setAppendState(Context context, String state) {
        sp(context).edit().putString("appendState", state).apply();
    }

    public static String loadAppendState(Context context) {
        return sp(context).getString("appendState", "");
    }

    public static void saveBundleStatus(Context context, String key, String status) {
        // The key is free-form and shares the file with "response", "appendState" and the prefixed
        // keys, so a matching name overwrites them.
        sp(context).edit().putString(key, status).apply();
    }

    public static String getBundleStatus(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /** Remembers a file the tenant bundles use. */
    public static void markFile(Context context, String fileName) {
        sp(context).edit().putBoolean("file_" + fileName, true).apply();
    }

    public static void recordStatus(int status, Context context, int value) {
        // Same as putInt; both store under "status_" plus the number.
        putInt(status, context, value);
    }

    public static void putInt(int status, Context context, int value) {
        sp(context).edit().putInt("status_" + status, value).apply();
    }

    public static int getInt(int status, Context context) {
        // A status that was never recorded reads as 0.
        return sp(context).getInt("status_" + status, 0);
    }

    /** True once a tenant bundle batch was appended (status 1 recorded). */
    public static boolean hasLaunched(Context context) {
        return getInt(1, context) != 0;
    }

    /** Forgets the answer, the unfinished groups and the statuses. */
    public static void reset() {
        // clear also removes the file marks and the per-bundle states, and it uses the application
        // context instead of a passed one.
        sp(AppConfig.getApplication()).edit().clear().apply();
    }
}

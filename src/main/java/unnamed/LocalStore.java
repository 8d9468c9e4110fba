/*
 * Static helpers over one private SharedPreferences file. Absent string values read back as an
 * empty string. Every write goes through apply, so it returns before the value reaches disk.
 * Beside the saved values, getVersionCode and getVersionName read the installed package and turn
 * any failure into 0 or an empty string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Bundle state of the app's own bundles (the asset base and its patches), in the preferences
 * "ajx_bundle_local": names, bundle infos, engine version, and the app version they belong to.
 */
public final class LocalStore {
    private LocalStore() {
    }

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("ajx_bundle_local", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void saveBundleNames(Context context, String names) {
        put(context, "bundleNames", names);
    }

    public static String getBundleNames(Context context) {
        return get(context, "bundleNames");
    }

    public static void saveBundleInfo(Context context, String info) {
        put(context, "bundleInfo", info);
    }

    public static String getBundleInfo(Context context) {
        return get(context, "bundleInfo");
    }

    public static void saveDiffInfo(Context context, String info) {
        put(context, "diffInfo", info);
    }

    public static void savePatchInfo(Context context, String info) {
        put(context, "patchInfo", info);
    }

    public static void saveEngineVersion(Context context, String version) {
        put(context, "engineVersion", version);
    }

    /** The patch downloads left unfinished (the saved download state). */
    public static String getPendingPatches(Context context) {
        // Reads from UpdatePrefs, not from the ajx_bundle_local file that the rest of this class
        // uses.
        return UpdatePrefs.getState(context);
    }

    public static int getSavedVersionCode(Context context) {
        // The key versionCode is shared with getSavedVersion. getInt reads the int written by
        // saveVersionCode, while getSavedVersion reads the text form. Each throws
        // ClassCastException if the key holds the other type.
        return sp(context).getInt("versionCode", 0);
    }

    public static String getSavedVersionName(Context context) {
        return get(context, "versionName");
    }

    /** The version as older installs stored it (text). */
    public static String getSavedVersion(Context context) {
        // An absent key gives the text "0", matching the 0 that getSavedVersionCode returns when
        // the key is absent.
        return sp(context).getString("versionCode", "0");
    }

    public static void saveVersionCode(Context context, int code) {
        sp(context).edit().putInt("versionCode", code).apply();
    }

    public static void saveVersionName(Context context, String name) {
        put(context, "versionName", name);
    }

    private static PackageInfo packageInfo() throws Exception {
        Context app = AppConfig.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    public static int getVersionCode() {
        try {
            // Any exception, such as NameNotFoundException or a missing application, ends in the
            // catch and gives 0.
            return packageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            String name = packageInfo().versionName;
            // The package's versionName can be null, so null becomes an empty string, the same as
            // the failure case.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}

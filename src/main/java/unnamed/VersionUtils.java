/*
 * Keeps a record of the app version in shared preferences and reacts when that record changes.
 * checkVersionUpdate builds the current record from package and system info and compares it with
 * the stored one. When they differ, it starts the background cleanup keyed by the old record,
 * copies the old record to VERSION_LASTVERINFO and stores the current one under
 * VERSION_CURVERINFO. The class also offers a numeric comparison of dotted versions and a
 * first-install check.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;

import java.text.SimpleDateFormat;

public class VersionUtils {

    public static AppVersionInfo loadVersionInfo(String key) {
        KeyValueStore3 storeService =
                ServiceLocator.getService(KeyValueStore3.class);
        var prefs =
                storeService.get(StorageType.SharedPreferences.toString());
        // This reads the string that saveToPrefs wrote under the same key, and the string is
        // parsed back by AppVersionInfo.fromJson.
        String json = prefs.getString(key, "");
        return AppVersionInfo.fromJson(json);
    }


    public static String formatTime(long ms) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. It
        // uses the default time zone, so 0 ms formats as 1970-01-01 00:00:00 only under UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    public static boolean isFirstInstall() {
        try {
            Context ctx = AMapAppGlobal.getApplication();
            PackageInfo info = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            // Equal times mean the app has not been updated since install. Any failure to read
            // package info counts as not a first install.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    // Runs the cleanup in the background when the stored marker is present and not "2".
    public static void cleanOldVersion(String cpuType) {
        // Null means the old record had no marker. buildVersionInfo always writes "2", so only
        // records holding another value, such as "1", trigger the clean.
        if (cpuType != null && !"2".equals(cpuType)) {
            BackgroundExecutor.getInstance()
                    .execute(() ->
                            DataCleaner.clean(AMapAppGlobal.getApplication())
                    );
        }
    }

    public static void saveToPrefs(String key, String value) {
        // Null or empty values are skipped, so the key keeps whatever it held before.
        if (TextUtils.isEmpty(value)) return;
        KeyValueStore3 storeService =
                ServiceLocator.getService(KeyValueStore3.class);
        var prefs =
                storeService.get(StorageType.SharedPreferences.toString());
        prefs.putString(key, value);
    }

    public static String getDeviceId() {
        return SystemInfo.getEid();
    }

    public static String getSystemInfo() {
        return SystemInfoHelper.getSystemInfo();
    }

    public static AppVersionInfo buildVersionInfo(Context ctx) {
        AppVersionInfo info = new AppVersionInfo();
        info.versionName = ServerConfigUtils.getAppVersionName();
        info.buildNumber = getSystemInfo();
        info.channel = getDeviceId();
        // This is always "2", which makes cleanOldVersion skip records written by this method.
        info.cpuType = "2";
        try {
            PackageInfo pi = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            info.firstInstallTime = formatTime(pi.firstInstallTime);
            info.lastUpdateTime = formatTime(pi.lastUpdateTime);
        } catch (Exception ignore) { }
        return info;
    }

    public static void checkVersionUpdate() {
        AppVersionInfo current = buildVersionInfo(AMapAppGlobal.getApplication());
        AppVersionInfo prev = loadVersionInfo("VERSION_CURVERINFO");
        // Equality is as AppVersionInfo defines it, and an unchanged record writes nothing.
        if (current.equals(prev)) return;
        if (prev != null) {
            // The cleanup starts before the old record is overwritten. It runs on
            // BackgroundExecutor, so it may still be running after this method returns.
            cleanOldVersion(prev.cpuType);
            saveToPrefs("VERSION_LASTVERINFO", prev.toString());
        }
        // The current record is written whether or not a previous one existed.
        saveToPrefs("VERSION_CURVERINFO", current.toString());
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9", "1.0" equals
     * "1.0.0"); an empty version is older than any other. Greater than 0 when a is newer than b.
     */
    public static int compare(String a, String b) {
        String[] left = TextUtils.isEmpty(a) ? new String[0] : a.split("\\.");
        String[] right = TextUtils.isEmpty(b) ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            // A missing part counts as 0 when the version has parts and as -1 when it has none.
            // Example: "2.0" against "10" compares 2 with 10 at index 0 and returns -1.
            long l = i < left.length ? parsePart(left[i]) : (left.length == 0 ? -1 : 0);
            long r = i < right.length ? parsePart(right[i]) : (right.length == 0 ? -1 : 0);
            if (l != r) {
                return l > r ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            // Non-digits are stripped first, so "2b3" reads as 23. A part with no digits, or with
            // too many for a long, fails to parse and counts as 0.
            return Long.parseLong(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

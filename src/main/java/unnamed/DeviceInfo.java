/*
 * Static helpers that report facts about the device and app: root and emulator checks, app label,
 * service-provided key and version data, region, settings, dial support, and launching an AJX page
 * through an intent. Several answers are computed once and kept in static fields (isRoot,
 * runEmulator, isSupportDial, appName, processName), where -1 or null means not yet computed;
 * nothing in this class resets them. Most other getters delegate to services from ServiceLocator
 * and keep no state. isDialSupported relies on isEmulator, and getProductId goes through
 * getSettingString and getSettings.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.SearchUtils;
import com.amap.sctx.SCTXConfig;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class DeviceInfo {
    public static String KEY = "dddyyd";
    public static String appName;
    public static boolean debugMode;
    public static String processName;
    public static boolean ifAccessibilityEnable;
    /** A scheme also taken as a deep link (none unless set). */
    public static String fallbackToken;
    /**
     * Holds -1 until isEmulator runs, then the raw emulator score rather than a yes/no answer.
     */
    public static int runEmulator = -1;
    /**
     * Boxed so that null can mean not yet decided, which isDialSupported uses to retry later.
     */
    public static Boolean isSupportDial;
    /**
     * Three states: -1 not checked yet, 1 rooted, 0 not rooted.
     */
    public static int isRoot = -1;

    /**
     * Answers from the cached state when it exists. Otherwise it looks for an su file in five
     * system directories and caches 1 at the first hit. After a result is cached, no later call
     * looks at the filesystem again.
     */
    public static boolean isRooted() {
        if (isRoot == 1) {
            return true;
        }
        if (isRoot == 0) {
            return false;
        }

        String[] pathArray = new String[]{
                "/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/"
        };
        for (String path : pathArray) {
            try {
                File su = new File(path + "su");
                if (su.exists()) {
                    isRoot = 1;
                    return true;
                }
            } catch (Throwable e) {
                // An exception stops the scan, and the method then caches 0 as if no su file were
                // found.
                Logger5.logException(e);
                break;
            }
        }
        isRoot = 0;
        return false;
    }

    public static boolean isInternalRelease() {
        return false;
    }

    public static boolean isLegacyDevice() {
        return false;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getAppKey() {
        return ServiceLocator.get(AppInfoService.class).getKey();
    }

    /**
     * Only the first 200 running services reported by ActivityManager are compared against the
     * uid, which can come from getAppUid.
     */
    public static boolean hasRunningService(Context context, int uid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
        if (list.size() > 0) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (uid == info.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getSdkVersion() {
        return ServiceLocator.get(AppInfoService.class).getVersionName();
    }

    public static String getProductId() {
        return getSettingString("productId");
    }

    public static String getUserId() {
        return ServiceLocator.get(AppInfoService.class).getUserId();
    }

    public static boolean isRemoteEnabled() {
        return ServiceLocator.get(AppInfoService.class).isEnabled();
    }

    public static String getAppName() {
        // An empty or null name triggers a lookup, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(appName)) {
            PackageManager packageManager = AMapAppGlobal.getApplication().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(AMapAppGlobal.getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger5.logException(e);
            }

            if (packageInfo != null && packageInfo.applicationInfo != null) {
                // The name comes from the application label and stays null when the package lookup
                // fails.
                appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            }
        }
        return appName;
    }

    public static String getServerHost() {
        // Reads "serverHost" from the store selected by the save_mult_cp storage type's name,
        // passing AppConfigAccessor.getConfigDump() as the default value.
        return ServiceLocator.get(KeyValueStore3.class).get(StorageType.save_mult_cp.toString()).getString("serverHost", AppConfigAccessor.getConfigDump());
    }

    public static String getSettings() {
        try {
            return ServiceLocator.get(AppInfoService.class).fetchSettings();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isFeatureDisabled() {
        return ServiceLocator.get(AppInfoService.class).isNotSupport();
    }

    public static boolean isChannelMismatch() {
        // Exact equals comparison, so any difference in case or spacing counts as a mismatch.
        return !AppConfigAccessor.getEid().equals(getSdkVersion());
    }

    public static String getSdkVersions() {
        JSONObject jsonObject = new JSONObject();
        // Keys are added in order and one exception stops the rest. For example, if the PayService
        // lookup throws, the JSON holds SCTX through Search but no alipay entry.
        try {
            jsonObject.put("SCTX", SCTXConfig.getVersion());
            jsonObject.put("SCTX_BV", SCTXConfig.getBuildVersion());
            jsonObject.put("Map", MapsInitializer.getVersion());
            jsonObject.put("Navi", ServiceLocator.get(LocationService3.class).getVersion());
            jsonObject.put("Search", SearchUtils.getVersion());
            jsonObject.put("alipay", ServiceLocator.get(PayService.class).getAliPayVersion());
        } catch (Exception e) {
            Logger5.logException(e);
        }
        return jsonObject.toString();
    }

    public static String getRegion() {
        return ServiceLocator.get(AppInfoService.class).getRegionCode();
    }

    public static boolean isDialSupported(Context context) {

        if (isSupportDial == null) {
            try {
                // The intent is only used to ask the PackageManager whether some activity handles
                // dialing. It is never started.
                Intent intent = new Intent();
                intent.setData(Uri.parse("tel:" + "123456"));
                intent.setAction(Intent.ACTION_DIAL);
                boolean hasPermission = ServiceLocator.get(PermissionService.class).isGranted();

                // With permission granted, dialing is cached as supported on a non-emulator that can
                // resolve the intent. Without permission nothing is cached, so the check repeats on every call.
                if (hasPermission) {
                    isSupportDial = !isEmulator() && intent.resolveActivity(context.getPackageManager()) != null;
                }
            } catch (Exception e) {
                // An exception caches false, so dialing is reported unsupported from then on.
                isSupportDial = false;
            }
        }

        // Not cached yet when the permission check failed
        return isSupportDial != null && isSupportDial;
    }

    public static void launchAjxPage(@NonNull String url, @Nullable Object data) {
        Intent data2 = new Intent();
        data2.setData(Uri.parse(url));
        data2.putExtra("owner", "from_owner");
        if (data != null) {
            // String.valueOf turns any object into its toString text for the extra.
            data2.putExtra("ajxData", String.valueOf(data));
        }

        // The intent is passed to MapIntentForwarder rather than started here.
        MapIntentForwarder.dispatchNewIntent(data2);
    }

    // Each matching device property adds a point; more than three points counts as an emulator
    public static boolean isEmulator() {
        if (runEmulator >= 0) {
            // A cached score is reused, and the threshold is applied again to it.
            return runEmulator > 3;
        }

        int count = 0;

        if (Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("Andy")
                || Build.PRODUCT.contains("ttVM_Hdragon") || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("Droid4X") || Build.PRODUCT.contains("nox")
                || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("vbox86p")) {
            count++;
        }

        if ("unknown".equals(Build.MANUFACTURER) || "Genymotion".equals(Build.MANUFACTURER)
                || Build.MANUFACTURER.contains("Andy") || Build.MANUFACTURER.contains("MIT")
                || Build.MANUFACTURER.contains("nox") || Build.MANUFACTURER.contains("TiantianVM")) {
            count++;
        }

        if ("generic".equals(Build.BRAND) || "generic_x86".equals(Build.BRAND) || "TTVM".equals(Build.BRAND)
                || Build.BRAND.contains("Andy")) {
            count++;
        }

        if (Build.DEVICE.contains("generic") || Build.DEVICE.contains("generic_x86") || Build.DEVICE.contains("Andy")
                || Build.DEVICE.contains("ttVM_Hdragon") || Build.DEVICE.contains("Droid4X")
                || Build.DEVICE.contains("nox") || Build.DEVICE.contains("generic_x86_64")
                || Build.DEVICE.contains("vbox86p")) {
            count++;
        }

        if ("sdk".equals(Build.MODEL) || "google_sdk".equals(Build.MODEL) || Build.MODEL.contains("Droid4X")
                || Build.MODEL.contains("TiantianVM") || Build.MODEL.contains("Andy")
                || "Android SDK built for x86_64".equals(Build.MODEL) || "Android SDK built for x86".equals(Build.MODEL)) {
            count++;
        }

        if ("goldfish".equals(Build.HARDWARE) || "vbox86".equals(Build.HARDWARE) || Build.HARDWARE.contains("nox")
                || Build.HARDWARE.contains("ttVM_x86")) {
            count++;
        }

        if (Build.FINGERPRINT.contains("generic/sdk/generic") || Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")
                || Build.FINGERPRINT.contains("Andy") || Build.FINGERPRINT.contains("ttVM_Hdragon")
                || Build.FINGERPRINT.contains("generic_x86_64") || Build.FINGERPRINT.contains("generic/google_sdk/generic")
                || Build.FINGERPRINT.contains("vbox86p") || Build.FINGERPRINT.contains("generic/vbox86p/vbox86p")) {
            count++;
        }

        // A matching GL renderer adds 10, which alone passes the threshold. Without it, a device
        // matching only PRODUCT and BRAND scores 2 and is not an emulator, while one also matching
        // MANUFACTURER and DEVICE scores 4 and is. A null renderer string adds nothing.
        try {
            String glVendor = GLES20.glGetString(GLES20.GL_RENDERER);
            if (glVendor != null && (glVendor.contains("Bluestacks") || glVendor.contains("Translator"))) {
                count += 10;
            }
        } catch (Exception e) {
            Logger5.logException(e);
        }

        runEmulator = count;

        return runEmulator > 3;
    }

    public static void setAccessibilityEnabled(boolean enabled) {
        ifAccessibilityEnable = enabled;
    }

    public static String getProcessName() {
        // Reflection reads the private mPM field of the package manager. A failure leaves the
        // value null, so the next call tries again.
        if (TextUtils.isEmpty(processName)) {
            try {
                // Class name of the package manager's internal mPM object
                PackageManager pm = AMapAppGlobal.getApplication().getPackageManager();
                Field field = pm.getClass().getDeclaredField("mPM");
                field.setAccessible(true);
                Object objPM = field.get(pm);
                processName = objPM.getClass().getName();
            } catch (Exception e) {
                Logger5.logException(e);
            }
        }

        return processName;
    }

    public static boolean isAccessibilityEnabled() {
        return ifAccessibilityEnable;
    }

    /**
     * Reads remote config on each call and does not update ifAccessibilityEnable. A missing
     * service or any error yields false.
     */
    public static boolean queryAccessibilityEnabled() {
        boolean isAccessibilityEnable = false;
        try {
            isAccessibilityEnable = ServiceLocator.get(RemoteConfig.class).getBoolean("isAccessibilityEnable", false);
        } catch (Exception ignored) {

        }
        return isAccessibilityEnable;
    }

    /**
     * optString gives an empty string for a missing key and null only when fetching or parsing
     * fails. For example, settings {"productId":"a1"} give "a1" for productId and "" for any other
     * key.
     */
    public static String getSettingString(String key) {
        try {
            JSONObject jsonObject = new JSONObject(getSettings());
            return jsonObject.optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns -1 when the package is not installed or any error occurs.
     */
    public static int getAppUid(Context context, String pkg) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
}

/*
 * Gathers app, device and build identifiers, caching some in static fields. App name and version
 * are computed once and reused, and boot time is read on first use; resetCache clears only the two
 * time values. Most other getters look values up on every call through ServiceLocator, the app
 * config or device helpers.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;
import com.ut.device.UTDevice;

/**
 * 系统信息类。封装获取系统信息的操作，部分信息内置缓存。
 */
@SuppressLint("NewApi")
public class SystemInfo {

    /**
     * 应用程序名
     */
    public static String cachedAppName;

    /**
     * 应用程序版本
     */
    public static String cachedAppVersion;

    /**
     * 编码后的发布渠道
     */
    public static String encodedChannel;

    /**
     * 开机时间
     */
    public static long cachedBootTime;

    /**
     * Only resetCache writes this field in this class; otherwise it keeps whatever other code
     * stored, 0 by default.
     */
    public static long cachedElapsed;

    /**
     * 获取产品编号
     */
    public static String getPlatformId() {
        return BuildOverrides.platformId;
    }

    /**
     * 获取sdk编译版本号
     */
    public static String getSdkBuildNumber() {
        return "10880";
    }

    /**
     * 获取编码后的发布渠道
     */
    public static String getEncodedChannel() {
        return encodedChannel;
    }

    /**
     * 设置发布渠道
     *
     * @param channel 渠道名，为null或"amap"时清除
     */
    public static void setChannel(String channel) {
        try {
            // Null or exactly "amap" clears the channel; anything else is URI-encoded, e.g. "my
            // shop" becomes "my%20shop".
            if (channel != null && !"amap".equals(channel)) {
                encodedChannel = Uri.encode(channel, "UTF-8");
            } else {
                encodedChannel = null;
            }
        } catch (Exception e) {
            Logger5.logException(e);
        }
    }

    /**
     * 获取应用程序名，取不到时返回"app"
     */
    public static String getAppName() {
        // A failed lookup caches "app", and a cached name equal to "null" in any letter case is
        // also reported as "app".
        if (TextUtils.isEmpty(cachedAppName)) {
            String name = AppNameUtils.getAppName(AMapAppGlobal
                    .getApplication());
            cachedAppName = TextUtils.isEmpty(name) ? "app" : name;
        }

        return "null".equalsIgnoreCase(cachedAppName) ? "app" : cachedAppName;
    }

    /**
     * 获取应用版本（取最后一个点之后的部分）
     */
    public static String getShortAppVersion() {
        // Drops everything from the last space, then keeps the text after the last dot when a dot
        // appears after the first character: "9.12.3 beta" gives "9.12.3", then "3", while ".5"
        // stays ".5".
        String ver = ServerConfigUtils.getAppVersionName();
        int n = ver.lastIndexOf(' ');
        if (n != -1) {
            ver = ver.substring(0, n);
        }
        String subName = ver;
        int i = subName.indexOf(".");
        if (i > 0) {
            subName = subName.substring(subName.lastIndexOf(".") + 1);
        }
        return subName;
    }

    /**
     * 获取SDK版本号（加上ANDH前缀）
     */
    public static String getSdkVersionTag() {
        return "ANDH"
                + ServiceLocator.getService(AppInitContext.class)
                .getAppInfo().getConfig().getValue("sdkVersion");
    }

    /**
     * 获取业务项目版本号
     */
    public static String getBizVersionCode() {
        // Reads "bizVersionCode" from the store registered under the SharedPreferences storage
        // name, defaulting to an empty string.
        return ServiceLocator.getService(KeyValueStore3.class)
                .get(StorageType.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    /**
     * 获取应用程序版本号，取不到时返回"00"
     */
    public static String getAppVersion() {
        if (TextUtils.isEmpty(cachedAppVersion)) {
            cachedAppVersion = getShortAppVersion();
        }

        // An empty version becomes "00" and is cached, so later calls do not repeat the lookup.
        if (TextUtils.isEmpty(cachedAppVersion)) {
            cachedAppVersion = "00";
        }
        return cachedAppVersion;
    }

    /**
     * eid
     */
    public static String getEid() {
        return ServiceLocator.getService(AppInitContext.class)
                .getAppInfo().getConfig().getValue("eid");
    }

    /**
     * step_id and cifa: the values the app's config holds under these names, null when it holds none.
     */
    public static String getStepId() {
        return ServiceLocator.getService(AppInitContext.class)
                .getAppInfo().getConfig().getValue("step_id");
    }

    public static String getCifa() {
        return ServiceLocator.getService(AppInitContext.class)
                .getAppInfo().getConfig().getValue("cifa");
    }

    /**
     * Utdid
     */
    public static String getUtdid() {
        return UTDevice.getUtdid(AMapAppGlobal.getApplication());
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType() {
        return DeviceUtils.getNetworkType(AMapAppGlobal.getApplication()).toString();
    }

    /**
     * 获取adiu
     */
    public static String getAdiu() {
        return ServiceLocator.getService(DeviceIdProvider.class)
                .getAdiu();
    }

    /**
     * 获取diu
     */
    public static String getDiu() {
        return ServiceLocator.getService(DeviceIdProvider.class)
                .getDiu();
    }

    /**
     * 获取开机时间
     */
    public static long getCachedBootTime() {
        // 0 serves as "not loaded", so the DeviceUtils lookup is repeated while it keeps returning
        // 0.
        if (cachedBootTime == 0) {
            cachedBootTime = DeviceUtils.getBootTime();
        }

        return cachedBootTime;
    }

    public static long getCachedElapsed() {
        return cachedElapsed;
    }

    /**
     * 清除时间缓存
     */
    public static synchronized void resetCache() {
        // After this, the next getCachedBootTime reloads from DeviceUtils, and cachedElapsed reads
        // 0 until other code sets it.
        cachedBootTime = 0;
        cachedElapsed = 0;
    }


}

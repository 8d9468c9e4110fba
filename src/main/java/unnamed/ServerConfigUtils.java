/*
 * Static helpers that gather app and server settings. They read the version from an override or
 * the package manager, and the driver id from stored login JSON. They switch URLs between a fixed
 * host literal and the root domain of the configured server URL. Flags come from the JSON string
 * "ajx_cloud_nativeDepend" in remote config. buildOneAppParams puts these values together into one
 * JSON object. Most values are looked up through ServiceLocator each time they are needed, so
 * nothing is cached except package version info.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.utils.RemotePackageConfig;
import com.valdevia.global.AMapAppGlobal;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * env				环境
 * appName			应用名称
 * ename			应用拼音
 * eid				应用id
 * scheme			对应自定义Scheme
 * h5Host			应用h5的地址
 * connectionHost		应用长链服务的地址
 * terminal			设备信息
 * logRootPath		客户端日志根路径
 * OneAppParam	OneApp接入映射约定
 */

public class ServerConfigUtils {
    /**
     * A non-empty override wins and is parsed as an integer; otherwise the package version code is
     * used.
     */
    public static int getAppVersionCode() {
        if (!TextUtils.isEmpty(BuildOverrides.versionCode)) {
            return Integer.valueOf(BuildOverrides.versionCode);
        }
        return PackageVersionInfo.getInstance().versionCode;
    }

    /**
     * Reads the stored login JSON and returns driver.id. It returns "" when nothing is stored, the
     * "driver" object is missing or null, or the JSON does not parse.
     */
    public static String getDriverId() {
        KeyValueStore3 requester = ServiceLocator.getService(KeyValueStore3.class);
        SharedPreferences sharedPreferences = requester.get("loginServiceData");
        String loginData = sharedPreferences.getString("service_LoginData", "");
        if (TextUtils.isEmpty(loginData)) {
            return "";
        }
        try {
            JSONObject loginObj = new JSONObject(loginData);
            if (loginObj.has("driver")) {
                JSONObject driverObj = loginObj.optJSONObject("driver");
                if (driverObj != null) {
                    String id = driverObj.optString("id", "");
                    return id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Nullable
    public static String getCurrentHost() {
        // Returns "" unless DeviceInfo.isFeatureDisabled() is true and the remote switch is still
        // at origin; only then is the root domain returned.
        if (!DeviceInfo.isFeatureDisabled()) {
            return "";
        }
        boolean serverHostFlag = isServerHostOrigin();
        if (!serverHostFlag) {
            return "";
        }

        return getRootDomain();
    }

    /**
     * Takes the last two dot-separated labels of the configured server URL's host. Example: host
     * "api.sub.domain.org" gives "domain.org". A single-label host gives "".
     */
    public static String getRootDomain() {
        String domain = "";
        Uri mainUri = Uri.parse(AppConfigAccessor.getConfigDump());
        String host = mainUri.getHost();
        String[] array = host.split("\\.");
        if (array.length >= 2) {
            domain = array[array.length - 2] + "." + array[array.length - 1];
        }
        return domain;
    }

    public static String getAppVersionName() {
        if (!TextUtils.isEmpty(BuildOverrides.versionName)) {
            return BuildOverrides.versionName;
        }
        return PackageVersionInfo.getInstance().versionName;
    }

    /**
     * Package version info is built once, on first access of the nested holder class. If the
     * package lookup fails, versionCode stays 0 and versionName stays "".
     */
    public static class PackageVersionInfo {

        public PackageVersionInfo() {
            PackageManager packageManager = AMapAppGlobal.getApplication().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(AMapAppGlobal.getApplication().getPackageName(), 0);
                if (null != packageInfo) {
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger5.logException(e);
            }
        }

        public static PackageVersionInfo getInstance() {
            return InstanceHolder.getInstance();
        }

        public static class InstanceHolder {

            public static final PackageVersionInfo INSTANCE = new PackageVersionInfo();

            public static PackageVersionInfo getInstance() {
                return INSTANCE;
            }
        }

        public int versionCode;
        public String versionName = "";
    }

    /**
     * With the feature flag on, the fixed host literal in key is replaced by the root domain;
     * otherwise key is passed to the crypto service's encrypt.
     */
    public static String resolveHost(String key) {
        if (FeatureFlags.isEnabled()) {
            return replaceHostDomain(key);
        } else {
            return getEncryptedValue(key);
        }
    }

    /**
     * The reverse of replaceHostDomain: when a current host is in effect, every occurrence of it
     * in url becomes the fixed host literal again.
     */
    public static String restoreHost(String url) {
        String currentHost = getCurrentHost();
        if (!TextUtils.isEmpty(currentHost) && !TextUtils.isEmpty(url) && url.contains(currentHost)) {
            return url.replace(currentHost, "ridehost.example");
        }
        return url;
    }

    /**
     * 替换Host域名
     *
     * @param configDump
     */
    public static String replaceHostDomain(String configDump) {
        // Empty input, input without the fixed host literal, or an empty root domain all return
        // the input unchanged.
        if (TextUtils.isEmpty(configDump)) {
            return configDump;
        }
        String targetDomain = "ridehost.example";
        if (!configDump.contains(targetDomain)) {
            return configDump;
        }
        String domain = getRootDomain();
        if (TextUtils.isEmpty(domain)) {
            return configDump;
        }
        return configDump.replace(targetDomain, domain);
    }

    public static boolean isServerHostOrigin() {
        // Stays 0 when the config is empty, the key is absent, or any parse error occurs; each of
        // those counts as origin (true).
        int serverHostSwitchOrigin = 0;
        try {
            String config = ServiceLocator.getService(RemoteConfig.class).getString("ajx_cloud_nativeDepend", "");
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                String serverHostSwithConfig = jsonObject.optString("serverHostSwithConfig");
                if (!TextUtils.isEmpty(serverHostSwithConfig)) {
                    JSONObject hostJsonObject = new JSONObject(serverHostSwithConfig);
                    serverHostSwitchOrigin = hostJsonObject.optInt("serverHostSwitchOrigin", 0);
                }
            }
        } catch (Exception e) {
        }
        return serverHostSwitchOrigin == 0;
    }

    /**
     * 获取h5AudioEnable值
     */
    public static int getH5AudioEnable() {
        // Defaults to 1 when remote config is empty, lacks the key, or fails to parse.
        int h5AudioEnable = 1;
        try {
            String config = ServiceLocator.getService(RemoteConfig.class).getString("ajx_cloud_nativeDepend", "");
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                h5AudioEnable = jsonObject.optInt("h5AudioEnable", 1);
            }
        } catch (Exception e) {
            Logger5.logException(e);
        }
        return h5AudioEnable;
    }

    /**
     * Fills jsonData from one of two branches. When the channel mismatches, stored preferences
     * override most fields, with AppConfigAccessor and config values as defaults. Otherwise every
     * field comes straight from the accessor and config. After either branch, terminal, H5Audio
     * and OneAppParam are added. OneAppParam is always built from the accessor and config values,
     * never from stored preferences.
     */
    public static JSONObject buildOneAppParams() {
        JSONObject jsonData = new JSONObject();
        try {
            JSONObject passByParam = new JSONObject();
            if (DeviceInfo.isChannelMismatch()) {
                KeyValueStore3 requester = ServiceLocator.getService(KeyValueStore3.class);
                SharedPreferences sharedPreferences = requester.get(StorageType.save_mult_cp.toString());
                jsonData.put("eid", DeviceInfo.getSdkVersion());
                jsonData.put("eName", sharedPreferences.getString("ename", AppConfigAccessor.getSdRoot()));
                jsonData.put("appName", sharedPreferences.getString("name", AppConfigAccessor.getActiveEnvValue()));
                jsonData.put("scheme", AppConfigAccessor.getAppScheme());
                jsonData.put("serverHost", sharedPreferences.getString("serverHost", AppConfigAccessor.getConfigDump()));
                jsonData.put("h5Host", sharedPreferences.getString("h5Host", getH5Host()));
                jsonData.put("connectionHost", sharedPreferences.getString("connectionHost", getConnectHost()));
                jsonData.put("env", AppConfigAccessor.getEnv());
                jsonData.put("isDebug", false);
                jsonData.put("logRootPath", AppConfigAccessor.getSdRoot());
                jsonData.put("isOneApp", DeviceInfo.isRemoteEnabled());
                jsonData.put("cruiseOneApp", false);
                jsonData.put("etravelOneApp", false);
                // When remote is enabled, the stored productId is used; otherwise the device
                // product id, with null mapped to "".
                jsonData.put("productId", DeviceInfo.isRemoteEnabled() ? sharedPreferences.getString("productId", "") : (DeviceInfo.getProductId() != null ? DeviceInfo.getProductId() : ""));
                jsonData.put("netRSAPublicKey", DeviceInfo.getAppKey());
                jsonData.put("netSignSalt", DeviceInfo.getRegion());
                // rid is 2 when the remote package type is 0, and 1 for any other type; both
                // branches compute it this way.
                jsonData.put("rid", RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 0 ? 2 : 1);
            } else {
                jsonData.put("eid", AppConfigAccessor.getEid());
                jsonData.put("eName", AppConfigAccessor.getSdRoot());
                jsonData.put("appName", AppConfigAccessor.getActiveEnvValue());
                jsonData.put("scheme", AppConfigAccessor.getAppScheme());
                jsonData.put("serverHost", AppConfigAccessor.getConfigDump());
                jsonData.put("h5Host", getH5Host());
                jsonData.put("connectionHost", getConnectHost());
                jsonData.put("env", AppConfigAccessor.getEnv());
                jsonData.put("isDebug", false);
                jsonData.put("logRootPath", AppConfigAccessor.getSdRoot());
                jsonData.put("isOneApp", false);
                jsonData.put("productId", "");
                jsonData.put("netRSAPublicKey", getRsaPublicKey());
                jsonData.put("netSignSalt", getSignSalt());
                jsonData.put("rid", RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 0 ? 2 : 1);
            }


            jsonData.put("terminal", TerminalInfo.getTerminalInfo());
            passByParam.put("eid", AppConfigAccessor.getEid());
            passByParam.put("eName", AppConfigAccessor.getSdRoot());
            passByParam.put("appName", AppConfigAccessor.getActiveEnvValue());
            passByParam.put("scheme", AppConfigAccessor.getAppScheme());
            passByParam.put("serverHost", AppConfigAccessor.getConfigDump());
            passByParam.put("h5Host", getH5Host());
            passByParam.put("connectionHost", getConnectHost());
            passByParam.put("env", AppConfigAccessor.getEnv());
            passByParam.put("isDebug", false);
            passByParam.put("logRootPath", AppConfigAccessor.getSdRoot());
            passByParam.put("netRSAPublicKey", getRsaPublicKey());
            passByParam.put("netSignSalt", getSignSalt());
            jsonData.put("OneAppParam", passByParam);
            jsonData.put("H5Audio", getH5AudioEnable());
        } catch (JSONException e) {
            Logger5.logException(e);
        }
        return jsonData;
    }

    /**
     * The next four getters each read one named property from the app init context's config on
     * every call.
     */
    public static String getRsaPublicKey() {
        AppContext appInitContext = ServiceLocator.getService(AppInitContext.class).getAppInfo();
        return appInitContext.getConfig().getProperty("rsaPublicKey");
    }

    public static String getEncryptedValue(String value) {
        return ServiceLocator.getService(CryptoService2.class).encrypt(value);
    }

    public static String getSignSalt() {
        AppContext appInitContext = ServiceLocator.getService(AppInitContext.class).getAppInfo();
        return appInitContext.getConfig().getProperty("signSalt");
    }

    public static String getConnectHost() {
        AppContext appContextConfig = ServiceLocator.getService(AppInitContext.class).getAppInfo();
        return appContextConfig.getConfig().getProperty("connectHost");
    }

    public static String getH5Host() {
        AppContext appContextConfig = ServiceLocator.getService(AppInitContext.class).getAppInfo();
        return appContextConfig.getConfig().getProperty("h5Host");
    }
}

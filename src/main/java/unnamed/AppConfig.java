/*
 * Loads the manifest's application meta-data and the package versionName into one key-value map
 * when constructed, and lets running code add or replace values. Every typed getter reads that map
 * and converts stored objects with toString. The constructor also sets INSTANCE to itself, and the
 * static helpers use it to reach this config and the app's shared-preferences stores, so an
 * AppConfig must be built before any of them is called. The tenant and mode checks combine config
 * flags with the tenant store.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's configuration: the manifest's meta-data and version, plus values set while running.
 */
public class AppConfig {
    private final Context context;
    /**
     * Holds meta-data in its original types (Boolean, Integer, Float, String) alongside runtime
     * values; getters convert on read.
     */
    private final Map<String, Object> values = new HashMap<>();

    public AppConfig(Context context) {
        this.context = context;
        // Set before loading, so INSTANCE points at this config even if the package lookups fail.
        INSTANCE = this;
        try {
            // Without GET_META_DATA, metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    values.put(key, metaData.get(key));
                }
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            values.put("versionName", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package isn't found, the map keeps only what was loaded before the failure,
            // possibly nothing.
            Logger5.logError(e);
        }
    }

    /** Every value as text, in key order: equal text means an unchanged config. */
    public String getConfigStr() {
        // A TreeMap sorts by key, so the text doesn't depend on HashMap order: a and b always
        // print as "{a=1, b=2}".
        return new java.util.TreeMap<>(values).toString();
    }

    public String getValue(String key) {
        Object value = values.get(key);
        // Non-string meta-data comes back as text, e.g. the integer 5 as "5".
        return value == null ? null : value.toString();
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getString(String key, String defaultValue) {
        String value = getValue(key);
        return value == null ? defaultValue : value;
    }

    public String getProperty(String key) {
        return getValue(key);
    }

    public String getMetaValue(String key) {
        return getValue(key);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        // Boolean.valueOf accepts only "true" in any case, so "1" or "yes" read as false; a
        // missing key gives the default.
        return value == null ? defaultValue : Boolean.valueOf(value.toString());
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public boolean isDebugMode() {
        return getBoolean("debug", false);
    }

    public boolean isDebug() {
        return isDebugMode();
    }

    public String getAppId() {
        return getValue("appId");
    }

    public String getChannel() {
        return getValue("channel");
    }

    /** Whether requests carry the equipment id ("eq" header). */
    public boolean isEquipmentEnabled() {
        return getBoolean("equipmentEnabled", false);
    }

    public String getChannelId() {
        return getValue("channelId");
    }

    public String getTerminal() {
        return getValue("terminal");
    }

    /** The base URL of the app's own server, e.g. "http://127.0.0.1:8080". */
    public String getDefaultServerHost() {
        return getValue("defaultServerHost");
    }

    public boolean isPrivacyAgreed() {
        return getBoolean("isAgreePrivacy", false);
    }

    public CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    public Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /** A colour value ("#RRGGBB" or "#AARRGGBB") as a colour int; 0 when missing or malformed. */
    public int getColor(String key) {
        try {
            // "#FF0000" gives 0xFFFF0000, with full opacity filled in; parseColor throws on both a
            // null value and unparseable text, and both land in the catch.
            return android.graphics.Color.parseColor(getValue(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The value kept for an environment name (e.g. the active one). */
    public String getEnvValue(String env) {
        return env == null ? null : getValue(env);
    }

    // The bundle update and tenant switch read the app's config statically: INSTANCE is the config
    // of the running app, and the statics below read it and the stores.
    public static AppConfig INSTANCE;

    public static AppContext getAppInfo() {
        // Reached through the service locator, so AppInitContext must be registered before this is
        // called.
        return ServiceLocator.getService(AppInitContext.class).getAppInfo();
    }

    /** One of the app's named stores (as the local storage component keeps them). */
    private static ConfigStore namedStore(String name) {
        // A new ConfigStore each call over the same named preferences file, so every wrapper sees
        // the same stored values.
        return new ConfigStore(INSTANCE.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static android.app.Application getApplication() {
        return com.valdevia.global.AMapAppGlobal.getApplication();
    }

    /** The app's own server, where the bundle updates are asked for. */
    public static String getServerUrl() {
        return INSTANCE.getDefaultServerHost();
    }

    public static String getAppKey() {
        return INSTANCE.getValue("appKey");
    }

    /** The stored ajx app settings (product id, eid, hosts) of the running bundles. */
    public static ConfigStore getPreferences() {
        return namedStore("ajx_app_config");
    }

    /** The eid the running bundles were built for. */
    public static String getHeaderEid() {
        // Empty when the bundles' store has no eid.
        return getPreferences().getString("eid", "");
    }

    /** The tenant logged in: the one last switched to, else the app's own eid. */
    public static String getTenantId() {
        String switched = tenantStore().getString("tenantSwitchID", "");
        // After a switch to tenant "t2" this returns "t2"; with no switch and config eid "e1" it
        // returns "e1"; with neither it returns "".
        return switched == null || switched.isEmpty() ? INSTANCE.getString("eid", "") : switched;
    }

    public static boolean isOneApp() {
        // Only the text "true", in any case, turns it on; a missing value parses as false.
        return Boolean.parseBoolean(INSTANCE.getValue("isOneApp"));
    }

    public static boolean isOneAppMode() {
        return isOneApp();
    }

    /** Tenant bundles (files/<tenant>/ajxbase) are used when the app runs as SaaS for a tenant. */
    public static boolean isTenantMode() {
        // Needs both the SaaS flag and a non-empty tenant id.
        return Boolean.parseBoolean(INSTANCE.getValue("isSaas")) && !getTenantId().isEmpty();
    }

    /** The bundles come from the assets (ajx_file_base). */
    public static boolean isDefaultMode() {
        // True only when neither tenant mode nor one-app mode is on.
        return !isTenantMode() && !isOneApp();
    }

    public static String getForceOneApp() {
        return INSTANCE.getValue("forceOneApp");
    }

    /** The key the download states of the tenant's bundles are kept under. */
    public static String getCacheKey() {
        // Tenant "t2" gives "bundle_status_t2", so each tenant's download states are kept apart.
        return "bundle_status_" + getTenantId();
    }

    /** The tenant switch's store: the tenant configs fetched, the switch states, the tenant switched to. */
    public static ConfigStore store;

    private static ConfigStore tenantStore() {
        return namedStore("tenant_config");
    }

    public static void init(AdvertisedComponentB component, AppContext appContext) {
        // Only caches the tenant store; the component and app context arguments are not read.
        store = tenantStore();
    }

    /** Forgets the tenant configs and switch states. */
    public static void clear() {
        // Wipes the whole tenant store, including the switched tenant id and the client, so
        // getTenantId then falls back to the config eid.
        tenantStore().clear();
    }

    /** The client the JS engine was started for. */
    public static void setClient(String client) {
        tenantStore().putString("client", client);
    }

    public static boolean isSaasEnabled() {
        return Boolean.parseBoolean(INSTANCE.getValue("isSaas"));
    }

    /** Patches were downloaded and wait to take effect. */
    public static boolean isUpgradeReady() {
        // Decided only by whether AjxUpdateManager holds non-empty download info.
        return !android.text.TextUtils.isEmpty(AjxUpdateManager.getDownloadInfo());
    }

    /** The AJX service every page shares (config "ajxServiceName"). */
    public static String getDefaultServiceName() {
        // Falls back to "globalService" when the config has no ajxServiceName.
        return INSTANCE.getString("ajxServiceName", "globalService");
    }

    public static String getAjxRootPath() {
        return AjxUpdateManager.getInstance().getAjxBasePath();
    }

    public static String getEngineId() {
        return AjxUpdateManager.getInstance().readEngineVersion();
    }

    /** The tenant eid the requests carry (_yy_eid). */
    public static String getYyEid() {
        // The same value as getTenantId, so the eid carried in requests and the tenant owning
        // patches always match.
        return getTenantId();
    }

    /** The tenant the downloaded patches belong to. */
    public static String getPatchEid() {
        return getTenantId();
    }
}

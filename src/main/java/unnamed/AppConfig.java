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
    private final Map<String, Object> values = new HashMap<>();

    public AppConfig(Context context) {
        this.context = context;
        try {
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
            Logger5.logError(e);
        }
    }

    /** Every value as text, in key order: equal text means an unchanged config. */
    public String getConfigStr() {
        return new java.util.TreeMap<>(values).toString();
    }

    public String getValue(String key) {
        Object value = values.get(key);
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
            return android.graphics.Color.parseColor(getValue(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The value kept for an environment name (e.g. the active one). */
    public String getEnvValue(String env) {
        return env == null ? null : getValue(env);
    }

    /** Every value, as JSON text. */
    public String dump() {
        return new org.json.JSONObject(values).toString();
    }
}

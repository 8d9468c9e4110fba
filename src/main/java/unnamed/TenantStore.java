/*
 * Wraps one SharedPreferences file with getters and setters whose keys are prefixed by the current
 * tenant id, so switching tenant switches the whole set of values without clearing anything.
 * Strings default to "" and states to 0. Two readers skip the prefix: getResetFlag takes the
 * tenant id as an argument, and getSwitchFlag reads AppConfig's store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Bundle state of the tenant bundles (files/<tenant>/ajxbase), in the preferences
 * "ajx_bundle_tenant", every key under the tenant logged in; plus the numbered states the tenant
 * load records (state n: 1 done, -1 failed).
 */
public final class TenantStore {
    private TenantStore() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("ajx_bundle_tenant", Context.MODE_PRIVATE);
    }

    private static String key(String name) {
        // Built from AppConfig on every call, so a value saved before a tenant switch can't be
        // seen after it. For example, tenant t1 and name bundleInfo give the key t1_bundleInfo.
        return AppConfig.getTenantId() + "_" + name;
    }

    private static void put(Context context, String name, String value) {
        // apply writes to disk in the background, but a get that follows in this process already
        // sees the new value.
        sp(context).edit().putString(key(name), value).apply();
    }

    private static String get(Context context, String name) {
        // An unset value reads as the empty string, never as null.
        return sp(context).getString(key(name), "");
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

    public static String getEngineVersion(Context context) {
        return get(context, "engineVersion");
    }

    public static void saveOneAppBundleInfo(Context context, String info) {
        put(context, "oneAppBundleInfo", info);
    }

    public static String getOneAppBundleInfo(Context context) {
        return get(context, "oneAppBundleInfo");
    }

    /** The tenant bundle downloads left unfinished (the saved append state). */
    public static String getPendingPatches(Context context) {
        return CacheStore.loadAppendState(context);
    }

    /** "1" when the tenant's bundles must be fetched again in full. */
    public static String getResetFlag(Context context, String tenantId) {
        // The key is tenantId_reset for the tenant passed in, so any tenant's flag can be read;
        // for example, t2 reads t2_reset.
        return sp(context).getString(tenantId + "_reset", "");
    }

    public static void recordState(int state, Context context, int value) {
        // For example, state 3 for tenant t1 is stored as an int under t1_state_3.
        sp(context).edit().putInt(key("state_" + state), value).apply();
    }

    public static int getState(int state, Context context) {
        // 0 means nothing has been recorded, which is distinct from 1 (done) and -1 (failed).
        return sp(context).getInt(key("state_" + state), 0);
    }

    public static void recordVersion(int which, Context context, int version) {
        // Versions share the state keys, shifted by 100. For example, which 2 is stored as state
        // 102, so a state numbered 100 plus which uses the same key.
        recordState(100 + which, context, version);
    }

    public static void setStarted(Context context, boolean started) {
        // Stored as a boolean under the tenant-prefixed key started.
        sp(context).edit().putBoolean(key("started"), started).apply();
    }

    /** 1 while a tenant switch is under way (see TenantSwitcher's switchState). */
    public static int getSwitchFlag(Context context) {
        // Not tenant-prefixed: it is read from AppConfig.store under switchState and defaults to
        // 0.
        return AppConfig.store.getInt("switchState", 0);
    }
}

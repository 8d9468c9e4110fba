/*
 * Interface through which the main activity and its services read the app's state. The abstract
 * methods cover the start-up flow (native home, splash state, exit) and the app's identity (key,
 * version name, user id, region, settings). Every bundle, patch and engine method has a default
 * that does nothing or returns a neutral value. An implementation therefore overrides only what it
 * actually serves.
 */
package unnamed;

/**
 * The app's own state as the main activity and its services read it.
 */
public interface AppInfoService {
    /** Opens a native home page instead of the AJX main page; true when it did. */
    boolean startNativeHome(PageManager pageManager);

    /** Records whether the splash is showing; true when that changed. */
    boolean updateSplashState(boolean showing);

    void onExit();

    String getKey();

    String getVersionName();

    String getUserId();

    /** True when the app runs as one of several products (remote product settings). */
    boolean isEnabled();

    String fetchSettings();

    boolean isNotSupport();

    String getRegionCode();

    // The AJX bundle upgrade and tenant switch, served by AjxUpgradeService; an app info service
    // without them leaves them undone.
    default void preloadOnlyLoad() {
    }

    /**
     * The default reports that no upgrade happened, whether or not force is set.
     */
    default boolean upgradeIfNeeded(boolean force) {
        return false;
    }

    default String getPatchEid() {
        return null;
    }

    default String getAjxHeaderId() {
        return null;
    }

    default String getAjxEngineId() {
        return null;
    }

    default String getYyEid() {
        return null;
    }

    /**
     * Returns "" rather than null, so the default still gives a usable empty name.
     */
    default String getBaseFileName(String bundleName) {
        return "";
    }

    default void preLoadConfig(String bundlePath) {
    }

    /**
     * Ignores isAjx3 and returns wall-clock epoch milliseconds, so a change to the device clock
     * shows up in the value.
     */
    default long getCurrentTime(boolean isAjx3) {
        return System.currentTimeMillis();
    }

    default void setRollBackCallback(MessageSender rollBackCallback) {
    }

    default void setCacheKey(String tenant) {
    }

    default int getCacheVersion() {
        return 0;
    }

    default String getDownloadInfo() {
        return null;
    }

    default int getBundleVersion(String bundlePath) {
        return 0;
    }

    default void setParam(String key, Object value) {
    }

    default void setEngineProperty(String name, Object properties) {
    }

    default void startJsEngine(String client, Object data) {
    }

    default void startOnlyLoad() {
    }

    default boolean startDownloadIfNetworkOk(Object callback) {
        return false;
    }

    default String getAjxRootPath() {
        return null;
    }

    default void checkLoginToken() {
    }

    default void clearConfig() {
    }

    default void applyPatchEffect(String serviceName) {
    }

    default void checkPatchUpdate() {
    }

    default void adaptTileConfig(android.content.Context context, Object engine) {
    }

    default int getBundleStatus(int bundleId) {
        return 0;
    }

    /**
     * The defaults report no bundle loaded and no ready engine, and initEngineFromSaas reports no
     * start, so callers see nothing loaded unless an implementation overrides them.
     */
    default boolean isBundleLoaded(String bundleName) {
        return false;
    }

    default boolean isEngineReady() {
        return false;
    }

    default boolean initEngineFromSaas() {
        return false;
    }

    default void resetEngine() {
    }

    /**
     * Passes the url back unchanged, so nothing is resolved without an override.
     */
    default String resolveAjxUrl(String url) {
        return url;
    }

    default int getPendingCount() {
        return 0;
    }

    default boolean isPatchEnabled() {
        return false;
    }

    default void rollbackBundle(String rollbackInfo) {
    }
}

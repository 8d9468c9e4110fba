/*
 * Loads and shows a splash ad inside a given container, then tells the host when the app may
 * continue starting. loadAd reads and parses the current splash status and picks a single-image,
 * multi-image or custom splash view by mode. It then sends a show event and, when the status has
 * items, updates the splash cache and posts operation data to the server. The mode 1 and mode 2
 * views, and every failure path, report back through startListener, which passes only the first
 * onStart on to the AdCallback. Static helpers wrap ServiceLocator lookups for config, server
 * host, event tracking and HTTP requests.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    public Activity activity;
    public AdCallback callback;
    public FrameLayout adContainer;
    /**
     * Once true, further onStart calls are dropped, so the host callback fires once unless
     * something sets this back to false.
     */
    public boolean hasAppStarted = false;
    public SessionCallback sessionCallback;
    /**
     * Set only by the mode 2 branch of loadAd, so pauseCurrentView and resumeCurrentView reach
     * that view; other modes leave it as it was.
     */
    public SingleImageSplashAd currentView;

    /**
     * Handed to the mode 1 and mode 2 splash views and used by dispatchStart. The first call flips
     * hasAppStarted and forwards the code; every later call is ignored.
     */
    public final StartListener startListener = new StartListener() {
        @Override
        public void onStart(final int successTime) {
            if (AdManager.isDebugMode()) {
                String message = "AdManager startApp mHasAppStarted:" + AdManager.getHasAppStarted(AdManager.this);
            }

            if (!getHasAppStarted(AdManager.this)) {
                setHasAppStarted(AdManager.this, true);
                getCallback(AdManager.this).onStart(successTime);
            }

        }
    };

    public AdManager(Activity activity, FrameLayout adContainer, AdCallback callback, SessionCallback sessionCallback) {
        this.activity = activity;
        this.callback = callback;
        this.adContainer = adContainer;
        this.sessionCallback = sessionCallback;
    }

    /**
     * Details are appended in parentheses only when non-empty, so ("load", "timeout") becomes
     * "load  (timeout)" with two spaces, and the result goes out as a debug log through JsBridge.
     */
    public static void logNativeMessage(String message, String details) {
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        if (!TextUtils.isEmpty(details)) {
            builder.append("  (").append(details).append(")");
        }

        ServiceLocator.getService(JsBridge.class).debug("paas.main", "native", builder.toString());
    }

    public static File getCacheFile() {
        return new File(AppStorage.getCacheDir());
    }

    public static String getAppKey() {
        return ServiceLocator.getService(AppInfoService.class).getKey();
    }

    /**
     * Static setter that also returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setHasAppStarted(AdManager adManager, boolean val) {
        adManager.hasAppStarted = val;
        return val;
    }

    /**
     * A server host saved in the save_mult_cp store wins; if none is stored, the app config's
     * default host is returned.
     */
    public static String getServerHost() {
        StoreProvider storeProvider = ServiceLocator.getService(KeyValueStore3.class);
        ConfigStore pluginSaveMultCp = storeProvider.get(StorageType.save_mult_cp.toString());
        String serverhost = pluginSaveMultCp.getString("serverHost", ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getDefaultServerHost());
        return serverhost;
    }

    public static String getConfigString(String name) {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getString(name);
    }

    public static boolean getHasAppStarted(AdManager adManager) {
        return adManager.hasAppStarted;
    }

    public static Context getAppContext() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getContext();
    }

    public static String getChannelId() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().getChannelId();
    }

    public static AdCallback getCallback(AdManager adManager) {
        return adManager.callback;
    }

    /**
     * The isDriver value goes through Boolean.parseBoolean, so null or anything but a
     * case-insensitive "true" yields false.
     */
    public static boolean isDriverMode() {
        String isDriver = getConfigString("isDriver");
        return Boolean.parseBoolean(isDriver);
    }

    public static void trackEvent(String eventId, String label, JSONObject params) {
        JsBridge jsBridge = ServiceLocator.getService(JsBridge.class);
        jsBridge.sendEvent(eventId, label, params, null);
    }

    /** A click goes to the ad's tracking link. */
    public static void reportEvent(String text) {
        // Builds a GET request description as JSON and hands it to the DownloadService; the
        // response is ignored.
        JSONObject json = new JSONObject();
        try {
            json.put("url", text);
            json.put("method", "get");
        } catch (JSONException e) {
        }
        ServiceLocator.getService(DownloadService.class).request(json.toString(), response -> { });
    }

    public static boolean isDebugMode() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().isDebugMode();
    }

    public static boolean isAdAvailable() {
        AppInfoService appInfoService = ServiceLocator.getService(AppInfoService.class);
        return appInfoService.isEnabled();
    }

    /**
     * Routes through startListener, so it obeys the same once-only guard as the splash views.
     */
    public final void dispatchStart(int code) {
        startListener.onStart(code);
    }

    public final void reportOperationData(long operationId) {
        // With no channel id configured nothing is posted at all.
        if (TextUtils.isEmpty(getChannelId())) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("url", getServerHost() + "/api/v1/marketing/driver/operation/dataReturn");
            json.put("method", "post");
            JSONObject aosSign = new JSONObject();
            // The sign array lists the field names channel and _yy_eid; the body itself carries
            // only operationId and businessType.
            JSONArray aosArray = new JSONArray();
            aosArray.put("channel");
            aosArray.put("_yy_eid");
            aosSign.put("sign", aosArray);
            json.put("aosSign", aosSign);
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("operationId", operationId);
            bodyObject.put("businessType", 11);
            json.put("body", bodyObject);
        } catch (JSONException e) {
        }
        ServiceLocator.getService(DownloadService.class).post(json.toString(), new DownloadCallback() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Only HTTP 200 bodies are inspected. A JSON code other than 1006 or 1 is sent to
                // the ErrorReporter with the raw body; optInt gives 0 for a missing code, so that
                // case is reported too.
                if (response.getStatusCode() == 200) {//成功请求
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        int code = jsonObject.optInt("code");
                        if (code != 1006 && code != 1) {
                            ServiceLocator.getService(ErrorReporter.class).report("AD", "reqADResourcesFail", code + "", response.getBody());
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Forwards a pause to the mode 2 view; no-op when no such view was created. resumeCurrentView
     * works the same way.
     */
    public void pauseCurrentView() {
        if (currentView != null) {
            currentView.pause();
        }
    }

    public void resumeCurrentView() {
        if (currentView != null) {
            currentView.resume();
        }
    }

    /**
     * Either a splash view takes over and later calls startListener, or dispatchStart(0) releases
     * startup at once. Any exception is rethrown as a RuntimeException in debug mode and otherwise
     * also ends in dispatchStart(0).
     */
    public void loadAd() {
        try {
            String statusString = SplashStatus.getCurrentStatus();
            VersionInfo versionInfo = SplashStatus.parse(statusString);
            // An invalid status releases startup right away and skips the flags, event and cache
            // work below.
            if (!SplashStatus.isValid(versionInfo)) {
                dispatchStart(0);
                return;
            }
            // The loading, encryption and ready flags are set before any view is built, so they
            // are already on when a view starts.
            SplashStatus.setAdLoading(true);
            Encryptor.setEnabled(true);
            SplashStatus.setReady(true);

            switch (versionInfo.mode) {
                case 1:
                    // Mode 1 with exactly one item uses the single-image view; zero or several
                    // items go to the multi-image view.
                    if (versionInfo.items.size() == 1) {
                        //单个广告
                        SingleImageSplashAd singleSplashAd = new SingleImageSplashAd(activity, adContainer, versionInfo, startListener);
                        singleSplashAd.show();
                    } else {
                        //多个广告
                        MultiImageSplashAd multiSplashAd = new MultiImageSplashAd(activity, adContainer, versionInfo, startListener);
                        multiSplashAd.setupViews();
                    }
                    break;

                case 2:
                    // Mode 2 keeps its view in currentView for pause and resume, and tells the
                    // session callback it is ready right after show.
                    currentView = new SingleImageSplashAd(activity, adContainer, versionInfo, startListener);
                    currentView.show();
                    sessionCallback.onReady();
                    break;
                case 3:
                    // Mode 3 receives the raw AdCallback instead of startListener, so its start
                    // signal does not pass through the once-only guard.
                    CustomSplashAd customSplashAd = new CustomSplashAd(activity, adContainer, versionInfo, callback);
                    customSplashAd.show();
                    break;

                default:
                    // Unknown modes release startup, but the show event and cache steps below
                    // still run.
                    dispatchStart(0);
                    break;
            }

            JSONObject json = new JSONObject();
            try {
                // Channel 1 reports its channelId; any other channel reports the status timestamp
                // as operationId.
                if (versionInfo.channel == 1) {
                    json.put("channelId", versionInfo.channelId);
                } else {
                    json.put("operationId", versionInfo.timestamp);
                }
                json.put("businessType", 11);
                json.put("channel", versionInfo.channel);
                json.put("sort", versionInfo.sort);
            } catch (Exception e) {
                Logger5.printStackTrace(e);
            }
            // Driver mode sends the same payload under a different event id and label.
            if (isDriverMode()) {
                trackEvent("dri-eventopenapppage", "eventopenapppage_show", json);
            } else {
                trackEvent("openapppage", "show_eventopenapppage", json);
            }

            // Cache work and the server report run only when the status has items. When ads are
            // not available, the cached files for those items are cleared before the path array is
            // rebuilt.
            if (versionInfo != null && versionInfo.items != null && versionInfo.items.size() > 0) {
                if (!isAdAvailable()) SplashCacheManager.cleanSplashCache(versionInfo.items);
                SplashCacheManager.buildFilePathArray(versionInfo.items);
                // The same timestamp sent as operationId for non-channel-1 events is posted here.
                reportOperationData(versionInfo.timestamp);
            }
        } catch (Exception e) {
            if (isDebugMode()) {
                throw new RuntimeException(e);
            }
            dispatchStart(0);
        }
    }

    /**
     * Single-method start callback; every failure path in loadAd passes 0.
     */
    public interface StartListener {
        void onStart(int code);
    }
}

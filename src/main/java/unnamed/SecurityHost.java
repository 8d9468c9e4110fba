/*
 * Implements AppHost by passing through the AppContext's config and context. The logger, text
 * supplier, feature config and cloud helper are built as lambdas or anonymous classes on each
 * call, and the host returns itself as CityInfo. The record config and GPS provider are single
 * instances created with the host. The login, order id and order state fields are plain public
 * state that the app writes and the CityInfo getters read.
 */
package unnamed;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app as the security manager's host: the app's config, its cloud switch text (the synced
 * settings, remote config "ajx_cloud_nativeDepend"), the trip recording and feeds, the files
 * directory, the app's server (model and config request), the city (the ad code of the saved login,
 * as CRO's) and the driver's state, which the app sets as it changes. Reports go to the page scripts
 * as "securityDefence" events.
 */
public class SecurityHost implements AppHost, CityInfo {
    /**
     * Appended to the config's default server host for the model and config POST.
     */
    static final String MODEL_PATH = "/api/v1/security/defence/model";
    private final AppContext app;
    private final RecordConfig recordConfig = new RecordConfig();
    private final GpsProvider gpsProvider = new GpsProvider();
    /**
     * volatile, so values written on one thread are seen by reads on another.
     */
    public volatile boolean loginReady;
    public volatile String orderId;
    public volatile int orderState;

    public SecurityHost(AppContext app) {
        this.app = app;
    }

    @Override
    public AppConfig getConfig() {
        return app.getConfig();
    }

    @Override
    public LogSink getLogger() {
        return new LogSink() {
            @Override
            public void log(String message) {
                Log.i("SecurityManager", message);
            }

            @Override
            public void send(Map<String, String> report) {
                ServiceLocator.get(JsBridge.class).reportEvent("securityDefence", report);
            }
        };
    }

    @Override
    public TextSupplier getTextSupplier() {
        RemoteConfig remote = ServiceLocator.get(RemoteConfig.class);
        // Null when no RemoteConfig is registered; otherwise the text is read on each get, with
        // "{}" when the key is absent.
        return remote == null ? null : () -> remote.getString("ajx_cloud_nativeDepend", "{}");
    }

    @Override
    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    @Override
    public GpsProvider getGpsProvider() {
        return gpsProvider;
    }

    @Override
    public FeatureConfig getFeatureConfig() {
        return () -> app.getContext().getFilesDir().getAbsolutePath();
    }

    /** POSTs the local config and model MD5s and the SDK version to the app's server. */
    @Override
    public CloudHelper getCloudHelper() {
        // Any exception while building the body or posting, such as a missing DownloadService,
        // reports code -1 with a null result; otherwise the response code and parsed body go to
        // the callback.
        return (configMd5, modeMd5, sdkVersion, callback) -> {
            try {
                JSONObject body = new JSONObject().put("configMd5", configMd5).put("modeMd5", modeMd5).put("sdkVersion", sdkVersion);
                JSONObject request = new JSONObject().put("url", getConfig().getDefaultServerHost() + MODEL_PATH)
                        .put("method", "post").put("body", body);
                ServiceLocator.get(DownloadService.class).postJson(request.toString(),
                        response -> callback.onResult(response.getCode(), response.parse()));
            } catch (Exception e) {
                callback.onResult(-1, null);
            }
        };
    }

    @Override
    public CityInfo getCityInfo() {
        return this;
    }

    @Override
    public boolean isLoginReady() {
        return loginReady;
    }

    @Override
    public String getCityCode() {
        // Read from the saved login on each call, not cached.
        return UserTokenHelper.getUserAdCode();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public int getOrderState() {
        return orderState;
    }
}

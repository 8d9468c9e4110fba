/*
 * Serves the app's network calls as a router-registered singleton: requests, posts, uploads and
 * one-off downloads go to a DownloadManager2, while JSON-described file downloads become
 * RetryableTask objects run by the TaskManager singleton. onAppCreate must run before any method
 * that uses downloadManager; it initialises TaskManager, restores a saved debug host, fills the
 * shared customHeaders map and only then builds DownloadManager2 with that map. Foreground,
 * background, cloud-config and host-change events write into the app config or into key-value
 * stores that later reads depend on.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@RouterService(
        singleton = true,
        priority = 1100,
        interfaces = {AdvertisedComponentB.class, DownloadService.class}
)
public class NativeNetworkService extends AppServiceBase implements DownloadService {

    // Stays null until onAppCreate, so any method here that calls downloadManager before then
    // throws NullPointerException.
    public DownloadManager2 downloadManager;
    // Filled by fillDeviceInfo and then handed, as this same map, to DownloadManager2.
    public final Map<String, String> customHeaders = new HashMap<>();

    // Each key maps to its value's string form from optString, so {"a":1} gives "a" -> "1"; a null
    // object gives an empty map.
    public static Map<String, String> jsonObjectToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>(5);
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }

        return map;
    }


    @Override
    public void request(String requestJson, ResultCallback callback) {
        // request and postJson differ only in the boolean passed to downloadManager.request: false
        // here, true there.
        downloadManager.request(requestJson, false, callback);
    }

    @Override
    public void post(String requestJson, DownloadCallback callback) {
        // The DownloadCallback is adapted with a method reference, so results arrive at its
        // onResponse.
        downloadManager.request(requestJson, true, callback::onResponse);
    }

    @Override
    public void postJson(String requestJson, ResultCallback callback) {
        downloadManager.request(requestJson, true, callback);
    }

    @Override
    public void download(String downloadOption, DownloadListener listener) {
        startDownloadTask(downloadOption, listener);
    }

    // A url that answers HEAD with a 2xx status is put in UrlRegistry, where the caller looks.
    @Override
    public void checkUrl(String url) {
        // A new single-thread executor is made for each call and shut down in finally; shutdown
        // does not interrupt, so a call still running after the timeout finishes in the
        // background.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Request request = new Request.Builder().url(url).head().build();
            boolean ok = worker.submit(() -> {
                try (Response response = getHttpClient().newCall(request).execute()) {
                    return response.isSuccessful();
                }
            }).get(30, TimeUnit.SECONDS);
            if (ok) {
                // The stored value is the time of the successful check in milliseconds.
                UrlRegistry.urls.put(url, System.currentTimeMillis());
            }
        } catch (Exception ignored) {
        } finally {
            worker.shutdown();
        }
    }

    @Override
    public void downloadFile(String downloadID, String downloadURL, ResultCallback resultCallback) {
        downloadManager.download(downloadID, downloadURL, true, resultCallback);
    }

    @Override
    public void uploadFile(String uploadID, String uploadURL, UploadCallback uploadCallback) {
        downloadManager.upload(uploadID, uploadURL, uploadCallback);
    }

    @Override
    public void startDownloadTask(String downloadOption, DownloadListener downloadListener) {
        // buildTask returns null when the JSON is malformed or lacks file_path, and that null
        // reaches addTask unchanged.
        RetryableTask task = buildTask(downloadOption);
        TaskManager.getInstance().addTask(task, downloadListener);
    }

    @Override
    public int getNetworkType() {
        AppInitContext context = ServiceLocator.getService(AppInitContext.class);
        // Reads the app Context through the AppInitContext from ServiceLocator on every call.
        int type = NetworkUtils.getNetType(context.getAppInfo().getContext());
        return type;
    }

    @Override
    public void pauseTask(String taskId) {
        TaskManager.getInstance().pause(taskId);
    }

    @Override
    public String getConfigValue(String key) {
        return downloadManager.getConfigValue(key);
    }

    @Override
    public String getNetworkTypeName() {
        AppInitContext context = ServiceLocator.getService(AppInitContext.class);
        String name = NetworkUtils.getNetworkTypeName(context.getAppInfo().getContext());
        return name;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return HttpClientFactory.getInstance().getClient();
    }

    @Override
    public void cancelTask(String taskId) {
        TaskManager.getInstance().cancel(taskId);
    }

    @Override
    public String enqueueDownload(String downloadURL, ResultCallback callback) {
        // A random UUID is used as the id and returned so the caller can refer to this download;
        // it passes the same true flag as downloadFile.
        String downloadID = UUID.randomUUID().toString();
        downloadManager.download(downloadID, downloadURL, true, callback);
        return downloadID;
    }

    @Override
    public void registerListener(TaskListener listener) {
        Context appContext = this.mAppContext.getContext();
        ListenerRegistry2.register(appContext, listener);
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        // The flag is stored as the string "0" here and as "1" in onAppForeground.
        this.mAppContext.getConfig().setValue("isAppInForeground", "0");
    }

    @Override
    public void onAppCreate(AppContext appContext) {
        super.onAppCreate(appContext);

        TaskManager.getInstance().init(appContext.getContext());

        KeyValueStore3 keyValueStore = ServiceLocator.getService(KeyValueStore3.class);
        // A host saved by changeHost in an earlier run is read back from "debug_config" and copied
        // into the config as "changeHost"; when none is saved, the value is null.
        ConfigStore debugConfig = keyValueStore.get("debug_config");
        String debugHost = debugConfig.getString("ajx_change_new_host", null);

        appContext.getConfig().setValue("changeHost", debugHost);

        // The headers must be in place before DownloadManager2 receives the map on the next line.
        fillDeviceInfo(appContext.getConfig());

        downloadManager = new DownloadManager2(appContext, customHeaders);
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        AppConfig config = this.mAppContext.getConfig();
        config.setValue("isAppInForeground", "1");
    }

    @Override
    public void onComponentAction(AdvertisedComponentB advertisedComponent, String eventType, Bundle bundle) {
        super.onComponentAction(advertisedComponent, eventType, bundle);

        // A cloud-config sync is kept for RemoteConfig under the names its readers ask for
        // ("ajx_cloud_" + key); only its "nativeDepend" entry is applied here.
        if ("syncCloudConfig".equals(eventType)) {
            String dataType = bundle.getString("key");
            // The raw value is stored even when it is not valid JSON; only the nativeDepend case
            // below parses it.
            ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_" + dataType, bundle.getString("value"));
            if ("nativeDepend".equals(dataType)) {
                String configJson = bundle.getString("value");
                applyNativeConfig(configJson);
            }
        }
    }

    // Only the exact string "1" sets brEncodingEnabled, and a missing key turns it off; a missing
    // or non-numeric count becomes 20. Malformed or null JSON throws inside the try and leaves
    // both static settings as they were. Example: {"brEncodingEnable":"1"} gives true and 20.
    public static void applyNativeConfig(String jsonConfig) {
        try {

            JSONObject config = new JSONObject(jsonConfig);

            String br = config.optString("brEncodingEnable");
            int max = config.optInt("networkSdkUploadExceptionMaxCount", 20);

            NetworkConfig.brEncodingEnabled = "1".equals(br);
            NetworkConfig.uploadExceptionMaxCount = max;
        } catch (Exception ignore) {

        }
    }


    @Override
    public void changeHost(String newHost) {

        // Outside a debug build the call only shows a failure toast and changes nothing.
        if (!mAppContext.getConfig().isDebug()) {
            ToastService toast = ServiceLocator.getService(ToastService.class);
            toast.show("修改失败，仅支持Debug包...");
            return;
        }

        KeyValueStore3 keyValueStore = ServiceLocator.getService(KeyValueStore3.class);
        ConfigStore debugConfig = keyValueStore.get("debug_config");

        // A null or empty host deletes the saved override, otherwise the host is saved for
        // onAppCreate to restore on the next start; either way "changeHost" is then set to newHost
        // as given.
        if (TextUtils.isEmpty(newHost)) {
            ToastService toast = ServiceLocator.getService(ToastService.class);
            toast.show("Native更新域名成功...恢复线上");
            debugConfig.remove("ajx_change_new_host");
        } else {
            ToastService toast = ServiceLocator.getService(ToastService.class);
            toast.show("Native更新域名成功..." + newHost);
            debugConfig.putString("ajx_change_new_host", newHost);
        }

        mAppContext.getConfig().setValue("changeHost", newHost);

    }

    @Override
    public void cancelGroup(String groupTag) {
        downloadManager.cancelGroup(groupTag);
    }

    // file_path and url are read with getString, which throws JSONException when a key is missing.
    // A missing file_path gives null, while a missing url returns the task already built with its
    // path, no url and none of the optional keys below applied.
    public final RetryableTask buildTask(String downloadOption) {
        RetryableTask task = null;
        try {
            JSONObject taskOption = new JSONObject(downloadOption);

            String path = taskOption.getString("file_path");
            task = new RetryableTask(path);

            String url = taskOption.getString("url");
            task.setUrl(url);

            if (taskOption.has("priority")) {
                // optInt yields 0 when the value is not numeric.
                int priority = taskOption.optInt("priority");
                task.setPriority(priority);
            }

            if (taskOption.has("channel")) {
                int channel = taskOption.optInt("channel");
                task.setChannel(channel);
            }

            if (taskOption.has("headers")) {
                // A "headers" value that is not a JSON object becomes null here and then an empty
                // map.
                JSONObject headers = taskOption.optJSONObject("headers");
                task.setHeaders(jsonObjectToMap(headers));
            }

            if (taskOption.has("needCheckNetworkType")) {
                // The needCheckNetworkType value is what sets the task's paused state.
                boolean paused = taskOption.optBoolean("needCheckNetworkType");

                task.setPaused(paused);
            }

            if (taskOption.has("isSupportRange")) {
                // isSupportRange is passed straight to setEnabled.
                boolean support = taskOption.optBoolean("isSupportRange");
                task.setEnabled(support);
            }
        } catch (JSONException ignored) {

        }

        return task;
    }

    public final void fillDeviceInfo(AppConfig config) {
        customHeaders.put("sdk", config.getString("sdkVersion"));
        // "div" reuses sdkVersion behind the fixed prefix "ANDH".
        customHeaders.put("div", "ANDH" + config.getString("sdkVersion"));
        customHeaders.put("dibv", config.getString("dibv"));
        customHeaders.put("terminal", config.getTerminal());
        customHeaders.put("cpu", config.getString("cpu"));
        customHeaders.put("cbt", config.getString("cbt"));
        // rid is "1" only when isDriver reads as "true", ignoring case, and "2" otherwise,
        // including null.
        customHeaders.put("rid", Boolean.parseBoolean(config.getString("isDriver")) ? "1" : "2");
        customHeaders.put("stat", "");
        customHeaders.put("pf", "2");
        customHeaders.put("sysVersion", Build.VERSION.RELEASE);
        customHeaders.put("brand", Build.BRAND);
        customHeaders.put("model", Build.MODEL);

    }


    @Override
    public void unregisterListener(TaskListener listener) {
        ListenerRegistry2.unregister(listener);
    }

    @Override
    public String uploadBytes(String url, byte[] data, ResultCallback callback) {
        // A random UUID becomes the upload id and is returned; uploadData instead passes groupTag
        // in that position.
        String id = UUID.randomUUID().toString();
        this.downloadManager.uploadWithData(id, url, data, callback);
        return id;
    }

    @Override
    public void uploadData(String groupTag, String name, byte[] content, ResultCallback callback) {
        this.downloadManager.uploadWithData(groupTag, name, content, callback);
    }
}

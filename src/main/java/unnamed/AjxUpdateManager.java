/*
 * Tracks known ajx bundles, asks the update server for newer versions, records finished patch
 * downloads and points the ajx engine at a base directory plus a diff directory. Two registries
 * run side by side: bundleNames/bundleInfos for the default flow and newBundleNames/newBundleInfos
 * for tenant and one-app flows, each saved as a ";"-joined name list and an info JSON. Check
 * replies go to patchStore or ajxStore, and their results return through the handle...Result and
 * add...Patches methods. init must run first; start and setCancelled decide when changeBaseAjx
 * switches the engine, whose change listener then calls startEngine.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.utils.io.FileUtil;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps track of the ajx bundles, checks the server for updates and switches the base ajx.
 */
public class AjxUpdateManager {
    /**
     * "name:version;" list of the last downloaded bundles
     */
    public static String downloadInfo = "";
    /**
     * Guarded by lock together with pendingMessage. notifyPatchReady sends through it when it is
     * set; otherwise setMessageSender replays rollbackInfo once a sender arrives.
     */
    public volatile MessageSender messageSender;
    /**
     * Publish order id of the last finished default-flow download, taken from patchStore in
     * handleDownloadResult; isSamePublish compares new responses against it so a repeated publish
     * is not downloaded again.
     */
    public volatile String cachePublishId;
    /**
     * Server "ts" value from the last successful update response, stored in the same step as
     * localSyncTime (elapsedRealtime at receipt), so the two values form a pair taken at one
     * moment.
     */
    public long serverTimestamp;
    /**
     * Wall-clock millis of the last request started by checkUpdate; timed checks in mode "2" are
     * throttled against UpdateSwitch's configured interval measured from this value.
     */
    public long lastRequestTime;
    /**
     * Engine version sent to the server. It is filled from bundle_info.json by loadBundleInfo or
     * the merge methods, from the bundled asset by putBundleInfo, or from TenantStore by
     * putNewBundleInfo, and reused once non-empty.
     */
    public String engineVersion;
    /**
     * Updater of the one-app and tenant check path (checkOneAppUpdate, checkUpdateWithCallback,
     * cancelOneAppUpdate); its pendingAppend queue and appending flag decide whether a new check
     * may start.
     */
    public BundleUpdater ajxStore;
    /**
     * Cache directory emptied by clearCpDiffTmpDir; clearDiffDir empties it instead of diffTmpDir
     * in tenant mode, and clearTempFiles always empties it.
     */
    public File ajxCpDiffTmpDir;
    /**
     * the callback to start
     */
    public LoadCallback startCallback;
    public long localSyncTime;
    /**
     * Updater of the default flow: checkUpdate only sends a request while it is not downloading,
     * and handleUpdateResponse passes non-rollback data to its startUpdate.
     */
    public BundleUpdater patchStore;
    /**
     * Directory holding downloaded diffs; set in init and reassigned by getDiffDirPath, both from
     * getDiffDirName, so it follows the tenant id and mode current at the time of that call.
     */
    public File diffDir;
    /**
     * Cache directory emptied by clearDiffTmpDir in the default flow, on a reset to the assets and
     * after an app version change.
     */
    public File diffTmpDir;
    public CheckResultListener checkResultListener;
    /**
     * the context
     */
    public Context context;
    /**
     * Raw rollback JSON from the latest response that reached handleRollback; handed to the
     * message sender when patches are ready and replayed by setMessageSender.
     */
    public String rollbackInfo;
    /**
     * Running load that cancelUpdate, cancelOneAppUpdate, stopUpdate and stopOneAppUpdate cancel
     * when it is not already cancelled; the two stop methods also drop the reference.
     */
    public Cancelable loadTask;
    /**
     * bundle infos by bundle name
     */
    public HashMap<String, BundleInfo> bundleInfos = new HashMap<>();
    /**
     * the list of bundle names
     */
    public List<String> bundleNames = new ArrayList<>();
    /**
     * bundle infos by bundle name, used in tenant mode
     */
    public HashMap<String, BundleInfo> newBundleInfos = new HashMap<>();
    /**
     * the list of bundle names, used in tenant mode
     */
    public List<String> newBundleNames = new ArrayList<>();
    /**
     * Set by resetBundleCache, resetNewBundleCache and readBundleInfo; checkUpdate and
     * checkOneAppUpdate only rebuild the bundle cache while it is still false.
     */
    public boolean initialized = false;
    public boolean loadFlag = false;
    public boolean ignoreEngineInfo = false;
    /**
     * Read by startEngine on the page path to set engineReady, and cleared by startEngine whenever
     * it gets past the productId check.
     */
    public boolean pendingStart = false;
    /**
     * Set by startEngine: on the page path it copies pendingStart, on the other path it becomes
     * true only when initCacheFlag is set.
     */
    public boolean engineReady = false;
    public boolean ajxLoaded = false;
    public boolean updating = false;
    /**
     * the patches waiting to be appended
     */
    public List<String> patchPaths = new ArrayList<>();
    /**
     * Download tasks grouped per patch, parallel to patchPaths: appendPatches rolls back the group
     * at index i when the patch at index i fails, so both lists must be filled in the same order.
     */
    public List<List<DownloadTask>> patchGroups = new ArrayList<>();
    /**
     * set when a patch notification arrived before a message sender was registered
     */
    public AtomicBoolean pendingMessage = new AtomicBoolean(false);
    /**
     * Monitor shared by notifyPatchReady and setMessageSender so a notification and a sender
     * registration cannot interleave and lose the pending flag.
     */
    public final Object lock = new Object();
    /**
     * Asset directory holding bundle_info.json and the base ajx in the default flow; null means
     * "ajx_file_base" everywhere it is read.
     */
    public String baseDirName = null;
    /**
     * Guards checkUpdate while the request body is built; it is set to false again before the
     * request is handed to DownloadService.
     */
    public boolean checkingFlag = false;
    /**
     * Waiting caller of a manual check; handleDownloadResult and handleNewDownloadResult call
     * onSuccess or onFailed once and then null it, while cancelUpdate and cancelOneAppUpdate drop
     * it without calling it.
     */
    public ResultListener pendingCallback = null;
    /**
     * Id from UpdateTracker.newRequestId for the current check, attached to every tracker report
     * so the events of one check share it.
     */
    public String requestId = "";
    /**
     * This field and the three that follow, together with startCallback and ignoreEngineInfo, keep
     * the arguments and state of the last start call so setCancelled can replay changeBaseAjx with
     * them.
     */
    public boolean oneAppFlag = false;
    public boolean cancelledFlag = false;
    /**
     * False from the beginning of start until changeBaseAjx has been called for it;
     * setCancelled(false) uses a false value to find a start that cancelledFlag held back.
     */
    public boolean engineStarted = true;
    public boolean resetRequired = true;
    /**
     * Created together with the manager; it delivers the download state flags posted by
     * postDelayedState.
     */
    public UpdateHandler handler = new UpdateHandler(this);

    /**
     * Handles the reply to checkOneAppUpdate's request: "data" goes to ajxStore.handleResponse,
     * which fills a CheckResult whose count decides what the listener hears. Tenant mode with a
     * count of zero reports state 2 when the base directory exists and is valid, else 3; a count
     * above zero reports state 4 with sizes. Outside tenant mode a zero count reaches no listener.
     * A non-200 reply records a state and reports 3 with an empty result; exceptions are only
     * reported.
     */
    private void handleOneAppCheckResponse(DownloadResponse response) {
        if (response.getCode() == 200) {
            try {
                String data = new JSONObject(response.getBody()).optString("data");
                CheckResult checkResult = new CheckResult();
                ajxStore.handleResponse(data, false, checkResult);
                int count = checkResult.count;
                if (AppConfig.INSTANCE.isTenantMode() && count == 0) {
                    boolean loaded;
                    // When the base directory is present and valid the tenant lists are emptied
                    // before state 2 is reported; otherwise state 3 follows.
                    if (AjxFileUtils.exists(getAjxBasePath()) && AjxFileUtils.isDirValid(getAjxBasePath())) {
                        TenantStore.recordState(4, context, 1);
                        newBundleInfos.clear();
                        newBundleNames.clear();
                        checkResultListener.onCheckResult(checkResult, 2);
                        loaded = true;
                    } else {
                        loaded = false;
                    }
                    if (!loaded) {
                        TenantStore.recordState(5, context, -1);
                        checkResultListener.onCheckResult(checkResult, 3);
                    }
                } else if (count > 0) {
                    // getDownloadProgress returns the total size at index 0 and the downloaded
                    // size at index 1, both copied into the result before state 4 is reported.
                    long[] sizes = ajxStore.getDownloadProgress();
                    checkResult.totalSize = sizes[0];
                    checkResult.downloadSize = sizes[1];
                    checkResultListener.onCheckResult(checkResult, 4);
                }
                // The tracker report is sent for every parsed 200 reply, whatever the count was.
                JSONObject responseBundleInfo = UpdateTracker.buildBundleData(data, true, false);
                UpdateTracker.reportWithData(16, 0, "check update for bundle update", false, requestId, responseBundleInfo);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else {
            // A non-200 reply never reaches ajxStore, so no download starts; the listener gets a
            // zero result.
            TenantStore.recordState(6, context, -1);
            checkResultListener.onCheckResult(new CheckResult(0, 0L), 3);
            UpdateTracker.report(11, -1, "check update error ", false, requestId);
        }
    }

    /**
     * Reads a whole asset into memory in 1024-byte chunks. Returns null when the asset is missing
     * or unreadable or the buffer cannot grow, which every caller here treats as "no
     * bundle_info.json".
     */
    public static byte[] readAssetBytes(Context context, String path) {
        AssetManager assets = context.getAssets();
        try {
            InputStream stream = assets.open(path);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                // InputStream.read returns -1 at end of stream; any other count, including 0, is
                // written and the loop continues.
                if (read <= -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            byte[] bytes = output.toByteArray();
            output.close();
            stream.close();
            return bytes;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns the "name:version;" list of the last batch recorded by handleDownloadResult or by a
     * mode "2" handleNewDownloadResult; UpdateHandler sends it as downloadVersion.
     */
    public static String getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Handles the default-flow check reply. A 200 reply stores the server time pair and, when
     * "data" is present, either applies a rollback (rollbackInfo with a non-empty bundles array)
     * or, if the publish id differs from the cached one, starts patchStore's download and tracks
     * the publish touch. Any exception or non-200 reply schedules download state "1" for ajx after
     * the handler delay.
     */
    private void handleUpdateResponse(String mode, DownloadResponse response) {
        if (response.getCode() == 200) {
            try {
                JSONObject body = new JSONObject(response.getBody());
                serverTimestamp = body.optLong("ts");
                localSyncTime = SystemClock.elapsedRealtime();
                String data = body.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject patchBundleInfo = new JSONObject(data);
                    boolean isRollback = false;
                    if (patchBundleInfo.has("rollbackInfo")) {
                        String rollbackInfo = patchBundleInfo.getString("rollbackInfo");
                        // A JSON null rollbackInfo comes back from getString as the text "null";
                        // such values and empty ones skip the rollback branch.
                        if (!TextUtils.isEmpty(rollbackInfo) && !"null".equals(rollbackInfo)) {
                            JSONObject rollbackObject = patchBundleInfo.getJSONObject("rollbackInfo");
                            JSONArray bundles = rollbackObject.optJSONArray("bundles");
                            if (bundles != null && bundles.length() > 0) {
                                handleRollback(patchBundleInfo.getString("rollbackInfo"), patchBundleInfo.getString("groups"));
                                isRollback = true;
                            }
                        }
                    }
                    // A rollback reply never also starts a normal update, and a reply carrying the
                    // cached publish id is dropped, so the same publish is not downloaded twice.
                    if (!isRollback && !isSamePublish(patchBundleInfo)) {
                        patchStore.startUpdate(data, false);
                        JSONObject responseBundleInfo = UpdateTracker.buildBundleData(data, true, false);
                        UpdateTracker.reportWithData(16, 0, "check update for bundle update", false, requestId, responseBundleInfo);
                        reportPublishTouch(data, mode);
                    }
                }
            } catch (Exception e) {
                postDelayedState("1");
            }
        } else {
            postDelayedState("1");
            UpdateTracker.report(11, -1, "check update error ", false, requestId);
        }
    }

    /**
     * Lazy holder idiom: the single instance is created when SingletonHolder is first initialised,
     * which the JVM does once and thread-safely.
     */
    public static AjxUpdateManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Static bridge used by the anonymous listener in changeBaseAjx to reach startEngine on this
     * manager.
     */
    public static void dispatchStartEngine(AjxUpdateManager manager, boolean isPage, LoadCallback callback, boolean initCacheFlag) {
        manager.startEngine(isPage, callback, initCacheFlag);
    }

    /**
     * Records default-flow patches that finished downloading. Each named task resets its bundle
     * first; tasks marked rollbackToBase stop there, so the bundle stays at its base. Other tasks
     * create or update the BundleInfo with patch, check interval and one shared timestamp.
     * Afterwards the registry is saved and the rollback info is handed to the message sender.
     */
    public void addDownloadedPatches(List<DownloadTask> downloadTasks) {
        StringBuilder fileNames = new StringBuilder();
        StringBuilder fileVersions = new StringBuilder();
        long time = System.currentTimeMillis();
        for (DownloadTask downloadTask : downloadTasks) {
            if (TextUtils.isEmpty(downloadTask.bundleName)) {
                continue;
            }
            // fileNames records the version the engine has loaded for each bundle and fileVersions
            // the downloaded one; only fileNames is reported here.
            fileNames.append(downloadTask.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(downloadTask.bundleName)).append(";");
            fileVersions.append(downloadTask.bundleName).append(":").append(downloadTask.version).append(";");
            resetBundle(downloadTask.bundleName);
            if (downloadTask.rollbackToBase) {
                continue;
            }
            if (!bundleNames.contains(downloadTask.bundleName)) {
                bundleNames.add(downloadTask.bundleName);
                BundleInfo bundleInfo = new BundleInfo(downloadTask.bundleName, "", downloadTask.env);
                bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                // A checkInterval of -10000 means the task's interval is not used: new entries
                // then get -1, for which needCheckUpdate returns false, and existing entries keep
                // their interval.
                if (downloadTask.checkInterval != -10000L) {
                    bundleInfo.checkInterval = downloadTask.checkInterval;
                } else {
                    bundleInfo.checkInterval = -1L;
                }
                bundleInfo.lastCheckTime = time;
                bundleInfos.put(downloadTask.bundleName, bundleInfo);
            } else {
                // A name present in bundleNames but missing from bundleInfos gets a fresh
                // BundleInfo, bringing the two collections back in step.
                BundleInfo bundleInfo = bundleInfos.get(downloadTask.bundleName);
                if (bundleInfo != null) {
                    String msg = "onDownloadRollbackPatchReady addPatch" + downloadTask.patchInfo;
                    bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                    if (downloadTask.checkInterval != -10000L) {
                        bundleInfo.checkInterval = downloadTask.checkInterval;
                    }
                    bundleInfo.lastCheckTime = time;
                } else {
                    bundleInfo = new BundleInfo(downloadTask.bundleName, "", downloadTask.env);
                    bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                    if (downloadTask.checkInterval != -10000L) {
                        bundleInfo.checkInterval = downloadTask.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    bundleInfo.lastCheckTime = time;
                    bundleInfos.put(downloadTask.bundleName, bundleInfo);
                }
            }
        }
        if (fileNames.length() > 0) {
            UpdateTracker.report(10, 0, fileNames.toString(), pendingCallback != null, requestId);
        }
        // Saving before notifying means the stored registry already contains the patches when the
        // sender is told.
        saveBundleNames();
        notifyPatchReady(rollbackInfo);
    }

    /**
     * Absolute path <filesDir>/<tenantId>/ajxbase, e.g. <filesDir>/t1/ajxbase for tenant "t1"; no
     * directory is created here.
     */
    public String getAjxBasePath() {
        File baseFile = new File(context.getFilesDir() + "/" + AppConfig.INSTANCE.getTenantId() + "/ajxbase");
        String basePath = baseFile.getAbsolutePath();
        return basePath;
    }

    /**
     * @return the patches waiting to be appended
     */
    public List<String> getPatchList() {
        // Returns the live list, not a copy, so entries added by callers are what appendPatches
        // applies.
        return patchPaths;
    }

    /**
     * Sends the download state to ajx after a delay.
     */
    public void postDelayedState(String flag) {
        // Message 1 with the flag as obj reaches UpdateHandler after 10 000 ms; flags posted in
        // this class are "0" (no task list), "1" (empty result or failed check) and "2" (downloads
        // recorded).
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = flag;
        handler.sendMessageDelayed(message, 10000L);
    }

    /***
     * @param name bundle name
     * @return path of the bundle file, empty if unknown
     */
    public String getBundlePath(String name) {
        // Looks the bundle up in the registry of the active mode and builds its file path; unknown
        // bundles and bundles without a fileName give "". Outside default mode the path is
        // absolute under getAjxBasePath; in default mode it is relative to the asset base, e.g.
        // fileName "a.ajx" with no baseDirName gives "ajx_file_base/a.ajx".
        BundleInfo bundleInfo;
        AppConfig appBaseConfig = AppConfig.INSTANCE;
        if (appBaseConfig.isTenantMode()) {
            bundleInfo = newBundleInfos.get(name);
        } else {
            bundleInfo = bundleInfos.get(name);
        }
        if (bundleInfo == null) {
            return "";
        }
        if (TextUtils.isEmpty(bundleInfo.fileName)) {
            return "";
        }
        if (!appBaseConfig.isDefaultMode()) {
            return getAjxBasePath() + "/" + bundleInfo.fileName;
        } else {
            return new StringBuilder().append(baseDirName == null ? "ajx_file_base" : baseDirName).append("/").append(bundleInfo.fileName).toString();
        }
    }

    /**
     * The cancel report goes out first, then pendingCallback is dropped without being called,
     * patchStore stops if idle and the load task is cancelled unless it already was.
     */
    public void cancelUpdate() {
        UpdateTracker.report(13, 0, "web ajx loading cancel", true, requestId);
        pendingCallback = null;
        patchStore.stopIfIdle();
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel();
            }
        }
    }

    /**
     * Puts the engine version and the local bundle versions into the request body.
     */
    public final void putBundleInfo(JSONObject object) {
        // Builds the default-flow request body: "engine" plus "packages" mapping each known bundle
        // to its current and base version. Tenant mode hands the whole job to putNewBundleInfo.
        // When either registry collection is empty, packages is an empty object, which makes
        // checkUpdate skip the request. Errors are only reported, leaving the body partly filled.
        try {
            String engine;
            if (TextUtils.isEmpty(engineVersion)) {
                engine = readEngineVersion();
            } else {
                engine = engineVersion;
            }
            JSONObject packages = new JSONObject();
            if (AppConfig.INSTANCE.isTenantMode()) {
                putNewBundleInfo(object);
                return;
            }
            if (bundleInfos.isEmpty() || bundleNames.isEmpty()) {
                object.put("engine", engine);
                object.put("packages", new JSONObject());
                return;
            }
            for (String name : bundleNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                BundleInfo bundleInfo = bundleInfos.get(name);
                // An entry whose stored name differs from its list name is left out; for
                // bundleNames ["a"], the result is packages {"a":{"current":…,"base":…}} with a's
                // two version values.
                if (bundleInfo != null && name.equals(bundleInfo.name)) {
                    JSONObject version = new JSONObject();
                    try {
                        version.put("current", bundleInfo.getCurrentVersion());
                        version.put("base", bundleInfo.getBaseVersion());
                        packages.put(name, version);
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
            // The resolved engine version is cached so later bodies skip the asset read.
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = engine;
            }
            object.put("engine", engineVersion);
            object.put("packages", packages);
            AppConfig config = AppConfig.INSTANCE;
            if (config.isTenantMode()) {
                object.put("tenantId", config.getTenantId());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Merges the bundles of bundle_info.json with the known tenant bundles.
     */
    public final void mergeNewBundleNames(Context context) {
        // Rebuilds the tenant registry from bundle_info.json: listed bundles replace the known
        // ones, and known bundles missing from the file are kept unless they belong to another
        // env. The file comes from the tenant base directory when TenantStore state 6 is 1, else
        // from the assets. Any early return (no file, no bundles key, empty list) leaves the
        // registry and the saved state untouched.
        String json;
        if (TenantStore.getState(6, this.context) == 1) {
            json = AjxFileUtils.readFile(getAjxBasePath() + "/bundle_info.json");
            if (TextUtils.isEmpty(json)) {
                return;
            }
        } else {
            StringBuilder builder = new StringBuilder();
            String baseDirName = this.baseDirName;
            byte[] bytes = readAssetBytes(context,
                    builder.append(baseDirName == null ? "ajx_file_base" : baseDirName).append("/bundle_info.json").toString());
            if (bytes == null) {
                return;
            }
            json = new String(bytes);
        }
        if (DebugConfig.isDebug()) {
            String msg = "mergeBundleName - read the bundle_info.json from asset: " + json;
        }
        // Fresh collections are filled first and swapped in at the end, so the registry is
        // replaced as a whole.
        HashMap<String, BundleInfo> map = new HashMap<>();
        List<String> names = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("engineVersion")) {
                engineVersion = object.getString("engineVersion");
            }
            if (!object.has("bundles")) {
                return;
            }
            // "bundles" and each of its items are read as text and parsed again, so they are
            // accepted either as nested JSON or as JSON strings.
            String bundles = object.getString("bundles");
            if (DebugConfig.isDebug()) {
                String msg = "mergeBundleName - read the bundle_info.json from asset - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (DebugConfig.isDebug()) {
                    String msg = "  i: " + i + " the value: " + item;
                }
                if (!TextUtils.isEmpty(item)) {
                    JSONObject bundle = new JSONObject(item);
                    if (bundle.has("name") && bundle.has("fileName")) {
                        String name = bundle.getString("name");
                        String fileName = bundle.getString("fileName");
                        String env = bundle.has("env") ? bundle.getString("env") : "all";
                        // Interval precedence: the file's checkInterval, else the interval the
                        // bundle had before, else -1.
                        long interval = -1L;
                        if (bundle.has("checkInterval")) {
                            interval = bundle.getLong("checkInterval");
                        } else {
                            BundleInfo oldInfo = newBundleInfos.get(name);
                            if (oldInfo != null) {
                                interval = oldInfo.checkInterval;
                            }
                        }
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            names.add(name);
                            BundleInfo bundleInfo = new BundleInfo(name, fileName, env);
                            bundleInfo.checkInterval = interval;
                            bundleInfo.lastCheckTime = 0L;
                            map.put(bundleInfo.name, bundleInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        // A bundle listed in the file only gives its old info the diff directory as base path, and
        // that old info is not carried over; a bundle of another env is treated the same way;
        // every other known bundle is kept with lastCheckTime 0, so a positive interval counts as
        // already passed.
        for (String name : newBundleNames) {
            BundleInfo bundleInfo = newBundleInfos.get(name);
            if (bundleInfo == null) {
                continue;
            }
            if (names.contains(name)) {
                bundleInfo.setBasePath(diffDir.getAbsolutePath());
                continue;
            }
            if (bundleInfo.isOtherEnv()) {
                bundleInfo.setBasePath(diffDir.getAbsolutePath());
                continue;
            }
            names.add(name);
            map.put(name, bundleInfo);
            bundleInfo.lastCheckTime = 0L;
        }
        // Anyone still holding the previous list object sees it emptied.
        newBundleNames.clear();
        newBundleNames = names;
        newBundleInfos = map;
        TenantStore.saveEngineVersion(context, engineVersion);
        saveNewBundleState();
    }

    /**
     * @return true if the response carries the publish id already known
     */
    public final boolean isSamePublish(JSONObject object) {
        // True only when isCachedPublishId matches; both outcomes are logged as an ajxUpdate
        // event, a mismatch with the cached id included.
        String publishId = "";
        try {
            publishId = object.optString("publishOrderId");
            if (isCachedPublishId(publishId)) {
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "same_publishID");
                    event.put("publishId", publishId);
                    EventLogger.log("ajxUpdate", event.toString());
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        try {
            JSONObject event = new JSONObject();
            event.put("type", "diff_publishID");
            event.put("newPublishId", publishId);
            event.put("cachePublishId", cachePublishId);
            EventLogger.log("ajxUpdate", event.toString());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /***
     * Points the bundles at the diff directory.
     */
    public final void updateBundlePaths() {
        // Points every default-flow bundle at the current diff directory; names without an info
        // entry are skipped.
        for (String bundleName : bundleNames) {
            BundleInfo bundleInfo = bundleInfos.get(bundleName);
            if (bundleInfo != null) {
                bundleInfo.setDiffPath(diffDir.getAbsolutePath());
            }
        }
    }

    /**
     * Fills the default registry from preferences; if that yields nothing, wipes the diff
     * directory and all stored strings and rebuilds from bundle_info.json, read from the tenant
     * base directory in tenant mode and from the assets otherwise. initialized is set first so
     * checkUpdate does not run this again.
     */
    public final void resetBundleCache() {
        initialized = true;
        if (!restoreFromSp()) {
            clearDiffDir();
            LocalStore.saveBundleNames(context, "");
            LocalStore.saveBundleInfo(context, "");
            LocalStore.saveDiffInfo(context, "");
            LocalStore.savePatchInfo(context, "");
            loadBundleInfo(context, AppConfig.INSTANCE.isTenantMode());
        }
        if (AppConfig.INSTANCE.isTenantMode()) {
            updateBundlePaths();
        }
    }

    /**
     * True only when the switch is on and the id is non-empty, not the text "null", and equal to
     * cachePublishId.
     */
    public final boolean isCachedPublishId(String publishId) {
        return UpdateSwitch.isPublishIdCheckEnabled() && !TextUtils.isEmpty(publishId) && !"null".equals(publishId)
                && cachePublishId.equals(publishId);
    }

    /**
     * Copies a task's check interval into the default registry; a null task, a nameless task, the
     * -10000 value or an unknown bundle changes nothing.
     */
    public void updateCheckInterval(DownloadTask task) {
        if (task == null) {
            return;
        }
        if (TextUtils.isEmpty(task.bundleName)) {
            return;
        }
        if (task.checkInterval == -10000L) {
            return;
        }
        BundleInfo bundleInfo = bundleInfos.get(task.bundleName);
        if (bundleInfo != null) {
            bundleInfo.checkInterval = task.checkInterval;
        }
    }

    /***
     * Asks the server for bundle updates.
     * @param mode request mode, "2" for the timed check
     */
    public void checkUpdate(String mode) {
        // Sends the default-flow check. The first call builds the bundle cache, the tenant one
        // when the app config's isOneApp value is "true". Timed checks (mode "2") inside the
        // configured interval only resume saved pending patches; other modes are never throttled.
        // A request goes out only when no body is being built, patchStore is idle and
        // putBundleInfo produced packages; its reply runs handleUpdateResponse with the same mode.
        if (!initialized) {
            if (Boolean.parseBoolean(AppConfig.INSTANCE.getAppInfo().getConfig().getValue("isOneApp"))) {
                resetNewBundleCache();
            } else {
                resetBundleCache();
            }
        }
        // the last check is too recent
        if (System.currentTimeMillis() - lastRequestTime < UpdateSwitch.getConfig().checkInterval && TextUtils.equals("2", mode)) {
            // Within the throttle window saved pending patches are resumed only when nothing is
            // downloading or being checked, so a resume never runs beside a live download.
            if (!patchStore.isDownloading() && !checkingFlag && !TextUtils.isEmpty(LocalStore.getPendingPatches(context))) {
                patchStore.restoreState();
            }
            return;
        }
        if (!checkingFlag && !patchStore.isDownloading()) {
            requestId = UpdateTracker.newRequestId();
            checkingFlag = true;
            // lastRequestTime is set before the packages check, so a check that ends without
            // packages still starts a new throttle window.
            lastRequestTime = System.currentTimeMillis();
            AppConfig config = AppConfig.INSTANCE;
            String url = config.getServerUrl() + "/api/v1/common/ajx/update/web";
            JSONObject requestInfo = new JSONObject();
            try {
                JSONObject bundleInfoJson = new JSONObject();
                // 包信息
                putBundleInfo(bundleInfoJson);
                if (config.getForceOneApp() != null) {
                    bundleInfoJson.put("forceOneApp", "1");
                }
                JSONObject packages = bundleInfoJson.optJSONObject("packages");
                // JSONObject.NULL and "{}" both mean no bundle is known; ajx then gets state "1"
                // and no request is made.
                if (packages == null || packages == JSONObject.NULL || "{}".equals(packages.toString())) {
                    checkingFlag = false;
                    postDelayedState("1");
                    return;
                }
                checkingFlag = false;
                // 参数传递
                requestInfo.put("url", url);
                requestInfo.put("method", "post");
                JSONObject aosSignJson = new JSONObject();
                JSONArray signArray = new JSONArray();
                signArray.put("_yy_eid");
                signArray.put("_yy_ts");
                signArray.put("channel");
                aosSignJson.put("sign", signArray);
                requestInfo.put("aosSign", aosSignJson);
                requestInfo.put("body", bundleInfoJson);
            } catch (JSONException ignored) {
            }
            // Also reached when building requestInfo threw, in which case the JSON string holds
            // only the keys put before the exception.
            ServiceLocator.get(DownloadService.class).request(requestInfo.toString(),
                    response -> handleUpdateResponse(mode, response));
        }
    }

    /***
     * Points the tenant bundles at the diff directory.
     */
    public final void updateNewBundlePaths() {
        // Tenant counterpart of updateBundlePaths over newBundleNames and newBundleInfos.
        for (String bundleName : newBundleNames) {
            BundleInfo bundleInfo = newBundleInfos.get(bundleName);
            if (bundleInfo != null) {
                bundleInfo.setDiffPath(diffDir.getAbsolutePath());
            }
        }
    }

    /**
     * @return the engine version of the bundled bundle_info.json
     */
    public final String readEngineVersion() {
        // Reads engineVersion from the bundled ajx_file_base/bundle_info.json, whatever
        // baseDirName is; "v0011" is returned when the asset is missing, unparsable or lacks the
        // key.
        byte[] bytes = readAssetBytes(context, "ajx_file_base/bundle_info.json");
        String version = "v0011";
        if (bytes == null) {
            return "v0011";
        }
        String json = new String(bytes);
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("engineVersion")) {
                version = object.getString("engineVersion");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return version;
    }

    /**
     * Records finished downloads in the tenant registry. In mode "2" a null list posts state "0"
     * and an empty one "1". Each named task creates or updates its info with patch, interval,
     * timestamp and, in tenant mode for updateType 2, a fileName taken from patchInfo. Then the
     * waiting caller is answered, the registry and engine bundle info saved, and in mode "2"
     * downloadInfo is set and state "2" posted. A null or empty list fails the waiting caller.
     */
    public void handleNewDownloadResult(List<DownloadTask> downloadTasks, String mode) {
        if (TextUtils.equals("2", mode)) {
            if (downloadTasks == null) {
                getInstance().postDelayedState("0");
            } else if (downloadTasks.size() <= 0) {
                getInstance().postDelayedState("1");
            }
        }
        if (downloadTasks != null && downloadTasks.size() > 0) {
            StringBuilder fileNames = new StringBuilder();
            StringBuilder fileVersions = new StringBuilder();
            long time = System.currentTimeMillis();
            boolean success = false;
            boolean engineUpdated = false;
            for (DownloadTask downloadTask : downloadTasks) {
                if (TextUtils.isEmpty(downloadTask.bundleName)) {
                    continue;
                }
                // Assigned rather than combined, so engineUpdated only tells whether the last
                // named task had updateType 1.
                engineUpdated = 1 == downloadTask.updateType;
                fileNames.append(downloadTask.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(downloadTask.bundleName)).append(";");
                fileVersions.append(downloadTask.bundleName).append(":").append(downloadTask.version).append(";");
                boolean contains = newBundleNames.contains(downloadTask.bundleName);
                String fileName = "";
                if (contains) {
                    BundleInfo bundleInfo = newBundleInfos.get(downloadTask.bundleName);
                    if (bundleInfo != null) {
                        // hasPatch decides whether the patch fields are copied; otherwise the
                        // bundle keeps its earlier patch.
                        if (AjxFileUtils.hasPatch(downloadTask)) {
                            bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                        }
                        if (downloadTask.checkInterval != -10000L) {
                            bundleInfo.checkInterval = downloadTask.checkInterval;
                        }
                        if (AppConfig.INSTANCE.isTenantMode() && downloadTask.updateType == 2) {
                            bundleInfo.fileName = downloadTask.patchInfo;
                        }
                        bundleInfo.lastCheckTime = time;
                    } else {
                        bundleInfo = new BundleInfo(downloadTask.bundleName, "", downloadTask.env);
                        if (AjxFileUtils.hasPatch(downloadTask)) {
                            bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                        }
                        if (downloadTask.checkInterval != -10000L) {
                            bundleInfo.checkInterval = downloadTask.checkInterval;
                        } else {
                            bundleInfo.checkInterval = -1L;
                        }
                        if (AppConfig.INSTANCE.isTenantMode() && downloadTask.updateType == 2) {
                            bundleInfo.fileName = downloadTask.patchInfo;
                        }
                        bundleInfo.lastCheckTime = time;
                        newBundleInfos.put(downloadTask.bundleName, bundleInfo);
                    }
                } else {
                    newBundleNames.add(downloadTask.bundleName);
                    if (AppConfig.INSTANCE.isTenantMode() && downloadTask.updateType == 2) {
                        fileName = downloadTask.patchInfo;
                    }
                    BundleInfo bundleInfo = new BundleInfo(downloadTask.bundleName, fileName, downloadTask.env);
                    if (AjxFileUtils.hasPatch(downloadTask)) {
                        bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                    }
                    if (downloadTask.checkInterval != -10000L) {
                        bundleInfo.checkInterval = downloadTask.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    bundleInfo.lastCheckTime = time;
                    newBundleInfos.put(downloadTask.bundleName, bundleInfo);
                }
                success = true;
            }
            if (fileNames.length() > 0) {
                UpdateTracker.report(10, 0, fileNames.toString(), pendingCallback != null, requestId);
            }
            // success turns true at the first named task, so only a list of nameless tasks answers
            // onFailed.
            if (pendingCallback != null) {
                if (success) {
                    pendingCallback.onSuccess();
                } else {
                    pendingCallback.onFailed();
                }
                pendingCallback = null;
            }
            saveNewBundleState();
            if (!downloadTasks.isEmpty()) {
                saveEngineBundleInfo(AppConfig.INSTANCE.isOneAppMode(), engineUpdated);
            }
            // Only mode "2" replaces downloadInfo and posts the completion state to ajx.
            if (TextUtils.equals("2", mode)) {
                downloadInfo = fileVersions.toString();
                getInstance().postDelayedState("2");
            }
            return;
        }
        if (pendingCallback != null) {
            pendingCallback.onFailed();
            pendingCallback = null;
        }
        saveNewBundleState();
    }

    /**
     * Tenant counterpart of addDownloadedPatches: each named task resets its bundle first,
     * rollbackToBase tasks stop there, and the others get patch, interval, timestamp and, for
     * updateType 2 in tenant mode, a new fileName. The engine bundle info is saved with
     * engineUpdated true, then the rollback info goes to the message sender. A null or empty list
     * does nothing, not even a notification.
     */
    public void addNewDownloadedPatches(List<DownloadTask> downloadTasks) {
        if (downloadTasks != null && downloadTasks.size() > 0) {
            StringBuilder fileNames = new StringBuilder();
            StringBuilder fileVersions = new StringBuilder();
            long time = System.currentTimeMillis();
            for (DownloadTask downloadTask : downloadTasks) {
                if (TextUtils.isEmpty(downloadTask.bundleName)) {
                    continue;
                }
                fileNames.append(downloadTask.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(downloadTask.bundleName)).append(";");
                fileVersions.append(downloadTask.bundleName).append(":").append(downloadTask.version).append(";");
                resetNewBundle(downloadTask.bundleName);
                if (downloadTask.rollbackToBase) {
                    continue;
                }
                boolean contains = newBundleNames.contains(downloadTask.bundleName);
                String fileName = "";
                if (contains) {
                    BundleInfo bundleInfo = newBundleInfos.get(downloadTask.bundleName);
                    if (bundleInfo != null) {
                        if (AjxFileUtils.hasPatch(downloadTask)) {
                            bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                        }
                        if (downloadTask.checkInterval != -10000L) {
                            bundleInfo.checkInterval = downloadTask.checkInterval;
                        }
                        if (AppConfig.INSTANCE.isTenantMode() && downloadTask.updateType == 2) {
                            bundleInfo.fileName = downloadTask.patchInfo;
                        }
                        bundleInfo.lastCheckTime = time;
                        continue;
                    }
                    bundleInfo = new BundleInfo(downloadTask.bundleName, "", downloadTask.env);
                    if (AjxFileUtils.hasPatch(downloadTask)) {
                        bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                    }
                    if (downloadTask.checkInterval != -10000L) {
                        bundleInfo.checkInterval = downloadTask.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    if (AppConfig.INSTANCE.isTenantMode() && downloadTask.updateType == 2) {
                        bundleInfo.fileName = downloadTask.patchInfo;
                    }
                    bundleInfo.lastCheckTime = time;
                    newBundleInfos.put(downloadTask.bundleName, bundleInfo);
                    continue;
                }
                newBundleNames.add(downloadTask.bundleName);
                if (AppConfig.INSTANCE.isTenantMode() && downloadTask.updateType == 2) {
                    fileName = downloadTask.patchInfo;
                }
                BundleInfo bundleInfo = new BundleInfo(downloadTask.bundleName, fileName, downloadTask.env);
                if (AjxFileUtils.hasPatch(downloadTask)) {
                    bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                }
                if (downloadTask.checkInterval != -10000L) {
                    bundleInfo.checkInterval = downloadTask.checkInterval;
                } else {
                    bundleInfo.checkInterval = -1L;
                }
                bundleInfo.lastCheckTime = time;
                newBundleInfos.put(downloadTask.bundleName, bundleInfo);
            }
            if (fileNames.length() > 0) {
                UpdateTracker.report(10, 0, fileNames.toString(), pendingCallback != null, requestId);
            }
            saveNewBundleState();
            if (!downloadTasks.isEmpty()) {
                saveEngineBundleInfo(AppConfig.INSTANCE.isOneAppMode(), true);
            }
            notifyPatchReady(rollbackInfo);
        }
    }

    /***
     * Saves the tenant bundle names and infos.
     */
    public final void saveNewBundleState() {
        // Saves names joined with ";" but only those with an info entry, so ["a","b"] with b
        // missing saves "a"; the info JSON built from both collections follows.
        StringBuilder infoNames = new StringBuilder();
        for (String bundleName : newBundleNames) {
            BundleInfo bundleInfo = newBundleInfos.get(bundleName);
            if (bundleInfo == null) {
                continue;
            }
            if (infoNames.length() <= 0) {
                infoNames.append(bundleName);
            } else {
                infoNames.append(";").append(bundleName);
            }
        }
        String bundlesStr = infoNames.toString().trim();
        TenantStore.saveBundleNames(context, bundlesStr);
        bundlesStr = BundleInfo.toJson(newBundleNames, newBundleInfos);
        TenantStore.saveBundleInfo(context, bundlesStr);
    }

    /**
     * Tenant counterpart of resetBundleCache: restores from TenantStore, else wipes the diff
     * directory and the stored strings and reloads bundle_info.json, from the base directory only
     * in tenant mode with TenantStore state 9 equal to 1. Diff paths are refreshed in both cases.
     */
    public final void resetNewBundleCache() {
        initialized = true;
        if (!restoreNewFromSp()) {
            clearDiffDir();
            TenantStore.saveBundleNames(context, "");
            TenantStore.saveBundleInfo(context, "");
            TenantStore.saveDiffInfo(context, "");
            TenantStore.savePatchInfo(context, "");
            boolean fromLocal = TenantStore.getState(9, context) == 1;
            loadBundleInfo(context, AppConfig.INSTANCE.isTenantMode() && fromLocal);
        }
        updateNewBundlePaths();
    }

    /***
     * Clears the ajx base and the diff directories.
     */
    public final void clearTempFiles() {
        // Empties, but keeps, the tenant base directory and the diff directory, then the copy-diff
        // temp directory; a missing directory lists as null and is skipped.
        File tempBase = new File(getAjxBasePath());
        File tempDiff = new File(getDiffPath());
        File[] tempBaseFiles = tempBase.listFiles();
        if (tempBaseFiles != null) {
            for (File file : tempBaseFiles) {
                if (file.isFile()) {
                    FileUtils3.delete(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        File[] tempDiffFiles = tempDiff.listFiles();
        if (tempDiffFiles != null) {
            for (File file : tempDiffFiles) {
                if (file.isFile()) {
                    FileUtils3.delete(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        clearCpDiffTmpDir();
    }

    /**
     * Manual tenant check answered through a callback. While ajxStore still has appends pending,
     * the callback gets null and ajxStore moves to its next item instead of sending a request.
     * Otherwise the body comes from putNewBundleInfo, whose full-download result is not used here,
     * and a 200 reply goes to ajxStore with the count, total size and downloaded size returned.
     */
    public void checkUpdateWithCallback(ResultCallback callback) {
        if (ajxStore.pendingAppend.isEmpty()) {
            requestId = UpdateTracker.newRequestId();
            String url = AppConfig.INSTANCE.getServerUrl() + "/api/v1/common/ajx/update/web";
            JSONObject requestInfo = new JSONObject();
            JSONObject bundleInfoJson = new JSONObject();
            // 包信息
            putNewBundleInfo(bundleInfoJson);
            // 参数传递
            try {
                requestInfo.put("url", url);
                requestInfo.put("method", "post");
                requestInfo.put("body", bundleInfoJson);
                JSONObject aosSignJson = new JSONObject();
                JSONArray signArray = new JSONArray();
                signArray.put("_yy_eid");
                signArray.put("_yy_ts");
                signArray.put("channel");
                aosSignJson.put("sign", signArray);
                requestInfo.put("aosSign", aosSignJson);
            } catch (JSONException ignored) {
            }
            ServiceLocator.get(DownloadService.class).request(requestInfo.toString(), new ResponseCallback() {
                @Override
                public void onResponse(@NonNull DownloadResponse response) {
                    if (response.getCode() == 200) {
                        try {
                            String data = new JSONObject(response.getBody()).optString("data");
                            CheckResult bundleCheckResult = new CheckResult();
                            ajxStore.handleResponse(data, false, bundleCheckResult);
                            long[] lengthInfo = ajxStore.getDownloadProgress();
                            bundleCheckResult.totalSize = lengthInfo[0];
                            bundleCheckResult.downloadSize = lengthInfo[1];
                            callback.onResult(bundleCheckResult);
                            JSONObject responseBundleInfo = UpdateTracker.buildBundleData(data, true, false);
                            UpdateTracker.reportWithData(16, 0, "check update for bundle update", false, requestId, responseBundleInfo);
                        } catch (Exception e) {
                            // A parse failure is only reported; the callback is not called in that
                            // case.
                            ErrorReporter.report(e);
                        }
                    } else {
                        // A non-200 reply yields an empty result rather than null, which keeps it
                        // apart from the busy case.
                        callback.onResult(new CheckResult(0, 0L));
                        UpdateTracker.report(11, -1, "check update error ", false, requestId);
                    }
                }
            });
        } else {
            callback.onResult(null);
            ajxStore.scheduleNext();
        }
    }

    /**
     * Merges the bundles of bundle_info.json with the known bundles.
     */
    public final void mergeBundleNames(Context context) {
        // Default-flow counterpart of mergeNewBundleNames; the file comes from the tenant base
        // directory only in tenant mode with TenantStore state 5 equal to 1, else from the assets,
        // and the result is saved to LocalStore.
        String json;
        if (AppConfig.INSTANCE.isTenantMode() && TenantStore.getState(5, this.context) == 1) {
            json = AjxFileUtils.readFile(getAjxBasePath() + "/bundle_info.json");
            if (TextUtils.isEmpty(json)) {
                return;
            }
        } else {
            StringBuilder builder = new StringBuilder();
            String baseDirName = this.baseDirName;
            byte[] bytes = readAssetBytes(context,
                    builder.append(baseDirName == null ? "ajx_file_base" : baseDirName).append("/bundle_info.json").toString());
            if (bytes == null) {
                return;
            }
            json = new String(bytes);
        }
        if (DebugConfig.isDebug()) {
            String msg = "mergeBundleName - read the bundle_info.json from asset: " + json;
        }
        HashMap<String, BundleInfo> map = new HashMap<>();
        List<String> names = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("engineVersion")) {
                engineVersion = object.getString("engineVersion");
            }
            if (!object.has("bundles")) {
                return;
            }
            String bundles = object.getString("bundles");
            if (DebugConfig.isDebug()) {
                String msg = "mergeBundleName - read the bundle_info.json from asset - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (DebugConfig.isDebug()) {
                    String msg = "  i: " + i + " the value: " + item;
                }
                if (!TextUtils.isEmpty(item)) {
                    JSONObject bundle = new JSONObject(item);
                    if (bundle.has("name") && bundle.has("fileName")) {
                        String name = bundle.getString("name");
                        String fileName = bundle.getString("fileName");
                        String env = bundle.has("env") ? bundle.getString("env") : "all";
                        long interval = -1L;
                        if (bundle.has("checkInterval")) {
                            interval = bundle.getLong("checkInterval");
                        } else {
                            BundleInfo oldInfo = bundleInfos.get(name);
                            if (oldInfo != null) {
                                interval = oldInfo.checkInterval;
                            }
                        }
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            names.add(name);
                            BundleInfo bundleInfo = new BundleInfo(name, fileName, env);
                            bundleInfo.checkInterval = interval;
                            bundleInfo.lastCheckTime = 0L;
                            map.put(bundleInfo.name, bundleInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        for (String name : bundleNames) {
            BundleInfo bundleInfo = bundleInfos.get(name);
            if (bundleInfo == null) {
                continue;
            }
            if (names.contains(name)) {
                bundleInfo.setBasePath(diffDir.getAbsolutePath());
                continue;
            }
            if (bundleInfo.isOtherEnv()) {
                bundleInfo.setBasePath(diffDir.getAbsolutePath());
                continue;
            }
            names.add(name);
            map.put(name, bundleInfo);
            bundleInfo.lastCheckTime = 0L;
        }
        // Anyone still holding the previous list object sees it emptied.
        bundleNames.clear();
        bundleNames = names;
        bundleInfos = map;
        LocalStore.saveEngineVersion(context, engineVersion);
        saveBundleNames();
    }

    /**
     * Finishes the engine start after the base ajx was changed.
     */
    public final void startEngine(boolean isPage, LoadCallback callback, boolean initCacheFlag) {
        // Finishes a start once the engine reports the base ajx changed. The page path needs a
        // stored productId and a stored eid equal to the current tenant id; a missing productId
        // records state 8 and a mismatch state 9, both failing the callback. On success it copies
        // pendingStart into engineReady, marks the tenant started, refreshes the session and fires
        // the ad check event. The other path always succeeds. All cases but the missing productId
        // then clear pendingStart and log startDone.
        if (isPage) {
            AppConfig config = AppConfig.INSTANCE;
            SharedPreferences sp = config.getPreferences();
            String productId = sp.getString("productId", "");
            if (TextUtils.isEmpty(productId)) {
                TenantStore.recordState(8, context, -1);
                callback.onFailed();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("productId", sp.getString("productId", ""));
            // The productId event fires before the eid comparison, so it is sent even when the
            // start then fails.
            ServiceLocator.get(ActivityLifecycleDelegate.class).onPluginEvent(null, "onAjxChanged2SetProductId", bundle);

            String loginedId = config.getTenantId();
            String eid = sp.getString("eid", "");
            if (!TextUtils.equals(loginedId, eid)) {
                TenantStore.recordState(9, context, -1);
                callback.onFailed();
            } else {
                engineReady = pendingStart;
                callback.onSuccess();
                TenantStore.setStarted(context, true);
                SessionManager.INSTANCE.refresh(config.getAppKey(), config.getAppKey());
                ServiceLocator.get(ActivityLifecycleDelegate.class).onPluginEvent(null, "onAjxChanged2checkAdUpdate", null);
            }
        } else {
            // Success is reported before engineReady is set, and only initCacheFlag (changeAjxInfo
            // from changeBaseAjx) marks the engine ready and the tenant started.
            callback.onSuccess();
            if (initCacheFlag) {
                engineReady = true;
                TenantStore.setStarted(context, true);
            }
            SessionManager.INSTANCE.refresh(AppConfig.INSTANCE.getAppKey(), AppConfig.INSTANCE.getAppKey());
        }
        pendingStart = false;

        JSONObject starObj = new JSONObject();
        try {
            starObj.put("type", isPage);
            starObj.put("switchFlag", TenantStore.getSwitchFlag(context));
            starObj.put("headerid", AppConfig.INSTANCE.getHeaderEid());
            starObj.put("yyEid", AppConfig.INSTANCE.getTenantId());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        EventLogger.log("oneAPP", "startDone: " + starObj.toString());
    }

    /**
     * Reads bundle_info.json from the ajx base directory or from the assets and stores the bundles.
     *
     * @return the stored bundle info, null if nothing could be read
     */
    public final String loadBundleInfo(Context context, boolean fromLocal) {
        // Parses bundle_info.json into the registry of the active mode and stores it. Entries need
        // name and fileName; env defaults to "all", checkInterval to -1, lastCheckTime is 0.
        // Entries are appended to the current lists, which are not cleared here. Names are saved
        // ";"-joined, then the info JSON and engine version go to TenantStore or LocalStore. A
        // missing file, bundles key or list returns null before saving; a parse error mid-list
        // keeps and saves what was read.
        String json;
        if (fromLocal) {
            json = AjxFileUtils.readFile(getAjxBasePath() + "/bundle_info.json");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
        } else {
            StringBuilder builder = new StringBuilder();
            String baseDirName = this.baseDirName;
            byte[] bytes = readAssetBytes(context,
                    builder.append(baseDirName == null ? "ajx_file_base" : baseDirName).append("/bundle_info.json").toString());
            if (bytes == null) {
                return null;
            }
            json = new String(bytes);
        }
        StringBuilder builder = new StringBuilder();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("engineVersion")) {
                engineVersion = object.getString("engineVersion");
            }
            if (!object.has("bundles")) {
                return null;
            }
            String bundles = object.getString("bundles");
            if (DebugConfig.isDebug()) {
                String msg = "read the bundle_info.json from asset - bundles: " + bundles;
            }
            if (TextUtils.isEmpty(bundles)) {
                return null;
            }
            JSONArray array = new JSONArray(bundles);
            int length = array.length();
            if (length <= 0) {
                return null;
            }
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    JSONObject bundle = new JSONObject(item);
                    if (bundle.has("name") && bundle.has("fileName")) {
                        String name = bundle.getString("name");
                        String fileName = bundle.getString("fileName");
                        String env = bundle.has("env") ? bundle.getString("env") : "all";
                        long interval = -1L;
                        if (bundle.has("checkInterval")) {
                            interval = bundle.getLong("checkInterval");
                        }
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                            if (builder.length() <= 0) {
                                builder.append(name);
                            } else {
                                builder.append(";");
                                builder.append(name);
                            }
                            AppConfig config = AppConfig.INSTANCE;
                            if (config.isTenantMode()) {
                                newBundleNames.add(name);
                            } else {
                                bundleNames.add(name);
                            }
                            BundleInfo bundleInfo = new BundleInfo(name, fileName, env);
                            bundleInfo.checkInterval = interval;
                            bundleInfo.lastCheckTime = 0L;
                            if (config.isTenantMode()) {
                                newBundleInfos.put(bundleInfo.name, bundleInfo);
                            } else {
                                bundleInfos.put(bundleInfo.name, bundleInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        if (builder.length() > 0) {
            String names = builder.toString().trim();
            if (AppConfig.INSTANCE.isTenantMode()) {
                TenantStore.saveBundleNames(context, names);
            } else {
                LocalStore.saveBundleNames(context, names);
            }
        }
        AppConfig config = AppConfig.INSTANCE;
        String bundleInfoJson;
        if (config.isTenantMode()) {
            // One-app mode reading from the assets prefers the info saved by saveEngineBundleInfo;
            // when present and valid JSON it replaces the tenant registry, and names are rebuilt
            // from the map keys, so their order follows the HashMap, not the file.
            if (config.isOneAppMode() && !fromLocal) {
                bundleInfoJson = TenantStore.getOneAppBundleInfo(context);
                boolean valid = AjxFileUtils.isValidJson(bundleInfoJson);
                if (!TextUtils.isEmpty(bundleInfoJson) && valid) {
                    newBundleInfos.clear();
                    BundleInfo.parse(bundleInfoJson, newBundleInfos);
                    newBundleNames = new ArrayList<>(newBundleInfos.keySet());
                    StringBuilder nameBuilder = new StringBuilder();
                    for (String name : newBundleNames) {
                        if (nameBuilder.length() <= 0) {
                            nameBuilder.append(name);
                            continue;
                        }
                        nameBuilder.append(";");
                        nameBuilder.append(name);
                    }
                    if (nameBuilder.length() > 0) {
                        TenantStore.saveBundleNames(context, nameBuilder.toString().trim());
                    }
                } else {
                    bundleInfoJson = BundleInfo.toJson(newBundleNames, newBundleInfos);
                }
            } else {
                bundleInfoJson = BundleInfo.toJson(newBundleNames, newBundleInfos);
            }
            // The returned string is the one saved here, which changeBaseAjx hands to the engine.
            TenantStore.saveBundleInfo(context, bundleInfoJson);
            TenantStore.saveEngineVersion(context, engineVersion);
        } else {
            bundleInfoJson = BundleInfo.toJson(bundleNames, bundleInfos);
            LocalStore.saveBundleInfo(context, bundleInfoJson);
            LocalStore.saveEngineVersion(context, engineVersion);
        }
        return bundleInfoJson;
    }

    /**
     * One-app counterpart of cancelUpdate: the waiting caller is dropped, ajxStore stops appending
     * and its queues are emptied, then the load task is cancelled unless it already was.
     */
    public void cancelOneAppUpdate() {
        UpdateTracker.report(13, 0, "web ajx loading cancel", true, requestId);
        pendingCallback = null;
        ajxStore.setAppending(false);
        ajxStore.clearQueues();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel();
        }
    }

    /**
     * init the directories and the stores
     */
    public void init(Context context) {
        // Must run before the methods that touch context, the directories or the two updaters;
        // both updaters are built from the same context as separate objects.
        this.context = context;
        // The diff directory name depends on the tenant id and mode at this moment; getDiffDirPath
        // recomputes it later.
        diffDir = new File(context.getFilesDir(), getDiffDirName());
        diffTmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        ajxCpDiffTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
        patchStore = new BundleUpdater(context);
        ajxStore = new BundleUpdater(context);
    }

    /**
     * Does nothing for a name without an info entry.
     */
    public final void resetBundle(String name) {
        BundleInfo bundleInfo = bundleInfos.get(name);
        if (bundleInfo != null) {
            bundleInfo.reset();
        }
    }

    /**
     * Appends the downloaded patches to the running ajx and rolls back the groups that failed.
     */
    public void appendPatches() {
        // Hands each downloaded patch to the running engine in order. The returned Parcel is
        // rewound and its first boolean read as the outcome; on failure the tasks of the group at
        // the same index are rolled back, through rollbackNew in tenant mode. Both lists are
        // emptied afterwards, failures included. The failure path reads patchGroups at index i, so
        // patchGroups needs an entry for every patch that can fail.
        List<String> patchPaths = this.patchPaths;
        if (patchPaths != null && !patchPaths.isEmpty()) {
            for (int i = 0; i < this.patchPaths.size(); i++) {
                Parcel parcel = AjxFileInfo.addPatchList(this.patchPaths.get(i));
                parcel.reset();
                boolean applied = parcel.readBoolean();
                EventLogger.log("ajxPatchEffect",
                        new StringBuilder()
                        .append("\u70ed\u751f\u6548\u8d44\u6e90\u8ffd\u52a0\u6267\u884c\u72b6\u6001: ")
                        .append(applied ? "\u6210\u529f" : "\u5931\u8d25").toString());
                if (!applied) {
                    List<List<DownloadTask>> patchGroups = this.patchGroups;
                    if (patchGroups != null && !patchGroups.isEmpty() && this.patchGroups.get(i) != null
                            && !this.patchGroups.get(i).isEmpty()) {
                        for (DownloadTask downloadTask : this.patchGroups.get(i)) {
                            if (AppConfig.INSTANCE.isTenantMode()) {
                                downloadTask.rollbackNew();
                                continue;
                            }
                            downloadTask.rollback();
                        }
                    }
                }
            }
            clearPatchList();
        }
    }

    /**
     * Passes the info to the message sender, or remembers it until one is set.
     */
    public void notifyPatchReady(String info) {
        // With a sender the info is sent now and the pending flag cleared; without one only the
        // flag is set, so the passed info is not kept and setMessageSender later sends the
        // rollbackInfo field instead.
        synchronized (lock) {
            if (messageSender != null) {
                messageSender.send(info);
                pendingMessage.set(false);
            } else {
                pendingMessage.set(true);
            }
        }
    }

    /**
     * Puts the engine version and the tenant bundle versions into the request body.
     *
     * @return true if the local bundles are missing and everything has to be downloaded
     */
    public final boolean putNewBundleInfo(JSONObject object) {
        // Builds the tenant request body and tells whether everything has to be downloaded.
        // Outside one-app mode an empty tenant registry, an invalid base directory, the stored
        // reset flag or an outdated base gives empty packages and true; the last two also wipe the
        // base, diff and copy-diff directories first. Otherwise packages lists each bundle's
        // current and base version and false is returned, also when an exception cut the body
        // short.
        try {
            String engine = TextUtils.isEmpty(engineVersion) ? readEngineVersion() : engineVersion;
            Context context = this.context;
            AppConfig config = AppConfig.INSTANCE;
            boolean resetFlag = AjxFileUtils.isFlagSet(TenantStore.getResetFlag(context, config.getTenantId()));
            boolean baseOutdated = AjxFileUtils.isBaseOutdated(getAjxBasePath());
            if (!config.isOneAppMode() && (newBundleInfos.isEmpty() || newBundleNames.isEmpty()
                    || !AjxFileUtils.isDirValid(getAjxBasePath()) || resetFlag || baseOutdated)) {
                if (resetFlag || baseOutdated) {
                    clearTempFiles();
                }
                object.put("engine", engine);
                object.put("packages", new JSONObject());
                object.put("tenantId", config.getTenantId());
                return true;
            }
            JSONObject packages = new JSONObject();
            for (String name : newBundleNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                BundleInfo bundleInfo = newBundleInfos.get(name);
                if (bundleInfo != null && name.equals(bundleInfo.name)) {
                    JSONObject version = new JSONObject();
                    try {
                        version.put("current", bundleInfo.getCurrentVersion());
                        version.put("base", bundleInfo.getBaseVersion());
                        packages.put(name, version);
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
            // Here a missing engine version falls back to the one saved in TenantStore; the asset
            // value computed above is only sent in the full-download body.
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = TenantStore.getEngineVersion(this.context);
            }
            object.put("engine", engineVersion);
            object.put("packages", packages);
            object.put("tenantId", AppConfig.INSTANCE.getTenantId());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /*
     * Loads the bundle names and infos stored before.
     */
    public final boolean restoreFromSp() {
        // Fills the registry of the active mode from saved preferences and tells whether it holds
        // anything. Names are split on ";" with empty parts skipped, so "a;;b" gives [a, b] and
        // ";" gives nothing; they are appended to the current list. True only when the parsed info
        // map is non-empty; the name list may stay filled when false is returned.
        boolean tenantMode = AppConfig.INSTANCE.isTenantMode();
        if (tenantMode) {
            String names = TenantStore.getBundleNames(context);
            if (DebugConfig.isDebug()) {
                String msg = "read the bundle names from sp: " + names;
            }
            if (TextUtils.isEmpty(names)) {
                return false;
            }
            String[] parts = names.split(";");
            if (parts.length <= 0) {
                return false;
            }
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    newBundleNames.add(part);
                }
            }
            if (newBundleNames.isEmpty()) {
                return false;
            }
            String infoStr = TenantStore.getBundleInfo(context);
            if (DebugConfig.isDebug()) {
                String msg = "read the bundle INFO from sp: " + infoStr;
            }
            if (TextUtils.isEmpty(infoStr)) {
                return false;
            }
            BundleInfo.parse(infoStr, newBundleInfos);
            return newBundleInfos.size() > 0;
        }
        String names = LocalStore.getBundleNames(context);
        if (DebugConfig.isDebug()) {
            String msg = "read the bundle names from sp: " + names;
        }
        if (TextUtils.isEmpty(names)) {
            return false;
        }
        String[] parts = names.split(";");
        if (parts.length <= 0) {
            return false;
        }
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                bundleNames.add(part);
            }
        }
        if (bundleNames.isEmpty()) {
            return false;
        }
        String infoStr = LocalStore.getBundleInfo(context);
        if (DebugConfig.isDebug()) {
            String msg = "read the bundle INFO from sp: " + infoStr;
        }
        if (TextUtils.isEmpty(infoStr)) {
            return false;
        }
        BundleInfo.parse(infoStr, bundleInfos);
        return bundleInfos.size() > 0;
    }

    /**
     * Absolute path of diffDir as last set by init or getDiffDirPath, without recomputing the
     * tenant-dependent name.
     */
    public String getDiffPath() {
        return diffDir.getAbsolutePath();
    }

    /**
     * Blocks or unblocks the engine start; a start requested while blocked runs on unblocking.
     */
    public boolean setCancelled(boolean cancelled) {
        // When cancelled is false and the last start did not run, the pages are closed and
        // changeBaseAjx runs with the saved arguments. The flag is stored after that, and the
        // argument is returned unchanged.
        if (!cancelled && !engineStarted) {
            engineStarted = true;
            closeAjxPages();
            changeBaseAjx(oneAppFlag, startCallback, resetRequired);
        }
        this.cancelledFlag = cancelled;
        return cancelled;
    }

    /**
     * One-app check started from ajx. It cancels the default update first and builds the tenant
     * cache on first use. While ajxStore is appending nothing more happens. Otherwise pending
     * appends are restored and the native download page opens: with only_load_no_down 0 plus a
     * server request answered by handleOneAppCheckResponse when putNewBundleInfo asks for a full
     * download, or with 2 and no request when it does not.
     */
    public void checkOneAppUpdate(JsFunctionCallback callback, PageContext pageContext) {
        cancelUpdate();
        if (!initialized) {
            resetNewBundleCache();
        }
        if (!ajxStore.isAppending()) {
            if (!TextUtils.isEmpty(TenantStore.getPendingPatches(context))) {
                ajxStore.restoreAppendState();
            }
            requestId = UpdateTracker.newRequestId();
            // The top page replaces the passed context whenever the stack has one, so the download
            // page opens on top of the current stack.
            PageContext topContext = PageStack.getTopPage();
            if (topContext != null) {
                pageContext = topContext;
            }
            String url = AppConfig.INSTANCE.getServerUrl() + "/api/v1/common/ajx/update/web";
            JSONObject requestInfo = new JSONObject();
            JSONObject bundleInfoJson = new JSONObject();
            if (putNewBundleInfo(bundleInfoJson)) {
                Bundle2 pageBundle = new Bundle2();
                pageBundle.putObject("call_back_info", callback);
                pageBundle.putInt("only_load_no_down", 0);
                pageBundle.putInt("down_files_total", 0);
                pageContext.startPage(NativeDownLoadPage.class, pageBundle);
                try {
                    requestInfo.put("url", url);
                    requestInfo.put("method", "post");
                    requestInfo.put("body", bundleInfoJson);
                    JSONObject aosSignJson = new JSONObject();
                    JSONArray signArray = new JSONArray();
                    signArray.put("_yy_eid");
                    signArray.put("_yy_ts");
                    signArray.put("channel");
                    aosSignJson.put("sign", signArray);
                    requestInfo.put("aosSign", aosSignJson);
                } catch (JSONException ignored) {
                }
                ServiceLocator.get(DownloadService.class).request(requestInfo.toString(),
                        response -> handleOneAppCheckResponse(response));
            } else {
                // State 7 is recorded and the page opens without any server request.
                TenantStore.recordState(7, context, 1);
                Bundle2 pageBundle = new Bundle2();
                pageBundle.putObject("call_back_info", callback);
                pageBundle.putInt("only_load_no_down", 2);
                pageBundle.putInt("down_files_total", 0);
                pageContext.startPage(NativeDownLoadPage.class, pageBundle);
            }
        }
    }

    /**
     * Empties both parallel lists together so their indices stay aligned.
     */
    public void clearPatchList() {
        patchPaths.clear();
        patchGroups.clear();
    }

    /***
     * Clears the diff directory and the matching temporary directory.
     */
    public final void clearDiffDir() {
        // Empties the diff directory, then the temp directory of the active mode: the copy-diff
        // one in tenant mode, the plain diff temp one otherwise.
        File[] files = diffDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils3.delete(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        if (AppConfig.INSTANCE.isTenantMode()) {
            clearCpDiffTmpDir();
        } else {
            clearDiffTmpDir();
        }
    }

    /**
     * Tenant counterpart of updateCheckInterval, with the same ignored cases.
     */
    public void updateNewCheckInterval(DownloadTask task) {
        if (task == null) {
            return;
        }
        if (TextUtils.isEmpty(task.bundleName)) {
            return;
        }
        if (task.checkInterval == -10000L) {
            return;
        }
        BundleInfo bundleInfo = newBundleInfos.get(task.bundleName);
        if (bundleInfo != null) {
            bundleInfo.checkInterval = task.checkInterval;
        }
    }

    /**
     * Switches the base ajx to the stored bundles and starts the engine once it changed.
     */
    public final void changeBaseAjx(boolean isOneApp, LoadCallback callback, boolean changeAjxInfo) {
        // Hands the engine a base directory, the diff directory and a bundle info JSON. One-app
        // mode uses the tenant base directory and reloads bundle_info.json from it;
        // engineBundleInfo.json, written by saveEngineBundleInfo, overrides that info unless
        // ignoreEngineInfo is set or the file is empty. Other modes use the asset base, reloading
        // from assets when changeAjxInfo is set and using readBundleInfo otherwise. With empty
        // info, or a missing one-app base directory, the engine is untouched and the callback
        // never called.
        String infoJson;
        String basePath;
        if (isOneApp) {
            infoJson = AjxFileUtils.readFile(getAjxBasePath() + "/engineBundleInfo.json");
            // Runs even when engineBundleInfo.json wins, so the tenant lists and TenantStore are
            // refreshed from the base directory first and the engine info is then parsed into
            // newBundleInfos.
            String loadedInfo = loadBundleInfo(this.context, true);
            basePath = getInstance().getAjxBasePath();
            if (ignoreEngineInfo || TextUtils.isEmpty(infoJson)) {
                infoJson = loadedInfo;
            } else {
                TenantStore.saveBundleInfo(this.context, infoJson);
                BundleInfo.parse(infoJson, this.newBundleInfos);
            }
        } else {
            String baseDirName = this.baseDirName;
            basePath = baseDirName == null ? "ajx_file_base" : baseDirName;
            if (changeAjxInfo) {
                infoJson = loadBundleInfo(this.context, false);
            } else {
                infoJson = readBundleInfo();
            }
        }
        String bundleInfo = infoJson;
        String baseAjxPath = basePath;
        // getDiffDirPath also reassigns diffDir, so later diff operations follow the current
        // tenant.
        String diffPath = getDiffDirPath();
        if ((!isOneApp || AjxFileUtils.exists(getInstance().getAjxBasePath())) && !TextUtils.isEmpty(bundleInfo)) {
            Ajx.getInstance().changeBaseAjx(new Ajx.OnBaseAjxChangeListener() {
                public AjxFileInfo baseAjx;

                @Override
                public AjxFileInfo getBaseAjx() {
                    // Created on the first request and reused, so repeated getBaseAjx calls return
                    // the same AjxFileInfo; the init mode is set at that moment.
                    if (baseAjx == null) {
                        baseAjx = new AjxFileInfo(baseAjxPath, diffPath, bundleInfo);
                        AjxFileInfo.initMode = AjxFileInfo.FILE_INIT_MODE;
                    }
                    return baseAjx;
                }

                @Override
                public void onAjxChanged() {
                    // In one-app mode the app configuration is read from the new bundle and saved
                    // before startEngine runs, which then reads productId and eid from the
                    // preferences.
                    if (isOneApp) {
                        String appConfig = new String(AjxFileInfo.getFileDataByPath("path://ajx_bundle_driver_resource/saas/const/const_app.json"));
                        AjxUpdateManager.this.saveAppConfig(appConfig, "onAjxChanged");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("changeAjxInfo", changeAjxInfo);
                    ServiceLocator.get(ActivityLifecycleDelegate.class).onPluginEvent(null, "onAjxChanged", bundle);
                    // isOneApp becomes startEngine's page path and changeAjxInfo its
                    // initCacheFlag.
                    AjxUpdateManager.dispatchStartEngine(AjxUpdateManager.this, isOneApp, callback, changeAjxInfo);
                }
            });
        }
    }

    /**
     * False before init has created patchStore.
     */
    public boolean isUpdating() {
        BundleUpdater store = patchStore;
        return store != null && store.isDownloading();
    }

    public List<List<DownloadTask>> getPatchGroups() {
        return patchGroups;
    }

    /**
     * Cancels the default update, then starts with a reset required; the start still waits if
     * cancelledFlag is set.
     */
    public void restart(boolean ignoreEngineInfo, boolean oneAppFlag, LoadCallback callback) {
        cancelUpdate();
        start(ignoreEngineInfo, oneAppFlag, callback, true);
    }

    /**
     * Default counterpart of stopOneAppUpdate: patchStore stops if idle, the load task is
     * cancelled and dropped, and the registry is saved.
     */
    public void stopUpdate() {
        patchStore.stopIfIdle();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel();
            loadTask = null;
        }
        saveBundleNames();
    }

    public void setBaseDirName(String baseDirName) {
        this.baseDirName = baseDirName;
    }

    /**
     * @return true if the bundle is known and its check interval has passed
     */
    public boolean needCheckUpdate(String name) {
        // Tells whether a bundle is due for a check. Unknown names give false and a known name
        // without info gives true. An interval of 0 always gives true, a negative one always
        // false, and a positive one, in seconds, true once that time has passed since
        // lastCheckTime: with 300 and a check 100 000 ms ago, 100 000 < 300 000, so false.
        boolean tenantMode = AppConfig.INSTANCE.isTenantMode();
        BundleInfo bundleInfo;
        if (tenantMode) {
            if (!newBundleNames.contains(name)) {
                return false;
            }
            bundleInfo = newBundleInfos.get(name);
        } else {
            if (!bundleNames.contains(name)) {
                return false;
            }
            bundleInfo = bundleInfos.get(name);
        }
        if (bundleInfo != null) {
            long interval = bundleInfo.checkInterval;
            if (interval != 0L
                    && (interval <= 0L || System.currentTimeMillis() - bundleInfo.lastCheckTime < bundleInfo.checkInterval * 1000L)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the registry of the active mode; null when the name is unknown.
     */
    public BundleInfo getBundleInfo(String name) {
        return AppConfig.INSTANCE.isTenantMode() ? newBundleInfos.get(name) : bundleInfos.get(name);
    }

    /**
     * With the switch on and a real publishOrderId in data (not empty, not "null"), tracks a
     * config_touch event with that id and the request mode; parse errors are only reported.
     */
    public final void reportPublishTouch(String data, String mode) {
        if (UpdateSwitch.isPublishReportEnabled()) {
            try {
                String publishId = new JSONObject(data).optString("publishOrderId");
                if (!TextUtils.isEmpty(publishId) && !"null".equals(publishId)) {
                    JSONObject object = new JSONObject();
                    object.put("publishOrderId", publishId);
                    object.put("requestMode", mode);
                    UpdateTracker.track("ajx_publish", "config_touch", object);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /***
     * Saves the bundle names and infos.
     */
    public final void saveBundleNames() {
        // Tenant mode saves the tenant registry instead; otherwise names with an info entry are
        // saved ";"-joined, followed by the info JSON of both collections.
        if (AppConfig.INSTANCE.isTenantMode()) {
            saveNewBundleState();
        } else {
            StringBuilder builder = new StringBuilder();
            for (String name : bundleNames) {
                if (bundleInfos.get(name) == null) {
                    continue;
                }
                if (builder.length() <= 0) {
                    builder.append(name);
                    continue;
                }
                builder.append(";");
                builder.append(name);
            }
            String names = builder.toString().trim();
            LocalStore.saveBundleNames(context, names);
            String infoStr = BundleInfo.toJson(bundleNames, bundleInfos);
            if (DebugConfig.isDebug()) {
                String msg = " saveToSP : " + infoStr;
            }
            LocalStore.saveBundleInfo(context, infoStr);
        }
    }

    /*
     * Loads the tenant bundle names and infos stored before.
     */
    public final boolean restoreNewFromSp() {
        // Tenant counterpart of restoreFromSp, used whatever the current mode is, with the same
        // splitting and result rules.
        String names = TenantStore.getBundleNames(context);
        if (DebugConfig.isDebug()) {
            String msg = "read the bundle names from sp: " + names;
        }
        if (TextUtils.isEmpty(names)) {
            return false;
        }
        String[] parts = names.split(";");
        if (parts.length <= 0) {
            return false;
        }
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                newBundleNames.add(part);
            }
        }
        if (newBundleNames.isEmpty()) {
            return false;
        }
        String infoStr = TenantStore.getBundleInfo(context);
        if (DebugConfig.isDebug()) {
            String msg = "read the bundle INFO from sp: " + infoStr;
        }
        if (TextUtils.isEmpty(infoStr)) {
            return false;
        }
        BundleInfo.parse(infoStr, newBundleInfos);
        return newBundleInfos.size() > 0;
    }

    public final void resetNewBundle(String name) {
        BundleInfo bundleInfo = newBundleInfos.get(name);
        if (bundleInfo != null) {
            bundleInfo.reset();
        }
    }

    /**
     * Registers the sender under lock; if a notification came earlier, the current rollbackInfo is
     * sent once and the pending flag cleared.
     */
    public void setMessageSender(MessageSender messageSender) {
        synchronized (lock) {
            this.messageSender = messageSender;
            if (pendingMessage.get()) {
                this.messageSender.send(rollbackInfo);
                pendingMessage.set(false);
            }
        }
    }

    /**
     * Forgets the tenant bundles and closes the open ajx and web pages.
     */
    public final void closeAjxPages() {
        // Forgets the tenant registry and finishes every ajx and web view page on the stack with
        // an OK result; other page types stay open.
        newBundleNames.clear();
        newBundleInfos.clear();
        List<Item> pages = PageStack.getItems();
        if (pages != null && !pages.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                Page page = pages.get(i).getPage();
                PageType pageType = page.getPageType();
                if (pageType == PageType.AJX3_PAGE || pageType == PageType.WEB_VIEW_PAGE) {
                    page.setResult(PageResult.ResultType.OK, null);
                    page.finish();
                }
            }
        }
    }

    /**
     * Default mode uses the fixed "ajx_diff"; other modes use "<tenantId>/ajxdiff", e.g.
     * "t1/ajxdiff".
     */
    public String getDiffDirName() {
        AppConfig config = AppConfig.INSTANCE;
        String tenantDirName = config.getTenantId() + "/ajxdiff";
        return config.isDefaultMode() ? "ajx_diff" : tenantDirName;
    }

    /**
     * Stores the app configuration read from the ajx bundle.
     */
    public void saveAppConfig(String json, String from) {
        // Copies fields of the bundle's app JSON into the app preferences; missing keys are stored
        // as "" because optString is used, and empty or unparsable json stores nothing. The switch
        // flag is logged before and the header eid after the copy.
        AppConfig config = AppConfig.INSTANCE;
        ConfigStore preferences = config.getPreferences();
        EventLogger.log("oneAPP", from + " switchFlag:" + TenantStore.getSwitchFlag(context));
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String productId = object.optString("productId");
                String rsaPublicKey = object.optString("netRSAPublicKey");
                String signSalt = object.optString("netSignSalt");
                String eid = object.optString("eid");
                String ename = object.optString("ename");
                String serverHost = object.optString("serverHost");
                String h5Host = object.optString("h5Host");
                String connectionHost = object.optString("connectionHost");
                String name = object.optString("name");
                preferences.putString("scheme", object.optString("schemeProtocol"));
                preferences.putString("productId", productId);
                preferences.putString("netRSAPublicKey", rsaPublicKey);
                preferences.putString("netSignSalt", signSalt);
                preferences.putString("eid", eid);
                preferences.putString("ename", ename);
                preferences.putString("serverHost", serverHost);
                preferences.putString("h5Host", h5Host);
                preferences.putString("connectionHost", connectionHost);
                preferences.putString("name", name);
                EventLogger.log("oneAPP", "HeaderEid: " + config.getHeaderEid());
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Reports state 6 with a null result to the listener, if one is set.
     */
    public void notifyCheckStopped() {
        CheckResultListener listener = this.checkResultListener;
        if (listener != null) {
            listener.onCheckResult(null, 6);
        }
    }

    /**
     * @return the stored bundle info, rebuilt first if the app version changed
     */
    public String readBundleInfo() {
        // Returns the stored bundle info of the active mode. After an app version change the temp
        // diff directory and the stored diff and patch info are cleared, and the registry is
        // restored and merged with the new bundle_info.json. In the default flow ResetHelper may
        // also force a reset to the assets. An empty stored info triggers a full cache rebuild and
        // a second read.
        String infoStr;
        if (AppConfig.INSTANCE.isTenantMode()) {
            if (isAppVersionChanged()) {
                initialized = true;
                clearCpDiffTmpDir();
                TenantStore.saveDiffInfo(context, "");
                TenantStore.savePatchInfo(context, "");
                restoreNewFromSp();
                mergeNewBundleNames(context);
            }
            infoStr = TenantStore.getBundleInfo(context);
            if (TextUtils.isEmpty(infoStr)) {
                resetNewBundleCache();
                infoStr = TenantStore.getBundleInfo(context);
            }
        } else {
            if (isAppVersionChanged()) {
                initialized = true;
                clearDiffTmpDir();
                LocalStore.saveDiffInfo(context, "");
                LocalStore.savePatchInfo(context, "");
                restoreFromSp();
                mergeBundleNames(context);
            }
            // A custom base directory adds its own reset condition; the default base depends only
            // on shouldReset.
            if (ResetHelper.shouldReset() || baseDirName != null && ResetHelper.shouldResetCustomBase()) {
                resetToAssets();
            }
            infoStr = LocalStore.getBundleInfo(context);
            if (TextUtils.isEmpty(infoStr)) {
                resetBundleCache();
                infoStr = LocalStore.getBundleInfo(context);
            }
        }
        return infoStr;
    }

    /**
     * Rolls the bundles named in the rollback info back to their previous or base version.
     */
    public void handleRollback(String rollbackInfo, String groups) {
        // Rolls back the bundles named in the rollback JSON, all or nothing. The first group's
        // bundles go to RollbackParser with them. Each item needs a current task and a known
        // default-flow bundle; no target means back to base with the current task; a target must
        // be valid and differ in patchInfo. Any violation empties the list, so one good item plus
        // one whose target repeats the current patch applies nothing. Nothing happens while the
        // switch is off.
        if (!UpdateSwitch.isRollbackEnabled()) {
            return;
        }
        try {
            // Stored before parsing, so the message sender later receives this info even when the
            // rollback itself is not applied.
            this.rollbackInfo = rollbackInfo;
            JSONObject object = new JSONObject(rollbackInfo);
            String groupBundles = null;
            if (groups != null && !TextUtils.isEmpty(groups) && !"null".equals(groups)) {
                JSONArray array = new JSONArray(groups);
                if (array.length() > 0) {
                    String first = array.getString(0);
                    if (!TextUtils.isEmpty(first)) {
                        JSONObject group = new JSONObject(first);
                        if (group.has("bundles")) {
                            groupBundles = group.getString("bundles");
                        }
                    }
                }
            }
            List<RollbackItem> items = RollbackParser.parse(context, object.getString("bundles"), groupBundles);
            if (items != null && !items.isEmpty()) {
                List<DownloadTask> tasks = new ArrayList<>();
                for (RollbackItem item : items) {
                    String name = item.bundleName;
                    DownloadTask current = item.current;
                    if (current == null) {
                        tasks.clear();
                        break;
                    }
                    if (bundleInfos.get(name) == null) {
                        tasks.clear();
                        break;
                    }
                    DownloadTask target = item.target;
                    if (target == null) {
                        current.rollbackToBase = true;
                        tasks.add(current);
                        continue;
                    }
                    if (!target.isValid() || target.patchInfo.equals(current.patchInfo)) {
                        tasks.clear();
                        break;
                    }
                    tasks.add(target);
                }
                if (tasks.size() > 0) {
                    PatchApplier.getInstance().apply(tasks);
                }
                return;
            }
        } catch (JSONException e) {
        }
    }

    public void setCheckResultListener(CheckResultListener checkResultListener) {
        this.checkResultListener = checkResultListener;
    }

    /**
     * Returns the default flow to the asset base: diff paths are refreshed, both diff directories
     * emptied and bundle_info.json reloaded from the assets into the registry.
     */
    public final void resetToAssets() {
        updateBundlePaths();
        clearDiffTmpDir();
        clearDiffDir();
        loadBundleInfo(context, false);
    }

    /**
     * Recomputes the diff directory from the current tenant and mode, stores it in diffDir and
     * returns its absolute path.
     */
    public String getDiffDirPath() {
        String path = context.getFilesDir() + "/" + getDiffDirName();
        return (diffDir = new File(path)).getAbsolutePath();
    }

    /**
     * Deletes the files and subfolders inside the directory but keeps it; a missing directory
     * lists as null and is skipped.
     */
    public final void clearDiffTmpDir() {
        File[] files = diffTmpDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils3.delete(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * One-app mode stores the tenant info JSON in TenantStore, where loadBundleInfo reads it back;
     * otherwise it is written to engineBundleInfo.json in the base directory only when
     * engineUpdated is set, which changeBaseAjx reads.
     */
    public final void saveEngineBundleInfo(boolean oneAppMode, boolean engineUpdated) {
        String infoStr = BundleInfo.toJson(newBundleNames, newBundleInfos);
        if (oneAppMode) {
            TenantStore.saveOneAppBundleInfo(context, infoStr);
        } else if (engineUpdated) {
            AjxFileUtils.writeFile(infoStr, getAjxBasePath() + "/engineBundleInfo.json");
        }
    }

    /**
     * Starts the engine unless the start is blocked; a blocked start runs in setCancelled.
     */
    public void start(boolean ignoreEngineInfo, boolean oneAppFlag, LoadCallback startCallback, boolean resetRequired) {
        // Saves the start arguments and switches the base ajx now unless cancelledFlag holds it
        // back, in which case setCancelled(false) runs the switch later. ResetHelper is
        // initialised only for non-one-app starts.
        if (!oneAppFlag) {
            ResetHelper.init(context);
        }
        // Cleared before the block check so a held-back start stays detectable by setCancelled.
        engineStarted = false;
        this.resetRequired = resetRequired;
        this.oneAppFlag = oneAppFlag;
        this.startCallback = startCallback;
        this.ignoreEngineInfo = ignoreEngineInfo;
        if (!cancelledFlag) {
            engineStarted = true;
            closeAjxPages();
            changeBaseAjx(oneAppFlag, startCallback, resetRequired);
        }
    }

    /**
     * One-app counterpart of stopUpdate: a running append is cancelled, the load task cancelled
     * and dropped, and the tenant registry saved.
     */
    public void stopOneAppUpdate() {
        ajxStore.cancelAppendIfRunning();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel();
            loadTask = null;
        }
        saveNewBundleState();
    }

    /**
     * Same emptying rule as clearDiffTmpDir, applied to the copy-diff temp directory.
     */
    public final void clearCpDiffTmpDir() {
        File[] files = ajxCpDiffTmpDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils3.delete(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * Records finished default-flow downloads. A null list posts state "0", an empty one "1".
     * Named tasks create or update their BundleInfo with patch, interval and one shared timestamp;
     * unlike addDownloadedPatches, no bundle is reset first. Then the waiting caller is answered,
     * the registry saved, the publish id cached, downloadInfo replaced and state "2" posted. A
     * null or empty list fails the waiting caller and still saves.
     */
    public void handleDownloadResult(List<DownloadTask> downloadTasks) {
        if (downloadTasks == null) {
            getInstance().postDelayedState("0");
        } else {
            if (downloadTasks.size() <= 0) {
                getInstance().postDelayedState("1");
            }
        }
        if (downloadTasks != null && downloadTasks.size() > 0) {
            StringBuilder fileNames = new StringBuilder();
            StringBuilder fileVersions = new StringBuilder();
            long time = System.currentTimeMillis();
            boolean success = false;
            for (DownloadTask downloadTask : downloadTasks) {
                if (TextUtils.isEmpty(downloadTask.bundleName)) {
                    continue;
                }
                fileNames.append(downloadTask.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(downloadTask.bundleName)).append(";");
                fileVersions.append(downloadTask.bundleName).append(":").append(downloadTask.version).append(";");
                // Set at the first named task, so only a list of nameless tasks reaches onFailed.
                success = true;
                if (!bundleNames.contains(downloadTask.bundleName)) {
                    bundleNames.add(downloadTask.bundleName);
                    BundleInfo bundleInfo = new BundleInfo(downloadTask.bundleName, "", downloadTask.env);
                    bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                    if (downloadTask.checkInterval != -10000L) {
                        bundleInfo.checkInterval = downloadTask.checkInterval;
                    } else {
                        bundleInfo.checkInterval = -1L;
                    }
                    bundleInfo.lastCheckTime = time;
                    bundleInfos.put(downloadTask.bundleName, bundleInfo);
                } else {
                    BundleInfo bundleInfo = bundleInfos.get(downloadTask.bundleName);
                    if (bundleInfo != null) {
                        bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                        if (downloadTask.checkInterval != -10000L) {
                            bundleInfo.checkInterval = downloadTask.checkInterval;
                        }
                        bundleInfo.lastCheckTime = time;
                    } else {
                        bundleInfo = new BundleInfo(downloadTask.bundleName, "", downloadTask.env);
                        bundleInfo.setPatch(downloadTask.patchInfo, downloadTask.patchPath);
                        if (downloadTask.checkInterval != -10000L) {
                            bundleInfo.checkInterval = downloadTask.checkInterval;
                        } else {
                            bundleInfo.checkInterval = -1L;
                        }
                        bundleInfo.lastCheckTime = time;
                        bundleInfos.put(downloadTask.bundleName, bundleInfo);
                    }
                }
            }
            if (fileNames.length() > 0) {
                UpdateTracker.report(10, 0, fileNames.toString(), pendingCallback != null, requestId);
            }
            if (pendingCallback != null) {
                if (success) {
                    pendingCallback.onSuccess();
                } else {
                    pendingCallback.onFailed();
                }
                pendingCallback = null;
            }
            saveBundleNames();
            // Caching the publish id lets isSamePublish drop the next reply that carries the same
            // id.
            cachePublishId = patchStore.lastPublishOrderId;
            downloadInfo = fileVersions.toString();
            getInstance().postDelayedState("2");
        } else {
            if (pendingCallback != null) {
                pendingCallback.onFailed();
                pendingCallback = null;
            }
            saveBundleNames();
        }
    }

    /**
     * Compares the stored app version with the installed one.
     *
     * @return true if the app was updated since the bundles were stored
     */
    public final boolean isAppVersionChanged() {
        try {
            int savedCode = LocalStore.getSavedVersionCode(context);
            String savedName = LocalStore.getSavedVersionName(context);
            // The saved code is recorded to TenantStore before the comparison.
            TenantStore.recordVersion(2, context, savedCode);
            int versionCode = LocalStore.getVersionCode();
            String versionName = LocalStore.getVersionName();
            if (savedCode == versionCode && savedName.equals(versionName)) {
                return false;
            }
            LocalStore.saveVersionCode(context, versionCode);
            LocalStore.saveVersionName(context, versionName);
            return true;
        } catch (ClassCastException e) {
            // older installs stored the version as a dotted string
            String savedVersion = LocalStore.getSavedVersion(context);
            if (savedVersion.contains(".")) {
                String[] parts = savedVersion.split("\\.");
                savedVersion = parts.length == 4 ? parts[0] + parts[1] + parts[2] : "0";
            }
            int parsedVersion = Integer.parseInt(savedVersion);
            TenantStore.recordVersion(3, context, parsedVersion);
            int versionCode = LocalStore.getVersionCode();
            if (parsedVersion == versionCode) {
                return false;
            }
            LocalStore.saveVersionCode(context, versionCode);
            LocalStore.saveVersionName(context, LocalStore.getVersionName());
            return true;
        }
    }

    /**
     * Passes the download state to ajx.
     */
    public static class UpdateHandler extends Handler {
        /**
         * Keeps no reference to the manager; the implicit Handler() call binds it to the looper of
         * the thread that constructs the manager.
         */
        public UpdateHandler(AjxUpdateManager ajxUpdateManager) {
        }

        /**
         * Sends ajx a download_patch_state message with the flag as type and downloadInfo as
         * downloadVersion, whatever the message's what value is. downloadInfo is read at delivery,
         * 10 s after posting, so a newer batch recorded meanwhile replaces it.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", msg.obj.toString());
                object.put("downloadVersion", AjxUpdateManager.getDownloadInfo());
                // Only the completion flag "2" is also written to the event log.
                if (TextUtils.equals("2", msg.obj.toString())) {
                    EventLogger.log("ajxPatchEffect",
                            "\u8d44\u6e90\u4e0b\u8f7d\u5b8c\u6210\u72b6\u6001\u5df2\u540c\u6b65ajx: "
                            + msg.obj.toString());
                }
                Ajx.getInstance().postModuleMessageToAjx("download_patch_state", object.toString());
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Receives check outcomes with a numeric state: 2, 3 and 4 come from
     * handleOneAppCheckResponse, 6 with a null result from notifyCheckStopped.
     */
    public interface CheckResultListener {
        void onCheckResult(CheckResult result, int state);
    }

    /**
     * callback of the engine start
     */
    public interface LoadCallback {
        void onFailed();

        void onSuccess();
    }

    /**
     * Answer of checkUpdateWithCallback; null means ajxStore still had appends pending and no
     * request was sent.
     */
    public interface ResultCallback {
        void onResult(CheckResult result);
    }

    /**
     * result listener for the manual check
     */
    public interface ResultListener {
        void onFailed();

        void onSuccess();
    }

    /**
     * Holder whose static field creates the manager on the first access through getInstance.
     */
    public static class SingletonHolder {
        public static final AjxUpdateManager INSTANCE = new AjxUpdateManager();

        public static AjxUpdateManager getInstance() {
            return INSTANCE;
        }
    }
}

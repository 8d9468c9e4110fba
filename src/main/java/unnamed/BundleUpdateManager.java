/*
 * Keeps the local record of script bundles and their downloaded patches, asks a patch-update
 * service what to fetch, and hands the resulting base and patch layout to the Ajx engine. It runs
 * in two modes chosen by AppEnv.isOneApp. One-app mode uses bundleNames/bundleInfos, OneAppPrefs
 * and a per-tenant base directory; the other mode uses legacyBundleNames/legacyBundleInfos,
 * BundlePrefs and assets. checkUpdate and downloadAndLoad build a request body from the recorded
 * versions, send it through HttpService and pass the answer to a BundleStore, and finished
 * downloads come back through onPatchListReady, onBundleListReady and the rollback variants, which
 * fold patches into the maps and persist them. initImpl must run first, and only deliverPublishId
 * and setPatchListener take a lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.utils.io.FileUtil;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;
import com.valdevia.multicloud.api.bean.ApiRequestConfig;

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

public class BundleUpdateManager {
    /**
     * Semicolon-terminated "name:version;" pairs from the last finished download; for example,
     * patches for a at 3 and b at 5 give "a:3;b:5;". UpdateHandler posts this value to the engine
     * with every state message, and because it is static it is shared across the process rather
     * than held per instance.
     */
    public static String downloadVersion = "";
    /**
     * Receives the step codes from handleBundleUpdateResponse and notifyUpdateCanceled. It must be
     * set through setUpdateCallback before downloadAndLoad, because handleBundleUpdateResponse
     * calls it without a null check.
     */
    public UpdateResultCallback updateCallback;
    /**
     * Engine version taken from the latest parsed bundle_info.json; while it is empty, the request
     * builders fall back to the asset value or the stored value.
     */
    public String engineVersion;
    /**
     * Time in milliseconds at which checkUpdate last started a check; compared with
     * minCheckInterval to throttle mode "2" calls.
     */
    public long lastCheckTime;
    /**
     * Patch directory under the app files dir; set by initImpl and reassigned by getPatchDirPath,
     * which recomputes it from the tenant id current at that moment.
     */
    public File bundleDir;
    /**
     * Store for full one-app bundle updates, driven by downloadAndLoad, fetchUpdateInfo,
     * stopBundleDownload and cancelAllLoading.
     */
    public BundleStore bundleStore;
    /**
     * Publish order id of the last applied patch set, copied from patchStore in onPatchListReady;
     * checkPublishId compares each new response against it.
     */
    public volatile String cachePublishId;
    /**
     * Store for the incremental checks started by checkUpdate; isBundleReady and the checkUpdate
     * throttle read its downloading state.
     */
    public BundleStore patchStore;
    /**
     * Receives the rollback JSON; written and read only inside synchronized(lock), together with
     * pendingPublishFlag.
     */
    public volatile RollbackListener patchListener;
    /**
     * Raw rollback JSON kept by processRollbackInfo; the rollback completion methods and
     * setPatchListener forward this exact string.
     */
    public String rollbackInfo;
    public DownloadTask downloadTask;
    public Context context;
    public File tmpDiffDir;
    public File tmpCpDiffDir;
    public LoadCallback loadCallback;
    /**
     * Legacy-mode bundle record. The list fixes the order used for requests and persistence, while
     * the map holds the info for each name; a listed name without a map value is left out when
     * names are joined.
     */
    public HashMap<String, BundleInfo> legacyBundleInfos = new HashMap<>();
    public List<String> legacyBundleNames = new ArrayList<>();
    /**
     * One-app counterparts of the two legacy collections, filled from OneAppPrefs, the tenant base
     * directory or completed downloads.
     */
    public HashMap<String, BundleInfo> bundleInfos = new HashMap<>();
    public List<String> bundleNames = new ArrayList<>();
    /**
     * Set by the init and prepare paths once state is loaded, so checkUpdate and downloadAndLoad
     * do not reinitialize on every call; nothing in this class sets it back to false.
     */
    public boolean checkingUpdate = false;
    public boolean engineReady = false;
    public boolean forceReload = false;
    public boolean oneAppPending = false;
    public boolean oneAppStarted = false;
    public boolean initDone = false;
    public boolean cacheCleared = false;
    /**
     * Index-aligned queues read by applyPatches: patchLists.get(i) holds the patches for
     * patchBundleNames.get(i), so both must be filled in step and are cleared together by
     * clearPatchCaches.
     */
    public List<String> patchBundleNames = new ArrayList<>();
    public List<List<BundlePatch>> patchLists = new ArrayList<>();
    /**
     * Set when rollback info arrives before any listener exists, so that setPatchListener can
     * replay it later.
     */
    public AtomicBoolean pendingPublishFlag = new AtomicBoolean(false);
    public final Object lock = new Object();
    /**
     * Asset directory that replaces the default "ajx_file_base" for bundle_info.json and base
     * files; null means the default is used.
     */
    public String baseDirName = null;
    /**
     * Checked together with patchStore's downloading state before checkUpdate starts a request,
     * and before a throttled call decides whether to resume cached data.
     */
    public boolean patchCheckPending = false;
    /**
     * One-shot listener for the next completed patch list; the completion methods call it once and
     * then null it, and the cancel methods null it without calling it.
     */
    public PublishListener resultListener = null;
    /**
     * Correlation id created for each request and passed to every UpdateTracker record that
     * belongs to that request.
     */
    public String requestId = "";
    /**
     * startFromEngine, loadCallback and autoLoad remember the arguments of the last startUpdate,
     * so setOneAppFlag can replay loadAjxBase with them later.
     */
    public boolean startFromEngine = false;
    public boolean bundleLoaded = false;
    /**
     * False only between a startUpdate that deferred its load, because bundleLoaded was true, and
     * the setOneAppFlag(false) call that then performs the load.
     */
    public boolean needsInit = true;
    public boolean autoLoad = true;
    /**
     * Built while the singleton is constructed. The implicit no-argument Handler constructor binds
     * it to the Looper of the thread that first touches getInstance, and that thread must have a
     * Looper.
     */
    public UpdateHandler messageHandler = new UpdateHandler(this);

    /**
     * Holder class: the JVM initializes it, and so builds the single instance, on the first call
     * to getInstance.
     */
    public static class InstanceHolder {
        public static final BundleUpdateManager INSTANCE = new BundleUpdateManager();

        public static BundleUpdateManager getInstance() {
            return INSTANCE;
        }
    }

    public static String getDownloadVersion() {
        return downloadVersion;
    }

    /**
     * Turns a rollback instruction into downloads. rollbackInfo's "bundles" value is parsed
     * together with an optional policy, which is the "bundles" value inside the first element of
     * the groups array; that element is itself a JSON string. For each pair, a missing rollback
     * patch means the current patch is queued with rollbackToBase set; otherwise the rollback
     * patch is queued. For example, a (current a2, rollback a1) and b (current b2, none) queue a1
     * and a flagged b2. Any JSONException ends the method silently.
     */
    public void processRollbackInfo(String rollbackInfo, String groups) {
        if (!UpdateSwitches.isRollbackEnabled()) {
            return;
        }
        try {
            // Stored before parsing; the rollback completion methods later deliver this exact
            // string to the listener.
            this.rollbackInfo = rollbackInfo;
            JSONObject rollbackObj = new JSONObject(rollbackInfo);
            String patchPolicy = null;
            // groups may arrive as null, as an empty string or as the literal text "null"; in each
            // case the policy stays null.
            if (groups != null && !TextUtils.isEmpty(groups) && !"null".equals(groups)) {
                JSONArray groupsArray = new JSONArray(groups);
                if (groupsArray.length() > 0) {

                    String exec = groupsArray.getString(0);
                    if (!TextUtils.isEmpty(exec)) {
                        JSONObject jsonObject = new JSONObject(exec);
                        if (jsonObject.has("bundles")) {
                            patchPolicy = jsonObject.getString("bundles");
                        }
                    }
                }
            }
            String bundles = rollbackObj.getString("bundles");

            List<PatchPair> patchList = BundleConfigParser.parseBundles(context, bundles, patchPolicy);
            if (patchList != null && !patchList.isEmpty()) {
                List<BundlePatch> out = new ArrayList<>();
                for (PatchPair pair : patchList) {
                    String key = pair.bundleName;
                    BundlePatch patch = pair.currentPatch;
                    // The batch is all-or-nothing. A pair without a current patch, or for a bundle
                    // missing from the active mode's bundle infos, empties it and nothing is downloaded.
                    if (patch == null) {
                        out.clear();
                        break;
                    }
                    if (getBundleInfo(key) == null) {
                        out.clear();
                        break;
                    }
                    BundlePatch patch2 = pair.rollbackPatch;
                    if (patch2 == null) {
                        patch.rollbackToBase = true;
                        out.add(patch);
                    } else {
                        // A rollback patch that is invalid, or that names the same file as the
                        // current patch, also empties the whole batch.
                        if (!patch2.isValid() || patch2.fileName.equals(patch.fileName)) {
                            out.clear();
                            break;
                        }
                        out.add(patch2);
                    }
                }

                // Only a complete, non-empty batch reaches the dispatcher.
                if (out.size() > 0) {
                    BundleDispatcher.getInstance().downloadPatches(out);
                }
            }
        } catch (JSONException ignored) {
        }
    }


    /**
     * Handles the answer to checkUpdate. A non-200 status or any exception schedules a "1" state
     * message. When the data carries a non-empty rollbackInfo with bundles, the rollback path runs
     * instead of a normal update. Otherwise the data goes to patchStore, unless its publish order
     * id equals the cached one, in which case nothing is downloaded or reported.
     */
    private void handleCheckUpdateResponse(String requestMode, HttpResponse response) {
        int statusCode = response.getCode();
        if (statusCode != 200) {
            sendDelayedMessage("1");
            UpdateTracker.log(11, -1, "check update error ", false, this.requestId);
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(response.getBody());
            // optString yields an empty string when "data" is absent, and that skips all handling
            // without sending any state message.
            String data = responseObj.optString("data");

            if (!TextUtils.isEmpty(data)) {
                JSONObject dataObj = new JSONObject(data);
                boolean rollbackApplied = false;
                //检查回滚
                if (dataObj.has("rollbackInfo")) {
                    String rollbackStr = dataObj.getString("rollbackInfo");
                    if (!TextUtils.isEmpty(rollbackStr) && !"null".equals(rollbackStr)) {
                        // Here rollbackInfo must be a JSON object. If the "groups" key is missing,
                        // the next call throws a JSONException, and the outer catch turns it into
                        // a "1" message.
                        JSONArray bundlesArr = dataObj.getJSONObject("rollbackInfo").optJSONArray("bundles");
                        if (bundlesArr != null && bundlesArr.length() > 0) {
                            processRollbackInfo(dataObj.getString("rollbackInfo"), dataObj.getString("groups"));
                            rollbackApplied = true;
                        }
                    }
                }
                // Runs only when rollback did not take over and checkPublishId reports a new id.
                if (!rollbackApplied && !checkPublishId(dataObj)) {
                    patchStore.applyUpdate(data, false);
                    JSONObject info = UpdateTracker.buildInfo(data, true, false);
                    UpdateTracker.logWithInfo(16, 0, "check update for bundle update", false, requestId, info);
                    reportPublishOrder(data, requestMode);
                }
            }
        } catch (Exception e) {
            sendDelayedMessage("1");
        }
    }

    /**
     * Emits a "config_touch" tracking event carrying the publish order id and request mode. It
     * does so only when the switch is on and the id is neither empty nor the literal "null".
     * Errors go to ErrorReporter.
     */
    public final void reportPublishOrder(String data, String requestMode) {
        if (UpdateSwitches.isPublishReportEnabled()) {
            try {
                JSONObject dataObj = new JSONObject(data);
                String publishOrderId = dataObj.optString("publishOrderId");
                if (!TextUtils.isEmpty(publishOrderId) && !"null".equals(publishOrderId)) {
                    JSONObject params = new JSONObject();
                    params.put("publishOrderId", publishOrderId);
                    params.put("requestMode", requestMode);
                    UpdateTracker.track("ajx_publish", "config_touch", params);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    public List<List<BundlePatch>> getPatchLists() {
        return patchLists;
    }

    /**
     * True only when the switch is on and newPublishId is non-empty, not "null", and equal to
     * cachePublishId. For example, with the cache at "p7", a response of "p7" gives true and "p8"
     * gives false.
     */
    public final boolean isCachedPublishId(String newPublishId) {
        return UpdateSwitches.isPublishIdCheckEnabled() && !TextUtils.isEmpty(newPublishId) && !"null".equals(newPublishId) && cachePublishId.equals(newPublishId);
    }

    /**
     * Relays delayed state messages to the engine. The message's obj is the type string set by
     * sendDelayedMessage, and it is sent as "download_patch_state" together with the current
     * downloadVersion. The constructor keeps no reference to the manager, so state is read through
     * the static getter.
     */
    public static class UpdateHandler extends Handler {
        public UpdateHandler(BundleUpdateManager ctrl) {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                JSONObject params = new JSONObject();
                params.put("type", msg.obj.toString());
                params.put("downloadVersion", BundleUpdateManager.getDownloadVersion());
                // Type "2" is also written to the remote log before posting.
                if (TextUtils.equals("2", msg.obj.toString())) {
                    RemoteLog.log("ajxPatchEffect", "资源下载完成状态已同步ajx: " + msg.obj.toString());
                }
                Ajx.getInstance().postModuleMessageToAjx("download_patch_state", params.toString());
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    public static BundleUpdateManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Must run before the methods that use context, directories or stores, since all of them are
     * null until here. bundleDir uses the tenant id current at this call, and getPatchDirPath
     * recomputes it later. The two BundleStore instances are separate: patchStore serves
     * checkUpdate and bundleStore serves the full-load paths.
     */
    public void initImpl(Context ctx) {
        context = ctx;
        bundleDir = new File(ctx.getFilesDir(), getAjxDiffDir());
        tmpDiffDir = new File(ctx.getCacheDir(), "ajx_diff_tmp");
        tmpCpDiffDir = new File(ctx.getCacheDir(), "ajx_cp_diff_tmp");
        patchStore = new BundleStore(ctx);
        bundleStore = new BundleStore(ctx);
    }

    /**
     * Points each one-app info at the patch directory, in name order; names without info are
     * skipped. updateLegacyBundleFilePaths does the same for the legacy collections.
     */
    public final void updateBundleFilePaths() {
        for (String key : bundleNames) {
            BundleInfo info = bundleInfos.get(key);
            if (info != null) {
                info.attachPatchDir(bundleDir.getAbsolutePath());
            }
        }
    }

    public final void updateLegacyBundleFilePaths() {
        for (String key : legacyBundleNames) {
            BundleInfo info = legacyBundleInfos.get(key);
            if (info != null) {
                info.attachPatchDir(bundleDir.getAbsolutePath());
            }
        }
    }


    /**
     * Empties tmpDiffDir but keeps the directory itself. A missing directory gives a null listing,
     * and then nothing happens.
     */
    public final void deleteBundleFiles() {
        File[] files = tmpDiffDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileHelper.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * Rebuilds the legacy record from the shipped assets. Paths are reattached, the temporary and
     * patch directories are emptied, and then loadBundleInfo(false) reparses the asset config and
     * persists it.
     */
    public final void resetLegacyBundles() {
        updateLegacyBundleFilePaths();
        deleteBundleFiles();
        clearTmpDirs();
        loadBundleInfo(context, false);
    }


    /**
     * Finishes a start after the engine switched its base. In one-app mode, onLoadFailed is called
     * when the stored productId is empty or the stored "eid" differs from the tenant id; otherwise
     * the start succeeds, oneAppStarted takes oneAppPending and the start is marked done. Outside
     * one-app mode it succeeds, and a config update marks the start as done. Every path except the
     * empty-productId return clears oneAppPending and writes a summary to the remote log.
     */
    public final void applyStartState(boolean isTypeOneApp, LoadCallback callback, boolean isConfigUpdate) {
        if (isTypeOneApp) {
            SharedPreferences prefs = AppEnv.INSTANCE.getPreferences();
            String productId = prefs.getString("productId", "");
            if (TextUtils.isEmpty(productId)) {
                OneAppPrefs.recordState(8, context, -1);
                callback.onLoadFailed();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("productId", prefs.getString("productId", ""));
            ServiceLocator.get(AgreementService.class).notifyEvent(AppEnv.INSTANCE.getAppContext(), "onAjxChanged2SetProductId", bundle);
            // The tenant id must equal the "eid" saved by saveHeaderConfig; a mismatch fails the
            // load but still clears oneAppPending below.
            if (!TextUtils.equals(AppEnv.INSTANCE.getTenantId(), prefs.getString("eid", ""))) {
                OneAppPrefs.recordState(9, context, -1);
                callback.onLoadFailed();
            } else {
                oneAppStarted = oneAppPending;
                callback.onLoadSuccess();
                OneAppPrefs.setStartDone(context, true);
                SessionSync.INSTANCE.sync(AppEnv.INSTANCE.getAccountId(), AppEnv.INSTANCE.getAccountId());
                ServiceLocator.get(AgreementService.class).notifyEvent(AppEnv.INSTANCE.getAppContext(), "onAjxChanged2checkAdUpdate", null);
            }
        } else {
            callback.onLoadSuccess();
            if (isConfigUpdate) {
                oneAppStarted = true;
                OneAppPrefs.setStartDone(context, true);
            }
            SessionSync.INSTANCE.sync(AppEnv.INSTANCE.getAccountId(), AppEnv.INSTANCE.getAccountId());
        }
        this.oneAppPending = false;
        JSONObject startInfo = new JSONObject();
        try {
            startInfo.put("type", isTypeOneApp);
            startInfo.put("switchFlag", OneAppPrefs.getSwitchFlag(context));
            startInfo.put("headerid", AppEnv.INSTANCE.getHeaderId());
            startInfo.put("yyEid", AppEnv.INSTANCE.getTenantId());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        RemoteLog.log("oneAPP", "startDone: " + startInfo.toString());
    }


    /**
     * Fills the request body for checkUpdate. In one-app mode buildRequestPayload writes the body,
     * and its return value is dropped. Otherwise each legacy name with a matching info adds
     * "name": {"current", "base"} to packages; names that are empty, absent from the map, or whose
     * info carries a different name are skipped. With no legacy state, packages is written empty,
     * and checkUpdate then stops before sending.
     */
    public final void buildEngineInfo(JSONObject json) {
        try {
            String version;
            // Falls back to the engine version inside the default asset config when none is cached
            // yet.
            if (TextUtils.isEmpty(engineVersion)) {
                version = readEngineVersionFromAsset();
            } else {
                version = engineVersion;
            }

            JSONObject packages = new JSONObject();
            // 若启用 OneAPP，则交给 OneAPP 处理
            if (AppEnv.INSTANCE.isOneApp()) {
                buildRequestPayload(json);
                return;
            }

            // 若旧版本 Bundle 信息为空，则返回空 packages
            if (legacyBundleInfos.isEmpty() || legacyBundleNames.isEmpty()) {
                json.put("engine", version);
                json.put("packages", new JSONObject());
                return;
            }
            // 构建 packages 数据
            for (String bundleName : legacyBundleNames) {
                if (TextUtils.isEmpty(bundleName)) continue;
                BundleInfo info = legacyBundleInfos.get(bundleName);
                if (info == null || !bundleName.equals(info.name)) continue;

                JSONObject pkgInfo = new JSONObject();
                try {
                    pkgInfo.put("current", info.getCurrentVersion());
                    pkgInfo.put("base", info.getBaseVersion());
                    packages.put(bundleName, pkgInfo);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }

            // 添加元数据到 JSON
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = version;
            }
            json.put("engine", engineVersion);
            json.put("packages", packages);

            // 若 OneAPP 开启，添加租户 ID
            if (AppEnv.INSTANCE.isOneApp()) {
                json.put("tenantId", AppEnv.INSTANCE.getTenantId());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    /**
     * Restores one-app names and infos from OneAppPrefs. Names are split on ";" and empty pieces
     * are dropped, so "a;;b" adds a and b. Returns true only when the info map ends up non-empty.
     * Names appended before a false return stay in the list, and everything is appended to what
     * the collections already hold.
     */
    public final boolean loadBundleNamesFromPrefs() {
        String namesStr = OneAppPrefs.getBundleNames(context);
        if (DebugLog.isEnabled()) {
            String logMsg = "read the bundle names from sp: " + namesStr;
        }

        if (TextUtils.isEmpty(namesStr)) return false;

        String[] nameArray = namesStr.split(";");
        if (nameArray.length <= 0) return false;

        for (String name : nameArray) {
            if (!TextUtils.isEmpty(name)) {
                bundleNames.add(name);
            }
        }
        if (bundleNames.isEmpty()) return false;

        String infoStr = OneAppPrefs.getBundleInfo(context);
        if (DebugLog.isEnabled()) {
            String logMsg = "read the bundle INFO from sp: " + infoStr;
        }
        if (TextUtils.isEmpty(infoStr)) return false;

        BundleInfo.fromJson(infoStr, bundleInfos);
        return bundleInfos.size() > 0;
    }


    /**
     * Reports whether the app version differs from the one stored with the bundle record. On the
     * normal path the codes are compared first, and equal codes still count as a change when the
     * names differ. This path writes nothing back.
     */
    public final boolean isEngineVersionChanged() {
        try {
            int storedVersion = BundlePrefs.getVersionCode(context);
            String storedEngine = BundlePrefs.getVersionName(context);

            OneAppPrefs.recordVersion(2, context, storedVersion);

            int currentVersion = BundlePrefs.getCurrentVersionCode();
            String currentEngine = BundlePrefs.getCurrentVersionName();

            if (storedVersion == currentVersion) {
                return !storedEngine.equals(currentEngine);
            }
            return true;
        } catch (ClassCastException e) {
            // older installs stored the version as a dotted string
            String storedVersion = BundlePrefs.getVersionString(context);
            if (storedVersion.contains(".")) {
                String[] parts = storedVersion.split("\\.");
                storedVersion = parts.length == 4 ? parts[0] + parts[1] + parts[2] : "0";
            }
            int versionValue = Integer.parseInt(storedVersion);
            OneAppPrefs.recordVersion(3, context, versionValue);

            int currentVersion = AppVersion.getVersionCode();
            if (versionValue == currentVersion) {
                return false;
            }
            // Only this fallback path writes the current version code and name back to
            // BundlePrefs.
            BundlePrefs.setVersionCode(context, currentVersion);
            BundlePrefs.setVersionName(context, AppVersion.getVersionName());
            return true;
        }
    }

    /**
     * Outcome of a base switch, reported by applyStartState.
     */
    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    /**
     * Result type of resultListener, resolved once by the patch completion methods.
     */
    public interface PublishListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Progress channel for full loads; step 6 arrives with a null result from
     * notifyUpdateCanceled.
     */
    public interface UpdateResultCallback {
        void onUpdateStep(UpdateResult result, int step);
    }

    /**
     * Receives the fetchUpdateInfo result: null when downloads are already pending, and an empty
     * UpdateResult(0, 0L) on an HTTP error.
     */
    public interface ConfigCallback {
        void onResult(UpdateResult result);
    }

    /**
     * Fills the one-app request body and returns true when a full base download is needed. Outside
     * dev mode, that is the case with no recorded names or infos, an incomplete base directory, a
     * tenant state that needs reset, or a damaged base; reset or damage also wipe every cache
     * first. Then packages is empty and engine comes from the asset config. Otherwise packages
     * lists each valid bundle, engine falls back to the version stored in OneAppPrefs, and the
     * result is false, as it is on any exception.
     */
    public final boolean buildRequestPayload(JSONObject json) {
        try {
            String version;
            if (TextUtils.isEmpty(engineVersion)) {
                version = readEngineVersionFromAsset();
            } else {
                version = engineVersion;
            }
            boolean needReset = BundleFileUtils.needsReset(OneAppPrefs.getTenantState(context, AppEnv.INSTANCE.getTenantId()));
            boolean hasError = BundleFileUtils.isDamaged(getBundleBaseDir());
            if (!AppEnv.INSTANCE.isDevMode() && (bundleInfos.isEmpty() || bundleNames.isEmpty() || !BundleFileUtils.isBaseComplete(getBundleBaseDir()) || needReset || hasError)) {
                if ((needReset || hasError)) {
                    clearAllCache();
                }
                json.put("engine", version);
                json.put("packages", new JSONObject());
                json.put("tenantId", AppEnv.INSTANCE.getTenantId());
                return true;
            }
            JSONObject packages = new JSONObject();

            for (String bundleName : bundleNames) {
                if (TextUtils.isEmpty(bundleName)) continue;
                BundleInfo info = bundleInfos.get(bundleName);
                if (info == null || !bundleName.equals(info.name)) continue;

                JSONObject pkgInfo = new JSONObject();
                try {
                    pkgInfo.put("current", info.getCurrentVersion());
                    pkgInfo.put("base", info.getBaseVersion());
                    packages.put(bundleName, pkgInfo);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }
            // On this path the fallback is the stored one-app engine version, not the asset value
            // read above.
            if (TextUtils.isEmpty(engineVersion)) {
                engineVersion = OneAppPrefs.getEngineVersion(context);
            }
            json.put("engine", engineVersion);
            json.put("packages", packages);
            json.put("tenantId", AppEnv.INSTANCE.getTenantId());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return false;
    }

    /**
     * Returns true when the response's publish order id equals the cached one, and writes a
     * same-id or different-id record to the remote log. An exception while reading leaves
     * newPublishId as read so far, and the method goes on to log it as different.
     */
    public final boolean checkPublishId(JSONObject response) {
        String newPublishId = "";
        try {
            newPublishId = response.optString("publishOrderId");
            if (isCachedPublishId(newPublishId)) {
                try {
                    JSONObject logObj = new JSONObject();
                    logObj.put("type", "same_publishID");
                    logObj.put("publishId", newPublishId);
                    RemoteLog.log("ajxUpdate", logObj.toString());
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        try {
            JSONObject logObj = new JSONObject();
            logObj.put("type", "diff_publishID");
            logObj.put("newPublishId", newPublishId);
            logObj.put("cachePublishId", cachePublishId);
            RemoteLog.log("ajxUpdate", logObj.toString());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }


    /**
     * markLegacyBundleUpdated and markBundleCheck drop the recorded patches of one bundle in the
     * legacy and one-app maps respectively; unknown names are ignored.
     */
    public final void markLegacyBundleUpdated(String key) {
        BundleInfo info = legacyBundleInfos.get(key);
        if (info != null) {
            info.resetPatch();
        }
    }

    public final void markBundleCheck(String key) {
        BundleInfo info = bundleInfos.get(key);
        if (info != null) info.resetPatch();
    }


    /**
     * Copies a patch's check interval into the legacy info of the same bundle. A null patch, an
     * empty name, the -10000 sentinel or an unknown bundle change nothing. updateBundleBase does
     * the same for the one-app map.
     */
    public void updateBundleVersion(BundlePatch patch) {
        if (patch == null) return;
        if (TextUtils.isEmpty(patch.bundleName)) return;
        // -10000 marks a patch without a check interval
        if (patch.checkInterval == -10000) return;
        BundleInfo info = legacyBundleInfos.get(patch.bundleName);
        if (info != null) {
            info.checkInterval = patch.checkInterval;
        }
    }

    public void updateBundleBase(BundlePatch patch) {
        if (patch == null) return;
        if (TextUtils.isEmpty(patch.bundleName)) return;
        if (patch.checkInterval == -10000) return;
        BundleInfo info = bundleInfos.get(patch.bundleName);
        if (info != null) {
            info.checkInterval = patch.checkInterval;
        }
    }

    /**
     * Posts a state message of the given type to UpdateHandler after 10000 ms, that is 10 seconds.
     * Messages are not merged, so two calls post two messages.
     */
    public void sendDelayedMessage(String publishType) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 1;
        msg.obj = publishType;
        messageHandler.sendMessageDelayed(msg, 10000);
    }

    /**
     * Returns patchStore's downloading state, or false before initImpl has created the store.
     */
    public boolean isBundleReady() {
        if (patchStore != null) {
            return patchStore.isDownloading();
        } else return false;

    }


    /**
     * Empties the patch directory, then the temporary diff directory of the active mode:
     * tmpCpDiffDir in one-app mode, tmpDiffDir otherwise.
     */
    public final void clearTmpDirs() {
        File[] files = bundleDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileHelper.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
        if (AppEnv.INSTANCE.isOneApp()) {
            clearDiffTmpDir();
        } else {
            deleteBundleFiles();
        }
    }

    /**
     * Called at the end of applyPatches; clearing both lists together keeps their indices paired.
     */
    public void clearPatchCaches() {
        patchBundleNames.clear();
        patchLists.clear();
    }

    public final void clearDiffTmpDir() {
        File[] files = tmpCpDiffDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileHelper.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }
    }

    /**
     * Wipes the contents of the tenant base directory, the patch directory and the one-app
     * temporary diff directory, keeping the directories themselves. buildRequestPayload triggers
     * it when the base needs reset or is damaged.
     */
    public final void clearAllCache() {
        File[] files = new File(getBundleBaseDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    FileHelper.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }

        File[] patchFiles = new File(getBundleDirPath()).listFiles();
        if (patchFiles != null) {
            for (File file : patchFiles) {
                if (file.isFile()) {
                    FileHelper.deleteFile(file);
                } else if (file.isDirectory()) {
                    FileUtil.deleteFolder(file);
                }
            }
        }

        clearDiffTmpDir();
    }

    /**
     * As a side effect, reassigns bundleDir from the current tenant id, so later getBundleDirPath
     * and clearTmpDirs calls see the new path.
     */
    public String getPatchDirPath() {
        bundleDir = new File(context.getFilesDir() + "/" + getAjxDiffDir());
        return bundleDir.getAbsolutePath();
    }


    public void setUpdateCallback(UpdateResultCallback callback) {
        this.updateCallback = callback;
    }

    /**
     * Parses a bundle_info.json into the active mode's collections, persists them and returns the
     * stored info JSON. fromBaseDir selects the tenant base directory; otherwise the asset under
     * baseDirName or the default is read. A missing file, a config without bundles or an empty
     * array returns null before names or infos are saved. Each entry needs a non-empty "name" and
     * "fileName"; env defaults to "all", checkInterval to -1 and lastCheckTime to 0.
     */
    public final String loadBundleInfo(Context mainContext, boolean fromBaseDir) {
        String configJson;
        if (fromBaseDir) {
            configJson = BundleFileUtils.readFile(getBundleBaseDir() + "/bundle_info.json");
            if (TextUtils.isEmpty(configJson)) return null;
        } else {
            byte[] buffer = readAssetBytes(mainContext, baseDirName != null ? baseDirName + "/bundle_info.json" : "ajx_file_base/bundle_info.json");
            if (buffer == null) return null;
            configJson = new String(buffer);
        }

        StringBuilder nameBuilder = new StringBuilder();
        try {
            JSONObject configObj = new JSONObject(configJson);
            if (configObj.has("engineVersion")) {
                engineVersion = configObj.getString("engineVersion");
            }
            if (!configObj.has("bundles")) return null;

            String bundlesStr = configObj.getString("bundles");
            if (DebugLog.isEnabled()) {
                String logMsg = "read the bundle_info.json from asset - bundles: " + bundlesStr;
            }
            if (TextUtils.isEmpty(bundlesStr)) return null;

            JSONArray bundlesArray = new JSONArray(bundlesStr);
            int bundleCount = bundlesArray.length();
            if (bundleCount <= 0) return null;
            // Example: [{"name":"a","fileName":"a.ajx"},{"name":"b"}] records only a, with env
            // "all" and interval -1, and the joined names become "a".
            for (int i = 0; i < bundleCount; i++) {
                String bundleEntry = bundlesArray.getString(i);
                if (TextUtils.isEmpty(bundleEntry)) continue;

                JSONObject entryObj = new JSONObject(bundleEntry);
                if (!entryObj.has("name") || !entryObj.has("fileName")) continue;
                String name = entryObj.getString("name");
                String fileName = entryObj.getString("fileName");
                String env = entryObj.has("env") ? entryObj.getString("env") : "all";
                long checkInterval = -1L;
                if (entryObj.has("checkInterval")) {
                    checkInterval = entryObj.getLong("checkInterval");
                }

                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(name)) continue;
                if (nameBuilder.length() <= 0) {
                    nameBuilder.append(name);
                } else {
                    nameBuilder.append(";").append(name);
                }
                if (AppEnv.INSTANCE.isOneApp()) {
                    bundleNames.add(name);
                } else {
                    legacyBundleNames.add(name);
                }
                BundleInfo info = new BundleInfo(name, fileName, env);
                info.checkInterval = checkInterval;
                info.lastCheckTime = 0L;
                if (AppEnv.INSTANCE.isOneApp()) {
                    bundleInfos.put(info.name, info);
                } else {
                    legacyBundleInfos.put(info.name, info);
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        if (nameBuilder.length() > 0) {
            String namesStr = nameBuilder.toString().trim();
            if (AppEnv.INSTANCE.isOneApp()) {
                OneAppPrefs.setBundleNames(mainContext, namesStr);
            } else {
                BundlePrefs.setBundleNames(mainContext, namesStr);
            }
        }

        String infoStr;
        if (AppEnv.INSTANCE.isOneApp()) {
            // In one-app dev mode, when reading assets, a valid dev info from prefs replaces the
            // parsed map entirely, and the names are rebuilt from its keys in HashMap iteration
            // order.
            if (AppEnv.INSTANCE.isDevMode() && !fromBaseDir) {
                infoStr = OneAppPrefs.getDevBundleInfo(mainContext);
                boolean validInfo = BundleFileUtils.isValidBundleInfo(infoStr);
                if (!TextUtils.isEmpty(infoStr) && validInfo) {
                    bundleInfos.clear();
                    BundleInfo.fromJson(infoStr, bundleInfos);
                    bundleNames = new ArrayList<>(bundleInfos.keySet());
                    StringBuilder devNameBuilder = new StringBuilder();
                    for (String name : bundleNames) {
                        if (devNameBuilder.length() <= 0) {
                            devNameBuilder.append(name);
                        } else {
                            devNameBuilder.append(";").append(name);
                        }
                    }
                    if (devNameBuilder.length() > 0) {
                        OneAppPrefs.setBundleNames(mainContext, devNameBuilder.toString().trim());
                    }
                } else {
                    infoStr = BundleInfo.toJson(bundleNames, bundleInfos);
                }
            } else {
                infoStr = BundleInfo.toJson(bundleNames, bundleInfos);
            }
            OneAppPrefs.setBundleInfo(mainContext, infoStr);
            OneAppPrefs.setEngineVersion(mainContext, engineVersion);
        } else {
            infoStr = BundleInfo.toJson(legacyBundleNames, legacyBundleInfos);
            BundlePrefs.setBundleInfo(mainContext, infoStr);
            BundlePrefs.setEngineVersion(mainContext, engineVersion);
        }
        return infoStr;
    }


    //加载 bundle 信息
    public final void mergeBundleInfo(Context mainContext) {
        // Legacy merge after an app version change. The config comes from the tenant base
        // directory when one-app mode has flag 5 set, and from assets otherwise. New entries
        // without checkInterval inherit the old bundle's interval. Each old bundle then follows
        // one of three rules: if it is listed in the new config, its old patches are cleared and
        // the new info replaces it; if it is obsolete, it is cleared and dropped; otherwise it is
        // kept after the new ones with lastCheckTime 0. For example, old a, b, c, with b obsolete,
        // and new a, d give a, d, c.
        String configJson;

        // 判断是否需要从本地文件中加载配置
        if (AppEnv.INSTANCE.isOneApp() && OneAppPrefs.getFlag(5, context) == 1) {
            configJson = BundleFileUtils.readFile(getBundleBaseDir() + "/bundle_info.json");
            if (TextUtils.isEmpty(configJson)) return;
        } else {
            byte[] buffer = readAssetBytes(mainContext, baseDirName != null ? baseDirName + "/bundle_info.json" : "ajx_file_base/bundle_info.json");
            if (buffer == null) return;
            configJson = new String(buffer);
        }

        if (DebugLog.isEnabled()) {
            String logMsg = "mergeBundleName - read the bundle_info.json from asset: " + configJson;
        }

        HashMap<String, BundleInfo> tmpBundleInfos = new HashMap<>();
        List<String> tmpBundleNames = new ArrayList<>();

        try {
            JSONObject configObj = new JSONObject(configJson);
            if (configObj.has("engineVersion")) {
                engineVersion = configObj.getString("engineVersion");
            }
            // Each early return in this block leaves the legacy collections and prefs untouched,
            // though engineVersion may already have been updated.
            if (!configObj.has("bundles")) return;

            String bundlesStr = configObj.getString("bundles");
            if (DebugLog.isEnabled()) {
                String logMsg = "mergeBundleName - read the bundle_info.json from asset - bundles: " + bundlesStr;
            }
            if (TextUtils.isEmpty(bundlesStr)) return;

            JSONArray bundlesArray = new JSONArray(bundlesStr);
            int bundleCount = bundlesArray.length();
            if (bundleCount <= 0) return;
            for (int i = 0; i < bundleCount; i++) {
                String bundleEntry = bundlesArray.getString(i);
                if (DebugLog.isEnabled()) {
                    String logMsg = "  i: " + i + " the value: " + bundleEntry;
                }
                if (TextUtils.isEmpty(bundleEntry)) continue;

                JSONObject entryObj = new JSONObject(bundleEntry);
                if (!entryObj.has("name") || !entryObj.has("fileName")) continue;
                String name = entryObj.getString("name");
                String fileName = entryObj.getString("fileName");
                String env = entryObj.has("env") ? entryObj.getString("env") : "all";
                long checkInterval = -1L;
                if (entryObj.has("checkInterval")) {
                    checkInterval = entryObj.getLong("checkInterval");
                } else {
                    BundleInfo oldInfo = legacyBundleInfos.get(name);
                    if (oldInfo != null) {
                        checkInterval = oldInfo.checkInterval;
                    }
                }

                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(name)) continue;
                tmpBundleNames.add(name);
                BundleInfo info = new BundleInfo(name, fileName, env);
                info.checkInterval = checkInterval;
                info.lastCheckTime = 0L;
                tmpBundleInfos.put(info.name, info);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        // 检查旧版本 Bundle 是否需要保留
        for (String oldName : legacyBundleNames) {
            BundleInfo oldInfo = legacyBundleInfos.get(oldName);
            if (oldInfo == null) continue;
            if (tmpBundleNames.contains(oldName)) {
                oldInfo.clearPatches(bundleDir.getAbsolutePath());
            } else if (oldInfo.isObsolete()) {
                oldInfo.clearPatches(bundleDir.getAbsolutePath());
            } else {
                tmpBundleNames.add(oldName);
                tmpBundleInfos.put(oldName, oldInfo);
                oldInfo.lastCheckTime = 0L;
            }
        }

        // The merged collections replace the old ones as a whole; persistBundleState then writes
        // them to BundlePrefs.
        legacyBundleNames.clear();
        legacyBundleNames = tmpBundleNames;
        legacyBundleInfos = tmpBundleInfos;
        BundlePrefs.setEngineVersion(mainContext, engineVersion);
        persistBundleState();
    }

    /**
     * One-app counterpart of mergeBundleInfo. The base directory is read when flag 6 is set,
     * missing intervals are inherited from bundleInfos, old one-app bundles are kept, cleared or
     * dropped by the same three rules, and the result is saved through saveBundleNames.
     */
    public final void mergeAssetBundles(Context mainContext) {
        String configJson;

        if (OneAppPrefs.getFlag(6, context) == 1) {
            configJson = BundleFileUtils.readFile(getBundleBaseDir() + "/bundle_info.json");
            if (TextUtils.isEmpty(configJson)) return;
        } else {
            byte[] buffer = readAssetBytes(mainContext, baseDirName != null ? baseDirName + "/bundle_info.json" : "ajx_file_base/bundle_info.json");
            if (buffer == null) return;
            configJson = new String(buffer);
        }
        if (DebugLog.isEnabled()) {
            String logMsg = "mergeBundleName - read the bundle_info.json from asset: " + configJson;
        }

        HashMap<String, BundleInfo> tmpBundleInfos = new HashMap<>();
        List<String> tmpBundleNames = new ArrayList<>();

        try {
            JSONObject configObj = new JSONObject(configJson);
            if (configObj.has("engineVersion")) {
                engineVersion = configObj.getString("engineVersion");
            }
            if (!configObj.has("bundles")) return;
            String bundlesStr = configObj.getString("bundles");
            if (DebugLog.isEnabled()) {
                String logMsg = "mergeBundleName - read the bundle_info.json from asset - bundles: " + bundlesStr;
            }
            if (TextUtils.isEmpty(bundlesStr)) return;

            JSONArray bundlesArray = new JSONArray(bundlesStr);
            int bundleCount = bundlesArray.length();
            if (bundleCount <= 0) return;

            for (int i = 0; i < bundleCount; i++) {
                String bundleEntry = bundlesArray.getString(i);
                if (DebugLog.isEnabled()) {
                    String logMsg = "  i: " + i + " the value: " + bundleEntry;
                }
                if (TextUtils.isEmpty(bundleEntry)) continue;
                JSONObject entryObj = new JSONObject(bundleEntry);

                if (!entryObj.has("name") || !entryObj.has("fileName")) continue;
                String name = entryObj.getString("name");
                String fileName = entryObj.getString("fileName");
                String env = entryObj.has("env") ? entryObj.getString("env") : "all";
                long checkInterval = -1L;

                if (entryObj.has("checkInterval")) {
                    checkInterval = entryObj.getLong("checkInterval");
                } else {
                    BundleInfo oldInfo = bundleInfos.get(name);
                    if (oldInfo != null) {
                        checkInterval = oldInfo.checkInterval;
                    }
                }

                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(name)) continue;
                tmpBundleNames.add(name);
                BundleInfo info = new BundleInfo(name, fileName, env);
                info.checkInterval = checkInterval;
                info.lastCheckTime = 0L;
                tmpBundleInfos.put(info.name, info);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        for (String oldName : bundleNames) {
            BundleInfo oldInfo = bundleInfos.get(oldName);
            if (oldInfo == null) continue;
            if (tmpBundleNames.contains(oldName)) {
                oldInfo.clearPatches(bundleDir.getAbsolutePath());
            } else if (oldInfo.isObsolete()) {
                oldInfo.clearPatches(bundleDir.getAbsolutePath());
            } else {
                tmpBundleNames.add(oldName);
                tmpBundleInfos.put(oldName, oldInfo);
                oldInfo.lastCheckTime = 0L;
            }
        }

        bundleNames.clear();
        bundleNames = tmpBundleNames;
        bundleInfos = tmpBundleInfos;

        OneAppPrefs.setEngineVersion(mainContext, engineVersion);
        saveBundleNames();
    }

    /**
     * Reads a whole asset in 1024-byte chunks. Returns null when the asset cannot be opened or
     * read, or when memory runs out.
     */
    public static byte[] readAssetBytes(Context ctx, String assetPath) {
        AssetManager assets = ctx.getAssets();
        try {
            InputStream inStream = assets.open(assetPath);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int len;
            while ((len = inStream.read(chunk)) > -1) {
                byteStream.write(chunk, 0, len);
            }
            byte[] data = byteStream.toByteArray();
            byteStream.close();
            inStream.close();
            return data;
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns the base file of a bundle. When asset bundles are used, the path is relative to the
     * asset root, so baseFile "a.ajx" gives "ajx_file_base/a.ajx"; otherwise it is an absolute
     * path in the tenant base directory. An unknown bundle, or an info with no base file, gives
     * "".
     */
    public String getBundlePath(String key) {
        BundleInfo info;
        if (AppEnv.INSTANCE.isOneApp()) {
            info = bundleInfos.get(key);
        } else {
            info = legacyBundleInfos.get(key);
        }

        if (info == null) return "";
        if (TextUtils.isEmpty(info.baseFile)) return "";
        if (AppEnv.INSTANCE.useAssetBundles()) {
            return (baseDirName != null ? baseDirName : "ajx_file_base") + "/" + info.baseFile;
        } else {
            return getBundleBaseDir() + "/" + info.baseFile;
        }
    }


    /**
     * Copies ten header fields from a config JSON into preferences. Missing keys are stored as ""
     * because optString is used, and "schemeProtocol" is stored under the key "scheme". A null or
     * empty config leaves the preferences untouched. applyStartState later reads "productId" and
     * "eid" through the same AppEnv getter.
     */
    public void saveHeaderConfig(String configJson, String tag) {
        ConfigPreferences prefs = AppEnv.INSTANCE.getPreferences();
        RemoteLog.log("oneAPP", tag + " switchFlag:" + OneAppPrefs.getSwitchFlag(context));
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject configObj = new JSONObject(configJson);
                String productId = configObj.optString("productId");
                String netRSAPublicKey = configObj.optString("netRSAPublicKey");
                String netSignSalt = configObj.optString("netSignSalt");
                String eid = configObj.optString("eid");
                String ename = configObj.optString("ename");
                String serverHost = configObj.optString("serverHost");
                String h5Host = configObj.optString("h5Host");
                String connectionHost = configObj.optString("connectionHost");
                String name = configObj.optString("name");
                String schemeProtocol = configObj.optString("schemeProtocol");

                prefs.putString("scheme", schemeProtocol);
                prefs.putString("productId", productId);
                prefs.putString("netRSAPublicKey", netRSAPublicKey);
                prefs.putString("netSignSalt", netSignSalt);
                prefs.putString("eid", eid);
                prefs.putString("ename", ename);
                prefs.putString("serverHost", serverHost);
                prefs.putString("h5Host", h5Host);
                prefs.putString("connectionHost", connectionHost);
                prefs.putString("name", name);
                RemoteLog.log("oneAPP", "HeaderEid: " + AppEnv.INSTANCE.getHeaderId());
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Persists the active mode's record. Names without info are left out of the joined name list,
     * but the info JSON is built from the full list.
     */
    public final void persistBundleState() {
        if (AppEnv.INSTANCE.isOneApp()) {
            saveBundleNames();
        } else {
            StringBuilder nameBuilder = new StringBuilder();
            for (String name : legacyBundleNames) {
                if (legacyBundleInfos.get(name) == null) continue;
                if (nameBuilder.length() <= 0) {
                    nameBuilder.append(name);
                } else {
                    nameBuilder.append(";").append(name);
                }
            }

            String namesStr = nameBuilder.toString().trim();
            BundlePrefs.setBundleNames(context, namesStr);
            String infoStr = BundleInfo.toJson(legacyBundleNames, legacyBundleInfos);
            if (DebugLog.isEnabled()) {
                String logMsg = " saveToSP : " + infoStr;
            }
            BundlePrefs.setBundleInfo(context, infoStr);
        }
    }

    //初始化数据
    public final void initEngineState() {
        // One-app initialization. The flag is set first, so later calls skip this. When the prefs
        // cannot restore the record, the patch and temporary directories and the four one-app pref
        // keys are cleared. The config is then reparsed from the base directory when one-app mode
        // is on and flag 9 is 1, or from assets otherwise. Patch paths are attached in either
        // case.
        checkingUpdate = true;
        if (!loadBundleNamesFromPrefs()) {
            clearTmpDirs();

            OneAppPrefs.setBundleNames(context, "");
            OneAppPrefs.setBundleInfo(context, "");
            OneAppPrefs.setPatchNames(context, "");
            OneAppPrefs.setPatchInfo(context, "");

            boolean oneApp = OneAppPrefs.getFlag(9, context) == 1;
            loadBundleInfo(context, AppEnv.INSTANCE.isOneApp() && oneApp);
        }
        updateBundleFilePaths();
    }

    public final void initFromLocalCache() {
        // Legacy-side initialization. On a failed restore it clears BundlePrefs and reparses from
        // the base directory when one-app mode is on, and from assets otherwise. Legacy paths are
        // attached only in one-app mode.
        checkingUpdate = true;
        if (!loadBundleNamesFromStorage()) {
            clearTmpDirs();
            BundlePrefs.setBundleNames(context, "");
            BundlePrefs.setBundleInfo(context, "");
            BundlePrefs.setPatchNames(context, "");
            BundlePrefs.setPatchInfo(context, "");
            loadBundleInfo(context, AppEnv.INSTANCE.isOneApp());
        }

        if (AppEnv.INSTANCE.isOneApp()) {
            updateLegacyBundleFilePaths();
        }
    }


    /**
     * Clears the one-app record, then finishes every open AJX3 or web-view page with an OK result.
     * Indices come from the controller list size, while each page is fetched through
     * PageStack.getPage.
     */
    public final void closeAjxPages() {
        bundleNames.clear();
        bundleInfos.clear();
        List<Controller> controllers = PageStack.getPages();
        if (controllers != null && !controllers.isEmpty()) {
            for (int i = 0; i < controllers.size(); i++) {
                int index = i;
                LayerConfig ppConfig = PageStack.getPage(index);
                PageType pageType = ppConfig.getPageType();
                if (pageType == PageType.AJX3_PAGE || pageType == PageType.WEB_VIEW_PAGE) {
                    ppConfig.setResult(PageResult.Code.OK, null);
                    ppConfig.finish();
                }
            }
        }
    }

    /**
     * Starts an incremental patch check. Initialization runs once, chosen by the app config value
     * "isOneApp" rather than AppEnv. A mode "2" call within minCheckInterval ms of the last check
     * only resumes cached update data while patchStore is idle; with an interval of 60000 and a
     * check 30000 ms ago, mode "2" resumes and any other mode proceeds. A request starts only when
     * none is pending and nothing is downloading, and an empty packages object ends with a "1"
     * message instead.
     */
    public void checkUpdate(String requestMode) {
        if (!checkingUpdate) {
            if (Boolean.parseBoolean(AppEnv.INSTANCE.getAppInfo().getConfig().getValue("isOneApp"))) {
                initEngineState();
            } else {
                initFromLocalCache();
            }
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime < UpdateSwitches.getConfig().minCheckInterval && TextUtils.equals("2", requestMode)) {
            // Resuming needs cached update data in BundlePrefs; without it the throttled call does
            // nothing.
            if (!patchStore.isDownloading() && !patchCheckPending && !TextUtils.isEmpty(BundlePrefs.getCachedUpdateData(context))) {
                patchStore.resumeDownload();
            }
            return;
        }

        if (!patchCheckPending && !patchStore.isDownloading()) {
            requestId = UpdateTracker.newRequestId();
            patchCheckPending = true;
            // lastCheckTime moves before the body is built, so a call that ends with empty
            // packages still opens a new throttle window.
            lastCheckTime = currentTime;
            ApiRequestConfig reqConfig = ServiceLocator.get(ApiConfigService.class)
                    .getApiConfig("PATCH_UPDATE");
            String url = reqConfig.getDomain() + reqConfig.getPath();
            String hostHeader = reqConfig.getHost();
            JSONObject requestJson = new JSONObject();
            try {
                JSONObject body = new JSONObject();
                buildEngineInfo(body);
                if (AppEnv.INSTANCE.getForceOneApp() != null) {
                    body.put("forceOneApp", "1");
                }

                JSONObject packages = body.optJSONObject("packages");
                // A body with no packages has nothing to compare on the server, so the check ends
                // here and reports type "1".
                if (packages == null || packages == JSONObject.NULL || "{}".equals(packages.toString())) {
                    patchCheckPending = false;
                    sendDelayedMessage("1");
                    return;
                }
                // 构造 JSONObject 数据
                patchCheckPending = false;
                requestJson.put("url", url);
                requestJson.put("method", "post");
                // The request lists the fields to be signed, and a Host header is added only when
                // the API config supplies one.
                JSONObject sign = new JSONObject();
                JSONArray signArr = new JSONArray();
                signArr.put("_yy_eid");
                signArr.put("_yy_ts");
                signArr.put("channel");
                sign.put("sign", signArr);
                requestJson.put("aosSign", sign);
                requestJson.put("body", body);
                if (!TextUtils.isEmpty(hostHeader)) {
                    JSONObject headers = new JSONObject();
                    headers.put("Host", hostHeader);
                    requestJson.put("headers", headers);
                }
            } catch (JSONException ignored) {
            }

            // The response returns to handleCheckUpdateResponse with the same request mode.
            ServiceLocator.get(HttpService.class).request(requestJson.toString(),
                    response -> handleCheckUpdateResponse(requestMode, response));
        }
    }

    /**
     * Reports step 6 with a null result; nothing happens when no callback is set.
     */
    public void notifyUpdateCanceled() {
        UpdateResultCallback callback = this.updateCallback;
        if (callback != null) {
            callback.onUpdateStep(null, 6);
        }
    }

    /**
     * Cancels patchStore and the current task, then persists the active mode's record.
     * downloadTask is nulled only when it was still running.
     */
    public void cancelDownload() {
        patchStore.cancel();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
            downloadTask = null;
        }

        persistBundleState();
    }

    /**
     * bundleStore counterpart of cancelDownload; afterwards the one-app record is saved through
     * saveBundleNames.
     */
    public void stopBundleDownload() {
        bundleStore.stop();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
            downloadTask = null;
        }

        saveBundleNames();
    }

    /**
     * When bundleStore has no pending files, it queries the server and reports what bundleStore
     * parsed, with totalSize from index 0 and totalCount from index 1 of getDownloadSizes. With
     * pending files it reports null and resumes the download instead. The return value of
     * buildRequestPayload is not used here. A parse error is reported, and the callback is then
     * not called.
     */
    public void fetchUpdateInfo(ConfigCallback callback) {
        if (bundleStore.pendingFiles.isEmpty()) {
            requestId = UpdateTracker.newRequestId();
            ApiRequestConfig reqConfig = ServiceLocator.get(ApiConfigService.class)
                    .getApiConfig("PATCH_UPDATE");
            String url = reqConfig.getDomain() + reqConfig.getPath();
            String hostHeader = reqConfig.getHost();
            JSONObject requestJson = new JSONObject();

            JSONObject body = new JSONObject();
            buildRequestPayload(body);

            try {
                requestJson.put("url", url);
                requestJson.put("method", "post");
                requestJson.put("body", body);
                JSONObject sign = new JSONObject();
                JSONArray signArr = new JSONArray();
                signArr.put("_yy_eid");
                signArr.put("_yy_ts");
                signArr.put("channel");
                sign.put("sign", signArr);
                requestJson.put("aosSign", sign);
                if (!TextUtils.isEmpty(hostHeader)) {
                    JSONObject headers = new JSONObject();
                    headers.put("Host", hostHeader);
                    requestJson.put("headers", headers);
                }
            } catch (JSONException ignored) {
            }
            HttpCallback listener = new HttpCallback() {
                @Override
                public void onResponse(@NonNull HttpResponse response) {
                    int statusCode = response.getCode();
                    if (statusCode == 200) {
                        try {
                            JSONObject json = new JSONObject(response.getBody());
                            String data = json.optString("data");

                            UpdateResult result = new UpdateResult();
                            bundleStore.parseUpdate(data, false, result);
                            long[] sizes = bundleStore.getDownloadSizes();
                            result.totalSize = sizes[0];
                            result.totalCount = sizes[1];
                            callback.onResult(result);
                            JSONObject reqInfo = UpdateTracker.buildInfo(data, true, false);
                            UpdateTracker.logWithInfo(16, 0, "check update for bundle update", false, requestId, reqInfo);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    } else {
                        callback.onResult(new UpdateResult(0, 0L));
                        UpdateTracker.log(11, -1, "check update error ", false, requestId);
                    }
                }
            };
            ServiceLocator.get(HttpService.class).request(requestJson.toString(), listener);
        } else {
            callback.onResult(null);
            bundleStore.startDownload();
        }
    }

    public void setBaseDirName(String dirName) {
        baseDirName = dirName;
    }

    /**
     * Maps the answer to downloadAndLoad onto updateCallback steps. In one-app mode, status 0
     * gives step 2 when the base directory holds a complete base (after clearing the one-app
     * record) and step 3 otherwise. A positive status gives step 4 with the download sizes, and a
     * non-200 reply gives step 3 with an empty result. Any other status reports no step, though
     * the tracker record is still written.
     */
    private void handleBundleUpdateResponse(HttpResponse response) {
        int statusCode = response.getCode();
        if (statusCode == 200) {
            try {
                JSONObject json = new JSONObject(response.getBody());
                String data = json.optString("data");

                UpdateResult result = new UpdateResult();
                bundleStore.parseUpdate(data, false, result);
                int updateStatus = result.status;
                if (AppEnv.INSTANCE.isOneApp() && updateStatus == 0) {
                    boolean handled = false;

                    if (BundleFileUtils.hasBaseBundle(getBundleBaseDir()) && BundleFileUtils.isBaseComplete(getBundleBaseDir())) {
                        OneAppPrefs.recordState(4, context, 1);
                        bundleInfos.clear();
                        bundleNames.clear();
                        updateCallback.onUpdateStep(result, 2);
                        handled = true;
                    }

                    if (!handled) {
                        OneAppPrefs.recordState(5, context, -1);
                        updateCallback.onUpdateStep(result, 3);
                    }
                } else if (updateStatus > 0) {
                    long[] sizes = bundleStore.getDownloadSizes();
                    result.totalSize = sizes[0];
                    result.totalCount = sizes[1];
                    updateCallback.onUpdateStep(result, 4);
                }

                JSONObject reqInfo = UpdateTracker.buildInfo(data, true, false);
                UpdateTracker.logWithInfo(16, 0, "check update for bundle update", false, requestId, reqInfo);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else {
            OneAppPrefs.recordState(6, context, -1);
            UpdateResult updateResult = new UpdateResult(0, 0L);
            updateCallback.onUpdateStep(updateResult, 3);
            UpdateTracker.log(11, -1, "check update error ", false, requestId);
        }
    }

    /**
     * Full one-app load. It cancels patch loading, initializes once, and does nothing while
     * bundleStore is loading. The topmost page context replaces pageManager when one exists. When
     * buildRequestPayload asks for a full download, the download page opens with only_load_no_down
     * 0 and the request is sent. Otherwise the page opens with value 2 and no request is made.
     */
    public void downloadAndLoad(JsFunctionCallback callback, PageContext pageManager) {
        cancelLoading();
        if (!checkingUpdate) {
            initEngineState();
        }

        if (!bundleStore.isLoading()) {
            String cachedData = OneAppPrefs.getCachedUpdateData(context);
            if (!TextUtils.isEmpty(cachedData)) {
                // Cached update data from an earlier run is handed back to bundleStore before the
                // new request.
                bundleStore.restoreCache();
            }

            requestId = UpdateTracker.newRequestId();
            PageContext nm = PageStack.getTopPageContext();
            if (nm != null) {
                pageManager = nm;
            }

            ApiRequestConfig reqConfig = ServiceLocator.get(ApiConfigService.class).getApiConfig("PATCH_UPDATE");
            String url = reqConfig.getDomain() + reqConfig.getPath();
            String hostHeader = reqConfig.getHost();
            JSONObject requestJson = new JSONObject();
            JSONObject body = new JSONObject();

            if (buildRequestPayload(body)) {
                PageBundle pageConfig = new PageBundle();
                pageConfig.putObject("call_back_info", callback);
                pageConfig.putInt("only_load_no_down", 0);
                pageConfig.putInt("down_files_total", 0);
                pageManager.startPage(NativeDownLoadPage.class, pageConfig);

                try {
                    requestJson.put("url", url);
                    requestJson.put("method", "post");
                    requestJson.put("body", body);
                    JSONObject sign = new JSONObject();
                    JSONArray signArr = new JSONArray();
                    signArr.put("_yy_eid");
                    signArr.put("_yy_ts");
                    signArr.put("channel");
                    sign.put("sign", signArr);
                    requestJson.put("aosSign", sign);
                    if (!TextUtils.isEmpty(hostHeader)) {
                        JSONObject headers = new JSONObject();
                        headers.put("Host", hostHeader);
                        requestJson.put("headers", headers);
                    }
                } catch (JSONException ignored) {
                }

                HttpCallback listener = this::handleBundleUpdateResponse;
                ServiceLocator.get(HttpService.class).request(requestJson.toString(), listener);
            } else {
                OneAppPrefs.recordState(7, context, 1);
                PageBundle pageConfig = new PageBundle();
                pageConfig.putObject("call_back_info", callback);
                pageConfig.putInt("only_load_no_down", 2);
                pageConfig.putInt("down_files_total", 0);
                pageManager.startPage(NativeDownLoadPage.class, pageConfig);
            }
        }
    }

    /**
     * Saves the one-app names joined by ";", omitting names without info, together with the info
     * JSON, to OneAppPrefs.
     */
    public final void saveBundleNames() {
        StringBuilder nameBuilder = new StringBuilder();
        for (String name : bundleNames) {
            if (bundleInfos.get(name) == null) continue;
            if (nameBuilder.length() <= 0) {
                nameBuilder.append(name);
            } else {
                nameBuilder.append(";").append(name);
            }
        }

        String namesStr = nameBuilder.toString().trim();
        OneAppPrefs.setBundleNames(context, namesStr);
        String infoStr = BundleInfo.toJson(bundleNames, bundleInfos);
        OneAppPrefs.setBundleInfo(context, infoStr);
    }

    /**
     * Restores the active mode's collections from its prefs, using the same rules as
     * loadBundleNamesFromPrefs: empty pieces are dropped, names are appended, and the result is
     * true only for a non-empty map.
     */
    public final boolean loadBundleNamesFromStorage() {
        boolean oneApp = AppEnv.INSTANCE.isOneApp();
        if (oneApp) {
            String namesStr = OneAppPrefs.getBundleNames(context);
            if (DebugLog.isEnabled()) {
                String logMsg = "read the bundle names from sp: " + namesStr;
            }
            if (TextUtils.isEmpty(namesStr)) return false;

            String[] nameArray = namesStr.split(";");
            if (nameArray.length <= 0) return false;

            for (String name : nameArray) {
                if (!TextUtils.isEmpty(name)) {
                    bundleNames.add(name);
                }
            }
            if (bundleNames.isEmpty()) return false;

            String infoStr = OneAppPrefs.getBundleInfo(context);
            if (DebugLog.isEnabled()) {
                String logMsg = "read the bundle INFO from sp: " + infoStr;
            }
            if (TextUtils.isEmpty(infoStr)) return false;
            BundleInfo.fromJson(infoStr, bundleInfos);
            return bundleInfos.size() > 0;
        } else {
            String namesStr = BundlePrefs.getBundleNames(context);
            if (DebugLog.isEnabled()) {
                String logMsg = "read the bundle names from sp: " + namesStr;
            }
            if (TextUtils.isEmpty(namesStr)) return false;
            String[] nameArray = namesStr.split(";");
            if (nameArray.length <= 0) return false;

            for (String name : nameArray) {
                if (!TextUtils.isEmpty(name)) {
                    legacyBundleNames.add(name);
                }
            }

            if (legacyBundleNames.isEmpty()) return false;
            String infoStr = BundlePrefs.getBundleInfo(context);
            if (DebugLog.isEnabled()) {
                String logMsg = "read the bundle INFO from sp: " + infoStr;
            }
            if (TextUtils.isEmpty(infoStr)) return false;
            BundleInfo.fromJson(infoStr, legacyBundleInfos);
            return legacyBundleInfos.size() > 0;
        }
    }

    /**
     * Decides whether a bundle is due for a check. An unlisted name gives false, and a listed name
     * without info gives true. An interval of 0 means every call is due, a positive interval in
     * seconds is compared with the elapsed milliseconds, and a negative one is never due. For
     * example, interval 300 with lastCheckTime 0 is due, while a check 100 s ago is not.
     */
    public boolean needsUpdate(String key) {
        BundleInfo info;
        boolean oneApp = AppEnv.INSTANCE.isOneApp();
        if (oneApp) {
            if (!bundleNames.contains(key)) return false;
            info = bundleInfos.get(key);
        } else {
            if (!legacyBundleNames.contains(key)) return false;
            info = legacyBundleInfos.get(key);
        }

        if (info != null) {
            if (info.checkInterval == 0) return true;
            if (info.checkInterval > 0) {
                long currentTime = System.currentTimeMillis();
                // The seconds-to-milliseconds conversion is done in long arithmetic, so large
                // intervals do not wrap.
                long interval = info.checkInterval * 1000L;
                return currentTime - info.lastCheckTime >= interval;
            }
            return false;
        }
        return true;
    }


    /**
     * For example "<filesDir>/<tenantId>/ajxbase"; the tenant id is read on each call.
     */
    public String getBundleBaseDir() {
        String path = context.getFilesDir() + "/" + AppEnv.INSTANCE.getTenantId() + "/ajxbase";
        return new File(path).getAbsolutePath();
    }

    public String getBundleDirPath() {
        return bundleDir.getAbsolutePath();
    }

    /**
     * Path relative to the files dir; initImpl and getPatchDirPath build bundleDir from it.
     */
    public String getAjxDiffDir() {
        String path = AppEnv.INSTANCE.getTenantId() + "/ajxdiff";
        return AppEnv.INSTANCE.useAssetBundles() ? "ajx_diff" : path;
    }

    public List<String> getPatchBundleNames() {
        return patchBundleNames;
    }

    public BundleInfo getBundleInfo(String key) {
        return AppEnv.INSTANCE.isOneApp() ? bundleInfos.get(key) : legacyBundleInfos.get(key);
    }

    /**
     * Reads the default asset directory regardless of baseDirName, and returns the fixed default
     * version when the asset is missing, fails to parse or lacks the key.
     */
    public final String readEngineVersionFromAsset() {
        byte[] buffer = readAssetBytes(context, "ajx_file_base/bundle_info.json");
        String version = "v0011";
        if (buffer == null) {
            return "v0011";
        }
        String configJson = new String(buffer);
        try {
            JSONObject configObj = new JSONObject(configJson);
            if (configObj.has("engineVersion")) {
                version = configObj.getString("engineVersion");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return version;
    }

    /**
     * Returns the stored info JSON used at startup. After an app version change it clears the
     * patch names, patch info and temporary diffs, reloads the stored names and merges in the new
     * config. In legacy mode, an updated base also resets the record to the assets. Empty prefs
     * fall back to the init path, and the prefs are read again.
     */
    public String prepareBundleInfo() {
        String infoStr;
        if (AppEnv.INSTANCE.isOneApp()) {
            if (isEngineVersionChanged()) {
                checkingUpdate = true;
                clearDiffTmpDir();
                OneAppPrefs.setPatchNames(context, "");
                OneAppPrefs.setPatchInfo(context, "");
                loadBundleNamesFromPrefs();
                mergeAssetBundles(context);
            }
            infoStr = OneAppPrefs.getBundleInfo(context);
            if (TextUtils.isEmpty(infoStr)) {
                initEngineState();
                infoStr = OneAppPrefs.getBundleInfo(context);
            }
        } else {
            if (isEngineVersionChanged()) {
                checkingUpdate = true;
                deleteBundleFiles();
                BundlePrefs.setPatchNames(context, "");
                BundlePrefs.setPatchInfo(context, "");
                loadBundleNamesFromStorage();
                mergeBundleInfo(context);
            }
            // && binds tighter than ||, so the custom-base check applies only when baseDirName is
            // set.
            if (AjxEnvironment.isBaseUpdated() || baseDirName != null && AjxEnvironment.isCustomBaseUpdated()) {
                resetLegacyBundles();
            }
            infoStr = BundlePrefs.getBundleInfo(context);
            if (TextUtils.isEmpty(infoStr)) {
                initFromLocalCache();
                infoStr = BundlePrefs.getBundleInfo(context);
            }
        }
        return infoStr;
    }

    /**
     * Legacy completion for a patch download. A null list posts "0" and an empty list posts "1".
     * Each named patch is added to its info; the interval is copied unless it is the sentinel, and
     * lastCheckTime is set to now. Then the loaded versions are logged, resultListener is resolved
     * once, the state is persisted, the publish id and downloadVersion are updated, and "2" is
     * posted.
     */
    public void onPatchListReady(List<BundlePatch> patchList) {
        if (patchList == null) {
            BundleUpdateManager.getInstance().sendDelayedMessage("0");
        } else {
            if (patchList.size() <= 0) {
                BundleUpdateManager.getInstance().sendDelayedMessage("1");
            }
        }
        boolean commitSuccess = false;
        if (patchList != null && patchList.size() > 0) {
            long currentTime = System.currentTimeMillis();
            StringBuilder patchInfo = new StringBuilder();
            StringBuilder versionInfo = new StringBuilder();
            for (BundlePatch patch : patchList) {
                if (TextUtils.isEmpty(patch.bundleName)) continue;
                patchInfo.append(patch.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.bundleName)).append(";");
                versionInfo.append(patch.bundleName).append(":").append(patch.version).append(";");
                // A listed name without info gets a new info with an empty base file; an unlisted
                // name is also appended to the name list.
                boolean exists = legacyBundleNames.contains(patch.bundleName);
                if (exists) {
                    BundleInfo info = legacyBundleInfos.get(patch.bundleName);
                    if (info != null) {
                        info.addPatch(patch.fileName, patch.checksum);
                        if (patch.checkInterval != -10000) {
                            info.checkInterval = patch.checkInterval;
                        }
                        info.lastCheckTime = currentTime;
                    } else {
                        BundleInfo newInfo = new BundleInfo(patch.bundleName, "", patch.env);
                        newInfo.addPatch(patch.fileName, patch.checksum);
                        if (patch.checkInterval != -10000) {
                            newInfo.checkInterval = patch.checkInterval;
                        } else {
                            newInfo.checkInterval = -1;
                        }
                        newInfo.lastCheckTime = currentTime;
                        legacyBundleInfos.put(patch.bundleName, newInfo);
                    }
                } else {
                    legacyBundleNames.add(patch.bundleName);
                    BundleInfo info = new BundleInfo(patch.bundleName, "", patch.env);
                    info.addPatch(patch.fileName, patch.checksum);
                    if (patch.checkInterval != -10000) {
                        info.checkInterval = patch.checkInterval;
                    } else {
                        info.checkInterval = -1;
                    }
                    info.lastCheckTime = currentTime;
                    legacyBundleInfos.put(patch.bundleName, info);
                }

                commitSuccess = true;
            }

            if (patchInfo.length() > 0) {
                String path = patchInfo.toString();
                UpdateTracker.log(10, 0, path, this.resultListener != null, this.requestId);
            }

            if (this.resultListener != null) {
                if (!commitSuccess) {
                    this.resultListener.onFailed();
                } else {
                    this.resultListener.onSuccess();
                }
                this.resultListener = null;
            }

            persistBundleState();
            // Copied so that checkPublishId can skip an identical next response.
            cachePublishId = patchStore.publishId;
            downloadVersion = versionInfo.toString();
            BundleUpdateManager.getInstance().sendDelayedMessage("2");
        } else {
            if (this.resultListener != null) {
                this.resultListener.onFailed();
                this.resultListener = null;
            }
            persistBundleState();
        }
    }

    /**
     * One-app completion for a bundle download; state messages are posted only in mode "2". A
     * patch is added only when shouldAddPatch allows it, and in one-app mode patchType 2 also sets
     * the info's baseFile to the patch file. After persisting, the engine info is written through
     * saveBundleInfoToStorage.
     */
    public void onBundleListReady(List<BundlePatch> patchList, String requestMode) {
        if (TextUtils.equals("2", requestMode)) {
            if (patchList == null) {
                BundleUpdateManager.getInstance().sendDelayedMessage("0");
            } else {
                if (patchList.size() <= 0) {
                    BundleUpdateManager.getInstance().sendDelayedMessage("1");
                }
            }
        }
        boolean commitSuccess = false;
        if (patchList != null && patchList.size() > 0) {
            long currentTime = System.currentTimeMillis();
            StringBuilder patchInfo = new StringBuilder();
            StringBuilder versionInfo = new StringBuilder();
            boolean isOneApp = false;
            for (BundlePatch patch : patchList) {
                if (TextUtils.isEmpty(patch.bundleName)) continue;
                // Overwritten for each named patch, so the flag passed to saveBundleInfoToStorage
                // reflects the last named patch only.
                isOneApp = 1 == patch.patchType;
                patchInfo.append(patch.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.bundleName)).append(";");
                versionInfo.append(patch.bundleName).append(":").append(patch.version).append(";");

                if (bundleNames.contains(patch.bundleName)) {
                    BundleInfo info = bundleInfos.get(patch.bundleName);
                    if (info != null) {
                        if (BundleFileUtils.shouldAddPatch(patch)) {
                            info.addPatch(patch.fileName, patch.checksum);
                        }
                        if (patch.checkInterval != -10000) {
                            info.checkInterval = patch.checkInterval;
                        }
                        if (AppEnv.INSTANCE.isOneApp() && patch.patchType == 2) {
                            info.baseFile = patch.fileName;
                        }
                        info.lastCheckTime = currentTime;
                    } else {
                        BundleInfo newInfo = new BundleInfo(patch.bundleName, "", patch.env);
                        if (BundleFileUtils.shouldAddPatch(patch)) {
                            newInfo.addPatch(patch.fileName, patch.checksum);
                        }
                        if (patch.checkInterval != -10000) {
                            newInfo.checkInterval = patch.checkInterval;
                        } else {
                            newInfo.checkInterval = -1;
                        }
                        if (AppEnv.INSTANCE.isOneApp() && patch.patchType == 2) {
                            newInfo.baseFile = patch.fileName;
                        }
                        newInfo.lastCheckTime = currentTime;
                        bundleInfos.put(patch.bundleName, newInfo);
                    }
                } else {
                    bundleNames.add(patch.bundleName);
                    String base = (AppEnv.INSTANCE.isOneApp() && patch.patchType == 2) ? patch.fileName : "";
                    BundleInfo info = new BundleInfo(patch.bundleName, base, patch.env);
                    if (BundleFileUtils.shouldAddPatch(patch)) {
                        info.addPatch(patch.fileName, patch.checksum);
                    }
                    if (patch.checkInterval != -10000) {
                        info.checkInterval = patch.checkInterval;
                    } else {
                        info.checkInterval = -1;
                    }
                    info.lastCheckTime = currentTime;
                    bundleInfos.put(patch.bundleName, info);
                }
                commitSuccess = true;
            }


            if (patchInfo.length() > 0) {
                String path = patchInfo.toString();
                UpdateTracker.log(10, 0, path, this.resultListener != null, this.requestId);
            }

            if (this.resultListener != null) {
                if (!commitSuccess) {
                    this.resultListener.onFailed();
                } else {
                    this.resultListener.onSuccess();
                }
                this.resultListener = null;
            }


            saveBundleNames();
            if (!patchList.isEmpty()) {
                saveBundleInfoToStorage(AppEnv.INSTANCE.isDevMode(), isOneApp);
            }

            if (TextUtils.equals("2", requestMode)) {
                downloadVersion = versionInfo.toString();
                BundleUpdateManager.getInstance().sendDelayedMessage("2");
            }
        } else {
            if (this.resultListener != null) {
                this.resultListener.onFailed();
                this.resultListener = null;
            }
            saveBundleNames();
        }
    }

    /**
     * One-app rollback completion; a null or empty list does nothing. Each named bundle first
     * loses its patches, and a rollbackToBase patch stops there, leaving the bundle on its base.
     * Every other patch is added like a normal one. Afterwards the record is saved, the engine
     * info is written, and the rollback JSON is delivered to the listener.
     */
    public void onRollbackPatchesReady(List<BundlePatch> patchList) {
        if (patchList != null && patchList.size() > 0) {
            StringBuilder patchInfo = new StringBuilder();
            StringBuilder versionInfo = new StringBuilder();
            long currentTime = System.currentTimeMillis();
            for (BundlePatch patch : patchList) {
                if (TextUtils.isEmpty(patch.bundleName)) continue;
                patchInfo.append(patch.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.bundleName)).append(";");
                versionInfo.append(patch.bundleName).append(":").append(patch.version).append(";");
                markBundleCheck(patch.bundleName);
                if (patch.rollbackToBase) continue;

                if (bundleNames.contains(patch.bundleName)) {
                    BundleInfo info = bundleInfos.get(patch.bundleName);
                    if (info != null) {
                        if (BundleFileUtils.shouldAddPatch(patch)) {
                            info.addPatch(patch.fileName, patch.checksum);
                        }
                        if (patch.checkInterval != -10000) {
                            info.checkInterval = patch.checkInterval;
                        }
                        if (AppEnv.INSTANCE.isOneApp() && patch.patchType == 2) {
                            info.baseFile = patch.fileName;
                        }
                        info.lastCheckTime = currentTime;
                        continue;
                    }
                    BundleInfo newInfo = new BundleInfo(patch.bundleName, "", patch.env);
                    if (BundleFileUtils.shouldAddPatch(patch)) {
                        newInfo.addPatch(patch.fileName, patch.checksum);
                    }
                    if (patch.checkInterval != -10000) {
                        newInfo.checkInterval = patch.checkInterval;
                    } else {
                        newInfo.checkInterval = -1;
                    }
                    if (AppEnv.INSTANCE.isOneApp() && patch.patchType == 2) {
                        newInfo.baseFile = patch.fileName;
                    }
                    newInfo.lastCheckTime = currentTime;
                    bundleInfos.put(patch.bundleName, newInfo);
                    continue;
                }
                bundleNames.add(patch.bundleName);
                String base = (AppEnv.INSTANCE.isOneApp() && patch.patchType == 2) ? patch.fileName : "";
                BundleInfo info = new BundleInfo(patch.bundleName, base, patch.env);
                if (BundleFileUtils.shouldAddPatch(patch)) {
                    info.addPatch(patch.fileName, patch.checksum);
                }
                if (patch.checkInterval != -10000) {
                    info.checkInterval = patch.checkInterval;
                } else {
                    info.checkInterval = -1;
                }
                info.lastCheckTime = currentTime;
                bundleInfos.put(patch.bundleName, info);
            }
            if (patchInfo.length() > 0) {
                UpdateTracker.log(10, 0, patchInfo.toString(), resultListener != null, requestId);
            }
            saveBundleNames();
            if (!patchList.isEmpty()) {
                saveBundleInfoToStorage(AppEnv.INSTANCE.isDevMode(), true);
            }
            deliverPublishId(rollbackInfo);
        }
    }

    /**
     * Legacy rollback completion, using the same steps on the legacy collections but without
     * shouldAddPatch. patchList must be non-null, because it is iterated without a check, and the
     * rollback JSON is delivered even when the list is empty.
     */
    public void onLegacyRollbackPatchesReady(List<BundlePatch> patchList) {
        StringBuilder patchInfo = new StringBuilder();
        StringBuilder versionInfo = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        for (BundlePatch patch : patchList) {
            if (TextUtils.isEmpty(patch.bundleName)) continue;
            patchInfo.append(patch.bundleName).append(":").append(AjxFileInfo.getLoadedDiffAjxFileVersion(patch.bundleName)).append(";");
            versionInfo.append(patch.bundleName).append(":").append(patch.version).append(";");
            markLegacyBundleUpdated(patch.bundleName);
            if (patch.rollbackToBase) continue;

            if (legacyBundleNames.contains(patch.bundleName)) {
                BundleInfo info = legacyBundleInfos.get(patch.bundleName);
                if (info != null) {
                    String logMsg = "onDownloadRollbackPatchReady addPatch" + patch.fileName;
                    info.addPatch(patch.fileName, patch.checksum);
                    if (patch.checkInterval != -10000) {
                        info.checkInterval = patch.checkInterval;
                    }
                    info.lastCheckTime = currentTime;
                    continue;
                }
                BundleInfo newInfo = new BundleInfo(patch.bundleName, "", patch.env);
                newInfo.addPatch(patch.fileName, patch.checksum);
                if (patch.checkInterval != -10000) {
                    newInfo.checkInterval = patch.checkInterval;
                } else {
                    newInfo.checkInterval = -1;
                }
                newInfo.lastCheckTime = currentTime;
                legacyBundleInfos.put(patch.bundleName, newInfo);
                continue;
            }
            legacyBundleNames.add(patch.bundleName);
            BundleInfo info = new BundleInfo(patch.bundleName, "", patch.env);
            info.addPatch(patch.fileName, patch.checksum);
            if (patch.checkInterval != -10000) {
                info.checkInterval = patch.checkInterval;
            } else {
                info.checkInterval = -1;
            }
            info.lastCheckTime = currentTime;
            legacyBundleInfos.put(patch.bundleName, info);
        }
        if (patchInfo.length() > 0) {
            UpdateTracker.log(10, 0, patchInfo.toString(), resultListener != null, requestId);
        }
        persistBundleState();
        deliverPublishId(rollbackInfo);
    }


    /**
     * The first flag (callers pass dev mode) stores the JSON in OneAppPrefs. Otherwise
     * engineBundleInfo.json is written in the base directory only when the second flag is set;
     * loadAjxBase reads that file on one-app starts.
     */
    public final void saveBundleInfoToStorage(boolean oneApp, boolean isOneApp) {
        String infoStr = BundleInfo.toJson(bundleNames, bundleInfos);
        if (oneApp) {
            OneAppPrefs.setEngineBundleInfo(context, infoStr);
        } else {
            if (isOneApp) {
                BundleFileUtils.writeFile(infoStr, getBundleBaseDir() + "/engineBundleInfo.json");
            }
        }
    }

    /**
     * Records the flag. A false value after startUpdate deferred its load runs that load now with
     * the remembered start parameters.
     */
    public boolean setOneAppFlag(boolean flag) {
        if (!flag && !needsInit) {
            needsInit = true;
            closeAjxPages();
            loadAjxBase(this.startFromEngine, this.loadCallback, this.autoLoad);
        }
        this.bundleLoaded = flag;
        return flag;
    }

    /**
     * Under lock, either delivers the JSON now and clears the pending flag, or marks it pending. A
     * later replay in setPatchListener sends the rollbackInfo field, not this argument.
     */
    public void deliverPublishId(String publishId) {
        synchronized (lock) {
            if (patchListener != null) {
                patchListener.onRollbackInfo(publishId);
                pendingPublishFlag.set(false);
            } else {
                pendingPublishFlag.set(true);
            }
        }
    }

    /**
     * Installs the listener and, while holding the same lock, replays pending rollback info once.
     */
    public void setPatchListener(RollbackListener listener) {
        synchronized (lock) {
            this.patchListener = listener;
            if (pendingPublishFlag.get()) {
                this.patchListener.onRollbackInfo(rollbackInfo);
                pendingPublishFlag.set(false);
            }
        }
    }

    /**
     * Drops resultListener, stops and resets bundleStore, and cancels a running task without
     * nulling the field. cancelLoading does the same for patchStore.
     */
    public void cancelAllLoading() {
        UpdateTracker.log(13, 0, "web ajx loading cancel", true, this.requestId);
        resultListener = null;
        bundleStore.setRunning(false);
        bundleStore.reset();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
        }
    }

    public void cancelLoading() {
        UpdateTracker.log(13, 0, "web ajx loading cancel", true, this.requestId);
        resultListener = null;
        this.patchStore.cancelLoading();
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
        }
    }

    /**
     * Records the start parameters. A start that is not automatic prepares the environment first.
     * When bundleLoaded is false the base is loaded now; otherwise needsInit stays false until
     * setOneAppFlag(false).
     */
    public void startUpdate(boolean forceReload, boolean isAutoUpdate, LoadCallback callback, boolean autoLoad) {
        if (!isAutoUpdate) {
            AjxEnvironment.prepare(context);
        }
        needsInit = false;
        this.autoLoad = autoLoad;
        this.startFromEngine = isAutoUpdate;
        this.loadCallback = callback;
        this.forceReload = forceReload;

        if (!bundleLoaded) {
            needsInit = true;
            closeAjxPages();
            loadAjxBase(isAutoUpdate, callback, autoLoad);
        }
    }

    /**
     * Cancels patch loading first, then starts with autoLoad set to true.
     */
    public void restartUpdate(boolean forceReload, boolean isAutoUpdate, LoadCallback callback) {
        cancelLoading();
        startUpdate(forceReload, isAutoUpdate, callback, true);
    }

    /**
     * Switches the engine's base. On a one-app start the info JSON comes from
     * engineBundleInfo.json while the config is reparsed from the base directory; forceReload or a
     * missing file uses the config's JSON instead, and otherwise the file JSON is stored and
     * merged into bundleInfos. Otherwise the base path is the asset directory, and reloadConfig
     * chooses between loadBundleInfo(false) and prepareBundleInfo. The switch requires non-empty
     * JSON and, on one-app starts, a base bundle; otherwise no callback is made.
     */
    public final void loadAjxBase(boolean isOneAppStart, LoadCallback callback, boolean reloadConfig) {
        String infoJson;
        String basePath;
        if (isOneAppStart) {
            infoJson = BundleFileUtils.readFile(getBundleBaseDir() + "/engineBundleInfo.json");
            String assetInfo = loadBundleInfo(this.context, true);
            basePath = getInstance().getBundleBaseDir();
            if (forceReload || TextUtils.isEmpty(infoJson)) {
                infoJson = assetInfo;
            } else {
                OneAppPrefs.setBundleInfo(this.context, infoJson);
                BundleInfo.fromJson(infoJson, this.bundleInfos);
            }
        } else {
            basePath = baseDirName == null ? "ajx_file_base" : baseDirName;
            if (reloadConfig) {
                infoJson = loadBundleInfo(this.context, false);
            } else {
                infoJson = prepareBundleInfo();
            }
        }
        // Effectively final copies captured by the anonymous listener below.
        String bundleInfoJson = infoJson;
        String baseAjxPath = basePath;
        String patchDirPath = getPatchDirPath();
        if ((!isOneAppStart || BundleFileUtils.hasBaseBundle(getInstance().getBundleBaseDir())) && !TextUtils.isEmpty(bundleInfoJson)) {
            Ajx.getInstance().changeBaseAjx(new Ajx.OnBaseAjxChangeListener() {
                public AjxFileInfo baseAjxInfo;

                @Override
                public AjxFileInfo getBaseAjx() {
                    // Built lazily on the first request and reused afterwards; the file init mode
                    // is set at the same time.
                    if (baseAjxInfo == null) {
                        baseAjxInfo = new AjxFileInfo(baseAjxPath, patchDirPath, bundleInfoJson);
                        AjxFileInfo.initMode = AjxFileInfo.FILE_INIT_MODE;
                    }
                    return baseAjxInfo;
                }

                @Override
                public void onAjxChanged() {
                    // Reads the const file from the newly loaded bundle, so the header config is
                    // refreshed before applyStartState checks productId and eid.
                    if (isOneAppStart) {
                        String constJson = new String(AjxFileInfo.getFileDataByPath("path://ajx_bundle_driver_resource/saas/const/const_app.json"));
                        BundleUpdateManager.this.saveHeaderConfig(constJson, "onAjxChanged");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("changeAjxInfo", reloadConfig);
                    ServiceLocator.get(AgreementService.class)
                            .notifyEvent(AppEnv.INSTANCE.getAppContext(), "onAjxChanged", bundle);
                    // reloadConfig is passed on as isConfigUpdate.
                    BundleUpdateManager.this.applyStartState(isOneAppStart, callback, reloadConfig);
                }
            });
        }
    }

    /**
     * Applies queued hot patches. For each name i, the engine appends its patch list and returns a
     * Parcel whose first boolean is the result; reset rewinds the parcel before that read. On
     * failure, every patch in patchLists.get(i) is discarded with the method of the active mode,
     * which requires patchLists to be at least as long as patchBundleNames. Both queues are
     * cleared at the end.
     */
    public void applyPatches() {
        if (patchBundleNames == null || patchBundleNames.isEmpty()) {
            return;
        }
        for (int i = 0; i < patchBundleNames.size(); i++) {
            Parcel ajxPatchInfo = AjxFileInfo.addPatchList(patchBundleNames.get(i));
            ajxPatchInfo.reset();
            boolean ajxPatchResult = ajxPatchInfo.readBoolean();
            String ajxPatchResultString = ajxPatchResult ? "成功" : "失败";
            RemoteLog.log("ajxPatchEffect", "热生效资源追加执行状态: " + ajxPatchResultString);

            if (!ajxPatchResult) {
                if (patchLists != null && !patchLists.isEmpty()) {
                    if (patchLists.get(i) != null && !patchLists.get(i).isEmpty()) {
                        for (BundlePatch patch : patchLists.get(i)) {
                            if (AppEnv.INSTANCE.isOneApp()) {
                                patch.discard();
                            } else {
                                patch.discardLegacy();
                            }
                        }
                    }
                }
            }
        }
        clearPatchCaches();
    }
}

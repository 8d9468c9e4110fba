/*
 * Runs two queued update pipelines for bundle files, each running one DownloadTask at a time, and
 * persists unfinished groups so that a later identical response can resume them. startUpdate
 * parses a response's groups into bundleGroups and pendingDownloads. scheduleAppend then feeds
 * those tasks to startDownload, and the success, failure and cancel callbacks free the slot until
 * finishDownloadBatch reports the results. handleResponse does the same for appendGroups and
 * pendingAppend through scheduleNext and startAppend, skipping bundles already marked done in a
 * persisted per-bundle status map, and finishAppendBatch reports them. Only the append pipeline
 * updates that map and forwards start, progress, restore, failure and finish events to the
 * UpdateListener on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task callback checks which running list holds the task to decide which pipeline it
 * advances.
 */
public class BundleUpdater implements DownloadTask.DownloadListener, DownloadTask.DownloadCallback {
    /**
     * Shared by all instances; every listener notification is posted through it, so UpdateListener
     * methods run on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;
    /**
     * Download-pipeline tasks waiting to start, in response order; only scheduleAppend moves them
     * into runningDownloads, and only while that list is empty.
     */
    public List<DownloadTask> pendingDownloads = new ArrayList<>();
    public List<DownloadTask> runningDownloads = new ArrayList<>();
    /**
     * Append-pipeline counterparts, filled by handleResponse or restoreAppendState and drained one
     * task at a time by scheduleNext.
     */
    public List<DownloadTask> pendingAppend = new ArrayList<>();
    public List<DownloadTask> runningAppend = new ArrayList<>();
    /**
     * Groups of the current run; finished or empty groups are removed at batch end, and the rest
     * are what saveState or saveAppendState persist.
     */
    public List<BundleGroup> bundleGroups = new ArrayList<>();
    public List<BundleGroup> appendGroups = new ArrayList<>();
    /**
     * True while a download batch is live; restoreState returns early on it, and
     * finishDownloadBatch and stopIfIdle act only when it is set.
     */
    public boolean downloading = false;
    /**
     * Set by handleResponse to skip the comparison with the last response, and passed to each
     * append DownloadTask; restoreAppendState resets it to false.
     */
    public boolean forceUpdate;
    public boolean appending = false;
    public UpdateListener listener;
    /**
     * Per-bundle resume status keyed by file name: 1 once an append task starts, 2 once it
     * succeeds, -1 after a failure; saved under the app cache key.
     */
    public HashMap<String, DownloadBreakInfo> bundleStatusMap = new HashMap<>();
    /**
     * Ordered file names that match bundleStatusMap's keys; allFinished walks it, and
     * saveGroupInfo compares it with a new response.
     */
    public List<String> bundleNames = new ArrayList<>();
    /**
     * Append-pipeline progress returned by getDownloadProgress; saveGroupInfo zeroes the counters
     * and checkCanSkip and addFileSize raise them.
     */
    public long totalSize = 0;
    public long downloadedBytes;
    public long completedCount;
    /**
     * Taken from startUpdate's cache flag and cleared by restoreState; when true, shouldDownload
     * accepts web-scoped bundles.
     */
    public boolean useCacheCheck;
    // 断点续传临时文件目录
    public File cpDiffTmpDir;
    // diff补丁文件下载临时目录
    public File diffTmpDir;
    // 发布订单ID
    public String publishOrderId;
    // 上一个发布订单ID
    public String lastPublishOrderId = "";
    /**
     * Base path of installed bundles, captured in handleResponse; checkCanSkip lists it to see
     * whether a bundle marked done is still on disk.
     */
    public String bundleRootDir;
    /**
     * Entry count of the last parsed append group; checkCanSkip lowers it when a done bundle has
     * to be fetched again.
     */
    public long bundleCount;
    /**
     * Resume counter for the download pipeline: starts at 1, each restoreState adds one, and
     * scheduleAppend reports it as time and then resets it.
     */
    public int version = 1;

    public BundleUpdater(Context context) {
        // Keeps the application context rather than the caller's, so holding it for the updater's
        // lifetime does not hold an Activity.
        this.context = context.getApplicationContext();
        // diffTmpDir is emptied by clearDownloadDir on each fresh startUpdate; in this class
        // cpDiffTmpDir is only read, by checkCanSkip, for the sizes of partial files.
        this.diffTmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
        cpDiffTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
    }

    /**
     * These helpers dereference listener directly, so each caller checks it for null before
     * posting one to mainHandler.
     */
    private void notifyUpdateFinished() {
        listener.onFinished();
    }

    private void notifyUpdateFailed() {
        listener.onFailed();
    }

    private void notifyDownloadStart(long total) {
        listener.onDownloadStart(total);
    }

    private void notifyRestored() {
        listener.onRestored();
    }

    private void notifyProgress(long downloaded, long total) {
        listener.onProgress(downloaded, total);
    }

    public boolean isAppending() {
        return appending;
    }

    @Override
    public void onDownloadStart(DownloadTask task, long size) {
        if (Logger3.isLoggable()) {
            String message = "onStartDownLoad: " + size;
        }
        if (runningAppend.contains(task)) {
            if (listener != null) {
                mainHandler.post(() -> notifyDownloadStart(size));
            }
            updateBundleStatus(task, 1);
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes only plain files directly under diffTmpDir, leaving subdirectories in place; a
     * missing path, a non-directory or a null listing does nothing.
     */
    public final void clearDownloadDir() {
        if (!diffTmpDir.exists() || !diffTmpDir.isDirectory()) {
            return;
        }
        final File[] files = diffTmpDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    FileUtils3.deleteFile(file);
                }
            }
        }
    }

    /**
     * Called by scheduleAppend once both download queues are empty; the downloading guard makes a
     * repeated call a no-op.
     */
    public final void finishDownloadBatch() {
        if (!downloading) {
            return;
        }
        // finished drops to false if any group is not ready, or if any non-empty group has not
        // finished.
        boolean finished = true;
        for (BundleGroup group : bundleGroups) {
            if (!group.isReady()) {
                finished = false;
            }
        }
        List<DownloadTask> successList = new ArrayList<>();
        // Groups are collected here and removed after the loop, because removing from bundleGroups
        // while iterating it would throw ConcurrentModificationException.
        List<BundleGroup> stopped = new ArrayList<>();
        for (BundleGroup group : bundleGroups) {
            if (group.tasks.size() <= 0) {
                stopped.add(group);
                continue;
            }
            if (group.isFinished()) {
                successList.addAll(group.tasks);
                stopped.add(group);
            } else {
                finished = false;
            }
        }
        for (BundleGroup group : stopped) {
            bundleGroups.remove(group);
        }
        // When every group is done, the saved response and state are cleared, so the next
        // identical response starts a fresh run; otherwise the remaining groups are saved for
        // restoreState.
        if (finished) {
            UpdatePrefs.saveResponse(context, "");
            UpdatePrefs.saveState(context, "");
        } else {
            saveState();
        }
        // In one-app mode the successful tasks are reported with tag "2" and logged to the bridge;
        // otherwise they go to handleDownloadResult.
        if (AppConfig.INSTANCE.isOneApp()) {
            AjxUpdateManager.getInstance().handleNewDownloadResult(successList, "2");
            JsBridge jsbridge = ServiceLocator.get(JsBridge.class);
            jsbridge.log("oneAPP", "onDownloadFinished: " + finished + " listSize: " + successList.size());
        } else {
            AjxUpdateManager.getInstance().handleDownloadResult(successList);
        }
        downloading = false;
    }

    /**
     * Writes the bundles JSON text to diff_version.json under the Ajx base path, but only in
     * one-app mode and only for non-empty text.
     */
    public final void saveBundleInfo(String res) {
        if (AppConfig.INSTANCE.isOneApp() && !TextUtils.isEmpty(res)) {
            AjxFileUtils.writeFile(res, AjxUpdateManager.getInstance().getAjxBasePath() + "/diff_version.json");
        }
    }

    /**
     * Drops the append queues and groups without stopping any task, unlike clearAll, which stops
     * each group first.
     */
    public void clearQueues() {
        Logger3.isLoggable();
        runningAppend.clear();
        pendingAppend.clear();
        appendGroups.clear();
    }

    /**
     * Returns true at the first entry whose file name is not in bundleNames; for example, saved
     * [a, b] against new [a, c] gives true. Removed names alone give false, and saveGroupInfo
     * catches those by comparing counts. A JSON error is logged and the list counts as unchanged.
     */
    public final boolean hasChangedGroups(JSONArray res){
        try {
            for (int i = 0; i < res.length(); i ++) {
                DownloadBreakInfo breakInfo = new DownloadBreakInfo(res.getString(i));
                if (!bundleNames.contains(breakInfo.fileName)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Logger5.logException(e);
        }
        return false;
    }

    /**
     * Stores each group's string form as one element of a JSON array; no groups, or only empty
     * strings, store "" so that restoreState finds nothing to resume.
     */
    public final void saveState() {
        if (bundleGroups.size() <= 0) {
            UpdatePrefs.saveState(context, "");
            return;
        }
        JSONArray array = new JSONArray();
        for (BundleGroup group : bundleGroups) {
            String serialized = group.toString();
            if (!TextUtils.isEmpty(serialized)) {
                array.put(serialized);
            }
        }
        if (Logger3.isLoggable()) {
            String message = "  - -- - saveState: " + array.toString();
        }
        UpdatePrefs.saveState(context, array.length() > 0 ? array.toString() : "");
    }

    /**
     * Append-pipeline mirror of finishDownloadBatch, called by scheduleNext when both append
     * queues are empty and guarded by the appending flag.
     */
    public final void finishAppendBatch() {
        if (Logger3.isLoggable()) {
            String message = "  onDownloadFinished , begin to append: " + appending;
        }
        if (!appending) {
            return;
        }
        boolean finished = true;
        for (BundleGroup group : appendGroups) {
            if (!group.isReady()) {
                finished = false;
            }
        }
        List<DownloadTask> successList = new ArrayList<>();
        List<BundleGroup> stopped = new ArrayList<>();
        for (BundleGroup group : appendGroups) {
            if (group.tasks.size() <= 0) {
                stopped.add(group);
                continue;
            }
            if (group.isFinished()) {
                successList.addAll(group.tasks);
                stopped.add(group);
            } else {
                finished = false;
            }
        }
        for (BundleGroup group : stopped) {
            appendGroups.remove(group);
        }
        if (finished) {
            CacheStore.saveResponse(context,  "");
            CacheStore.setAppendState(context, "");
        } else {
            saveAppendState();
        }
        // Reports the successful tasks with tag "1" whether or not every group finished.
        CacheStore.recordStatus( 1,  context,  1);
        AjxUpdateManager.getInstance().handleNewDownloadResult(successList, "1");
        // onFinished fires even when some groups were left unfinished and saved for a later
        // resume.
        if (listener != null) {
            mainHandler.post(() -> notifyUpdateFinished());
        }
        appending = false;
    }

    /**
     * True when every name in bundleNames has status 2; an empty name list also returns true.
     */
    public final boolean allFinished(){
        for (int i = 0 ; i < bundleNames.size(); i++) {
            if (bundleStatusMap.get(bundleNames.get(i)).state != 2) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDownloadSucceeded(DownloadTask task) {
        if (Logger3.isLoggable()) {
            String message = " onSuccessed: " + task.name;
        }
        if (runningDownloads.contains(task)) {
            runningDownloads.remove(task);
            scheduleAppend();
        }
    }

    /**
     * Synchronized so that concurrent callbacks cannot start two append tasks; the loop starts a
     * task only while runningAppend is empty.
     */
    public synchronized void scheduleNext() {
        while (pendingAppend.size() > 0) {
            if (runningAppend.size() >= 1) {
                break;
            }
            DownloadTask t = pendingAppend.remove(0);
            runningAppend.add(t);
            t.startAppend(this);
        }
        // With nothing queued or running, the publish order id is logged once and then cleared,
        // and finishAppendBatch reports the batch, even when handleResponse queued nothing.
        if (pendingAppend.size() <= 0 && runningAppend.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject res = new JSONObject();
                try {
                    res.put("publishOrderId", publishOrderId);
                } catch (JSONException e) {
                    Logger5.logException(e);
                }
                publishOrderId = "";
                EventLogger.log("ajxHotUpdate", res.toString());
            }
            finishAppendBatch();
        }

    }

    /**
     * Counts one more bundle as complete and adds its size to the bytes that getDownloadProgress
     * returns.
     */
    public final void addFileSize(long size) {
        completedCount += 1;
        downloadedBytes += size;
    }

    // 开始更新
    public void startUpdate(String response, boolean cache) {
        useCacheCheck = cache;
        // An empty or literal "null" response clears the saved response and reports a null result
        // at once.
        if (TextUtils.isEmpty(response) || "null".equals(response)) {
            UpdatePrefs.saveResponse(context, "");
            AjxUpdateManager.getInstance().handleDownloadResult(null);
            return;
        }
        // Unless a cache check is requested, a response equal to the saved one is resumed;
        // restoreState returns true when a batch is running or saved groups exist, and then only a
        // delayed state is posted. A different response resets version and drops both saved and
        // in-memory state.
        if (!useCacheCheck) {
            String oldRes = UpdatePrefs.getResponse(context);
            if (!response.equals(oldRes)) {
                version = 1;
                UpdatePrefs.saveState(context, "");
                resetState();
            } else if (restoreState()) {
                AjxUpdateManager.getInstance().postDelayedState("0");
                return;
            }
        }
        // A fresh run resets the queues, deletes leftover patch files and clears the saved state
        // before parsing.
        downloading = true;
        resetState();
        clearDownloadDir();
        UpdatePrefs.saveState(context, "");

        try {
            JSONObject res = new JSONObject(response);
            if (res.has("publishOrderId")) {
                // lastPublishOrderId keeps the id after the end-of-batch report has cleared
                // publishOrderId.
                publishOrderId = lastPublishOrderId = res.optString("publishOrderId");
            }
            if (!res.has("groups")) {
                downloading = false;
                AjxUpdateManager.getInstance().handleDownloadResult(null);
                return;
            }
            String groupStr = res.getString("groups");
            if (TextUtils.isEmpty(groupStr)) {
                downloading = false;
                AjxUpdateManager.getInstance().handleDownloadResult(null);
                return;
            }
            JSONArray array = new JSONArray(groupStr);
            int groupCount = array.length();
            if (groupCount <= 0) {
                downloading = false;
                AjxUpdateManager.getInstance().handleDownloadResult(null);
                return;
            }
            for (int i = 0; i < groupCount; i ++) {
                String group = array.getString(i);
                if (!TextUtils.isEmpty(group)) {
                    JSONObject groupJson = new JSONObject(group);
                    if (groupJson.has("bundles")) {
                        String bundles = groupJson.getString("bundles");
                        if (TextUtils.isEmpty(bundles)) {
                            continue;
                        }
                        // Each group with a non-empty bundles list becomes a BundleGroup;
                        // addBundle decides per entry, so a group may stay empty and be dropped at
                        // batch end.
                        JSONArray bundleArr = new JSONArray(bundles);
                        if (bundleArr.length() > 0) {
                            saveBundleInfo(bundles);
                        }
                        BundleGroup bGroup = new BundleGroup();
                        bundleGroups.add(bGroup);
                        int s = bundleArr.length();
                        for (int j = 0; j < s; j++) {
                            addBundle(bundleArr.getString(j), bGroup);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error clears downloading and posts a delayed state without saving the
            // response or starting a task.
            downloading = false;
            AjxUpdateManager.getInstance().postDelayedState("0");
            return;
        }
        // The response is saved only after a successful parse, so that an identical later response
        // can resume from the state saveState writes.
        UpdatePrefs.saveResponse(context,  response);
        scheduleAppend();
    }

    /**
     * Scope comes from the task, or else from the stored BundleInfo url for the task's name. An
     * empty scope, "all" or any value other than "web" is allowed, while "web" passes only with
     * useCacheCheck; for example, "WEB" with useCacheCheck false returns false.
     */
    public final boolean shouldDownload(DownloadTask task) {
        String scope = "";
        if (!TextUtils.isEmpty(task.scope)) {
            scope = task.scope;
        } else {
            BundleInfo bundleInfo = AjxUpdateManager.getInstance().getBundleInfo(task.name);
            if (bundleInfo != null) {
                scope = bundleInfo.url;
            }
        }
        if (TextUtils.isEmpty(scope)) {
            return true;
        }
        return "all".equalsIgnoreCase(scope) || ! "web".equalsIgnoreCase(scope) || useCacheCheck;
    }

    /**
     * Resets each download group before the lists are cleared; the downloading flag is not
     * changed.
     */
    public void resetState() {
        Logger3.isLoggable();
        for (BundleGroup group : bundleGroups) {
            group.reset();
        }
        runningDownloads.clear();
        pendingDownloads.clear();
        bundleGroups.clear();
    }

    /**
     * Stops each append group and saves its state, but leaves the appending flag and the queues as
     * they are.
     */
    public void cancelAppendIfRunning() {
        Logger3.isLoggable();
        if (isAppending()) {
            for (BundleGroup group : appendGroups) {
                group.stop();
            }
            saveAppendState();
        }
    }

    @Override
    public void onDownloadProgress(DownloadTask task, long progress, long total) {
        if (runningAppend.contains(task)) {
            if (listener != null) {
                mainHandler.post(() -> notifyProgress(progress, total));
            }
        }
    }

    /**
     * Same format as saveState, but kept in CacheStore for restoreAppendState.
     */
    public final void saveAppendState() {
        if (appendGroups.size() <= 0) {
            CacheStore.setAppendState(context, "");
            return;
        }
        JSONArray array = new JSONArray();
        for (BundleGroup group : appendGroups) {
            String serialized = group.toString();
            if (!TextUtils.isEmpty(serialized)) {
                array.put(serialized);
            }
        }
        if (Logger3.isLoggable()) {
            String message = "  - -- - saveState: " + array.toString();
        }
        CacheStore.setAppendState(context, array.length() > 0 ? array.toString() : "");
    }

    /**
     * Stops every append group and then empties the append queues; the appending flag and the
     * saved state are untouched.
     */
    public void clearAll() {
        for (BundleGroup group : appendGroups) {
            group.stop();
        }
        runningAppend.clear();
        pendingAppend.clear();
        appendGroups.clear();
    }

    /**
     * Synchronized like scheduleNext; a pending download task starts only while runningDownloads
     * is empty, so tasks run strictly one after another in queue order.
     */
    public final synchronized void scheduleAppend() {
        while (pendingDownloads.size() > 0) {
            if (runningDownloads.size() >= 1) {
                break;
            }
            DownloadTask t = pendingDownloads.remove(0);
            runningDownloads.add(t);
            t.startDownload(this);
        }
        // With both queues empty, the publish report carries version as time (for example 3 after
        // two restoreState calls), and version returns to 1 before finishDownloadBatch reports.
        if (pendingDownloads.size() <= 0 && runningDownloads.size() <= 0) {
            if (!TextUtils.isEmpty(publishOrderId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("publishOrderId", publishOrderId);
                    json.put("time", version);
                } catch (JSONException e) {
                    Logger5.logException(e);
                }
                publishOrderId = "";
                EventLogger.log("ajxHotUpdate", json.toString());
                if (UpdateSwitch.isPublishReportEnabled()) {
                    UpdateTracker.track("ajx_publish", "res_ready", json);
                }
                version = 1;
            }
            AjxUpdateManager.getInstance().clearPatchList();
            finishDownloadBatch();
        }
    }

    public void setAppending(boolean appending) {
        this.appending = appending;
    }

    /**
     * Returns true when an append batch is already running, or after re-queuing every task of the
     * groups saved by saveAppendState; returns false when nothing is saved.
     */
    public boolean restoreAppendState() {
        forceUpdate = false;
        Logger3.isLoggable();
        if (isAppending()) {
            return true;
        }
        appendGroups.clear();
        runningAppend.clear();
        pendingAppend.clear();
        String json = CacheStore.loadAppendState(context);
        if (Logger3.isLoggable()) {
            String message = "  ^ ^restore: " + json;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // A parse error keeps the groups read before it; if none survive, scheduleNext finds
            // both queues empty and ends the batch at once.
            JSONArray array = new JSONArray(json);
            int s = array.length();
            for (int i = 0; i < s; i ++) {
                BundleGroup group = parseBundleGroup(array.getString(i));
                if (group != null) {
                    appendGroups.add(group);
                }
            }
        } catch (JSONException e) {
            // ignore
        }
        for (BundleGroup group : appendGroups) {
            pendingAppend.addAll(group.tasks);
        }
        appending = true;
        if (Logger3.isLoggable()) {
            String message = "  ^ ^restore begin: " + pendingDownloads.size();
        }
        // The saved state is cleared before the tasks restart; stopping or finishing writes it
        // again.
        CacheStore.setAppendState(context, "");
        scheduleNext();
        return true;
    }

    public final void addBundle(String bundleJson, BundleGroup bGroup) {
        if (TextUtils.isEmpty(bundleJson)) {
            return;
        }
        // In one-app mode the file is marked in CacheStore; only valid, in-scope tasks join the
        // group and pendingDownloads together.
        DownloadTask downloadTask = new DownloadTask(context, bundleJson, useCacheCheck);
        if (AppConfig.INSTANCE.isOneApp()) {
            CacheStore.markFile(context, downloadTask.fileName);
        }
        AjxUpdateManager.getInstance().updateCheckInterval(downloadTask);
        if (downloadTask.isValid() && shouldDownload(downloadTask)) {
            pendingDownloads.add(downloadTask);
            bGroup.add(downloadTask);
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        // The failure is recorded in CacheStore for either pipeline.
        CacheStore.recordStatus( 2,  context,  -1);
        // A failed patch frees the download slot, so the batch goes on and ends.
        if (runningDownloads.remove(task)) {
            scheduleAppend();
        }
        // An append task's failure notifies the listener and marks the bundle -1, then puts the
        // task back at the head of pendingAppend; nothing restarts it here, so the next
        // scheduleNext call runs it first.
        if (runningAppend.contains(task)) {
            if (listener != null) {
                mainHandler.post(() -> notifyUpdateFailed());
            }
            updateBundleStatus(task, -1);
            runningAppend.remove(task);
            pendingAppend.add(0, task);
        }
    }

    public final void updateBundleStatus(DownloadTask task, int status) {
        // Only bundles already in bundleStatusMap are updated; the whole map is then serialized
        // and saved under the cache key, for saveGroupInfo to reload.
        DownloadBreakInfo info = bundleStatusMap.get(task.fileName);
        if (info != null) {
            info.state = status;
            String statusStr = info.toJsonArray(bundleStatusMap);
            CacheStore.saveBundleStatus(context, AppConfig.INSTANCE.getCacheKey(), statusStr);
        }
    }

    // 下载入口，返回需要下载的文件数量
    public int handleResponse(String response, boolean force, CheckResult info) {
        // When force is set, the comparison with the last response is skipped, and the flag is
        // passed to each task.
        forceUpdate = force;
        int count = 0;
        if (TextUtils.isEmpty(response) || "null".equals(response)) {
            CacheStore.saveResponse(context, "");
            AjxUpdateManager.getInstance().handleNewDownloadResult(null, "1");
            return count;
        }
        // An unchanged response resumes through restoreAppendState and returns 0 even when tasks
        // resume; a changed response discards the saved append state.
        if (!forceUpdate) {
            String oldRes = CacheStore.getLastResponse(context);
            if (Logger3.isLoggable()) {
                String message = " received the response: " + response + " , the old one: " + oldRes;
            }
            if (!response.equals(oldRes)) {
                CacheStore.setAppendState(context, "");
                clearQueues();
            } else if (restoreAppendState()) {
                return count;
            }
        }
        // A fresh append run clears the queues and the saved append state before parsing.
        appending = true;
        clearQueues();
        CacheStore.setAppendState(context, "");
        try {
            JSONObject res = new JSONObject(response);
            if (res.has("publishOrderId")) {
                publishOrderId = res.optString("publishOrderId");
            }

            if(!res.has("groups")){
                appending = false;
                AjxUpdateManager.getInstance().handleNewDownloadResult(null, "1");
                return count;
            }
            String groupStr = res.getString("groups");
            if (AppConfig.INSTANCE.isOneApp()) {
                // In one-app mode a non-empty bundleInfo whose bundles array is non-empty is
                // written to bundle_info.json, but only when the groups text is non-empty.
                if (res.has("bundleInfo") && !TextUtils.isEmpty(res.getString("bundleInfo"))&& !TextUtils.isEmpty(groupStr)) {
                    String bundleInfo = res.getString("bundleInfo");
                    JSONObject json = new JSONObject(bundleInfo);
                    String bundles = json.getString("bundles");
                    if(!TextUtils.isEmpty(bundles) && (new JSONArray(bundles)).length() > 0){
                        AjxFileUtils.writeFile(res.getString("bundleInfo"),AjxUpdateManager.getInstance().getAjxBasePath() + "/bundle_info.json");
                    }
                }
            }
            if (TextUtils.isEmpty(groupStr)) {
                appending = false;
                AjxUpdateManager.getInstance().handleNewDownloadResult(null, "1");
                return count;
            }
            JSONArray array = new JSONArray(groupStr);
            int groupCount = array.length();
            if (groupCount <= 0) {
                appending = false;
                AjxUpdateManager.getInstance().handleNewDownloadResult(null, "1");
                return count;
            }
            for (int i = 0; i < groupCount; i ++) {
                String group = array.getString(i);
                if (!TextUtils.isEmpty(group)) {
                    JSONObject groupJson = new JSONObject(group);
                    if (groupJson.has("bundles")) {
                        String bundles = groupJson.getString("bundles");
                        if (TextUtils.isEmpty(bundles)) {
                            continue;
                        }
                        // Overwritten per group, so with several groups the last group's totalSize
                        // reaches info.totalSize; bundleCount and info.count likewise end up
                        // holding the last group's size.
                        totalSize = groupJson.optLong("totalSize");
                        JSONArray bundleArr = new JSONArray(bundles);
                        if (bundleArr.length() > 0) {
                            // Only the first entry decides whether the list is saved to
                            // diff_version.json: its downloadType must be 1 and its path
                            // non-empty.
                            DownloadTask tempTask = new DownloadTask(context, bundleArr.getString(0), forceUpdate);
                            if (1 == tempTask.downloadType && !TextUtils.isEmpty(tempTask.getPath())) {
                                saveBundleInfo(bundles);
                            }
                        }
                        BundleGroup bGroup = new BundleGroup();
                        appendGroups.add(bGroup);
                        int s = bundleArr.length();
                        bundleRootDir = AjxUpdateManager.getInstance().getAjxBasePath();
                        bundleCount = s;
                        // Must run before the entries are queued, because checkCanSkip inside
                        // addBundleToQueue reads the status map that this loads or rebuilds.
                        saveGroupInfo(bundleArr);
                        for (int j = 0; j < s; j++) {
                            addBundleToQueue(bundleArr.getString(j), bGroup);
                        }
                        info.count = s;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error ends the run with 0 and reports no result.
            appending = false;
            return 0;
        }
        info.totalSize = totalSize;
        CacheStore.saveResponse(context,  response);
        // Counted before scheduleNext moves the first task into runningAppend, so it is the number
        // queued after skips; for example, 5 entries with 2 already done return 3.
        count = pendingAppend.size();
        scheduleNext();
        return count;
    }

    /**
     * Loads the saved status only while bundleNames is empty, so within a process the in-memory
     * map wins. The map is rebuilt and the counters zeroed when nothing was saved, the entry count
     * differs or a new name appears; for example, 3 saved names against 4 entries forces a
     * rebuild, while the same 3 names keep their statuses.
     */
    public final void saveGroupInfo(JSONArray res) throws JSONException {
        String key = AppConfig.INSTANCE.getCacheKey();
        DownloadBreakInfo info = new DownloadBreakInfo();
        String breakStr = CacheStore.getBundleStatus(context, key);
        if (!TextUtils.isEmpty(breakStr) && bundleNames.isEmpty()) {
            info.addFromArray(breakStr, bundleStatusMap, bundleNames);
        }
        int length = res.length();
        if (length > 0 && ( TextUtils.isEmpty(breakStr) || bundleNames.size() !=  length || hasChangedGroups(res))) {
            downloadedBytes = 0;
            completedCount = 0;
            bundleNames.clear();
            bundleStatusMap.clear();
            CacheStore.saveBundleStatus(context, key, "");
            for (int i = 0;i< length;i++){
                info.addSingle(res.getString(i),bundleStatusMap,bundleNames);
            }
            String savedRes = info.toJsonArray(bundleStatusMap);
            CacheStore.saveBundleStatus(context, key, savedRes);
        }

    }

    @Override
    public void onDownloadSucceeded2(DownloadTask task) {
        if (Logger3.isLoggable()) {
            String message = " onSuccessed: " + task.name;
        }
        if (runningAppend.contains(task)) {
            if (listener != null) {
                mainHandler.post(() -> notifyRestored());
            }
            updateBundleStatus(task, 2);
            runningAppend.remove(task);
            scheduleNext();
        }
    }

    /**
     * Acts only while a download batch is marked downloading: it stops each group and saves the
     * remaining state, keeping the flag and the queues.
     */
    public void stopIfIdle() {
        Logger3.isLoggable();
        if (isDownloading()) {
            for (BundleGroup group : bundleGroups) {
                group.stop();
            }
            saveState();
        }
    }

    // 返回 true 表示该任务需要加入下载队列
    public final boolean checkCanSkip(DownloadTask t) {
        // A bundle with no status, or with -1, is queued. Status 1 adds the partial file's length
        // to downloadedBytes and is queued. Status 2 is counted through addFileSize and skipped,
        // unless bundleRootDir exists and every bundle is at status 2; then it is skipped
        // uncounted if its file is present, or queued again if the file is missing.
        boolean download = true;
        DownloadBreakInfo downloadInfo = bundleStatusMap.get(t.fileName);
        if (downloadInfo != null) {
            if (downloadInfo.state == 2) {
                if (AjxFileUtils.exists(bundleRootDir) && allFinished()) {
                    List<String> fileNames = AjxFileUtils.listFileNames(bundleRootDir);
                    if (!fileNames.contains(t.fileName)) {
                        // For example, with bundleCount 5, totalSize 1000 and a missing 200-byte
                        // file, bundleCount and completedCount both become 4 and downloadedBytes
                        // becomes 800.
                        completedCount = bundleCount -= 1;
                        downloadedBytes = totalSize  - t .size;
                        return true;
                    }
                } else {
                    addFileSize(t.size);
                }
            } else if (downloadInfo.state == 1) {
                File tmp = new File(cpDiffTmpDir, downloadInfo.fileName);
                if (tmp.exists()) {
                    long size = tmp.length();
                    downloadedBytes += size;
                }
            }
            if (downloadInfo.state == 2) {
                download = false;
            }
        }
        return  download;
    }

    /**
     * Returns {downloadedBytes, completedCount}, in that order.
     */
    public long[] getDownloadProgress(){
        return  new long[]{downloadedBytes,completedCount};
    }

    public final void addBundleToQueue(String bundleJson,BundleGroup bGroup){
        if (TextUtils.isEmpty(bundleJson)) {
            return;
        }
        // Every entry is marked in CacheStore, even one that is disabled or out of scope.
        DownloadTask task = new DownloadTask(context, bundleJson, forceUpdate);
        CacheStore.markFile(context, task.fileName);
        AjxUpdateManager.getInstance().updateNewCheckInterval(task);
        // An enabled, in-scope task joins the group even when checkCanSkip skips it, so it stays
        // among the tasks the group reports or saves.
        if (task.isEnabled() && shouldDownload(task)) {
            bGroup.add(task);
        }
        // Because && short-circuits, checkCanSkip, and its changes to the counters, run only for
        // enabled, in-scope tasks; every task left out of pendingAppend gets status 4.
        if (task.isEnabled()  && shouldDownload(task) && checkCanSkip(task)) {
            pendingAppend.add(task);
        } else {
            task.status = 4;
        }
    }

    @Override
    public void onDownloadCancelled(DownloadTask task) {
        // A cancelled download task frees the slot just as a success does; append tasks are not
        // handled here.
        if (runningDownloads.contains(task)) {
            runningDownloads.remove(task);
            scheduleAppend();
        }
    }

    /**
     * Reads a saved group string as a JSON array of bundle entries and drops those that
     * DownloadTask.create rejects or that are invalid. Empty input, a parse error anywhere or no
     * valid task returns null, and the caller then skips the group.
     */
    public final BundleGroup parseBundleGroup(String groupJson) {
        if (Logger3.isLoggable()) {
            String message = " BundleGroup generateFromString: " + groupJson;
        }
        if (TextUtils.isEmpty(groupJson)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(groupJson);
            int s = array.length();
            List<DownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < s; i ++) {
                String bundle = array.getString(i);
                DownloadTask task = DownloadTask.create(context, bundle);
                if (task != null && task.isValid()) {
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                BundleGroup group = new BundleGroup();
                group.tasks = tasks;
                return group;
            }
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    public boolean restoreState() {
        // Clears useCacheCheck and counts a resume in version even when it returns early.
        useCacheCheck = false;
        version +=1;
        Logger3.isLoggable();
        // Returns true if a batch is already running, or after re-queuing all saved tasks; returns
        // false when no state is saved.
        if (isDownloading()) {
            return true;
        }
        bundleGroups.clear();
        runningDownloads.clear();
        pendingDownloads.clear();
        String json = UpdatePrefs.getState(context);
        if (Logger3.isLoggable()) {
            String message = "  ^ ^restore: " + json;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(json);
            int s = array.length();
            for (int i = 0; i < s; i ++) {
                BundleGroup group = parseBundleGroup(array.getString(i));
                if (group != null) {
                    bundleGroups.add(group);
                }
            }
        } catch (JSONException e) {
            // ignore
        }
        for (BundleGroup group : bundleGroups) {
            pendingDownloads.addAll(group.tasks);
        }
        downloading = true;
        if (Logger3.isLoggable()) {
            String message = "  ^ ^restore begin: " + pendingDownloads.size();
        }
        // The saved state is cleared before scheduleAppend; saveState or finishDownloadBatch later
        // write it again.
        UpdatePrefs.saveState(context, "");
        scheduleAppend();
        return true;
    }

    /**
     * Append-pipeline events, always delivered on the main thread: a start with the task size,
     * onRestored and onFailed once per task, progress reports, and onFinished at each batch end.
     */
    public interface UpdateListener {
        void onDownloadStart(long bytes);
        void onRestored();
        void onFinished();
        void onFailed();
        void onProgress(long progress, long total);
    }
}

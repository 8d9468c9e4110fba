/*
 * Keeps a local cache of splash-screen ad files and refreshes it from a server. requestSplash
 * posts a JSON request through DownloadService. handleSplashResponse records success or failure
 * and passes the returned config to processSplashData, which picks the items to fetch.
 * downloadSplash downloads each item into a .tmp file, moves it into place and records it in
 * SplashCacheManager. The constructor picks the cache directory and stores it in the static
 * cacheDir; the single instance lives in InstanceHolder. The downloading set holds in-flight temp
 * paths so the same file is not fetched twice at once.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashCache {
    /**
     * Set by the constructor; processSplashData does nothing while it is null.
     */
    public static String cacheDir;
    /**
     * Absolute .tmp paths of downloads that have started and have not yet reported success or
     * failure.
     */
    public final HashSet<String> downloading;
    /**
     * Set only by requestSplash(true) and never cleared here.
     */
    public boolean loaded;
    /**
     * true after a non-200 status or a code other than 1, false after a code-1 response; left as
     * is when the body is empty.
     */
    public boolean failed;

    public SplashCache() {
        this.downloading = new HashSet<>();
        this.loaded = false;
        this.failed = false;
        // The subdirectory depends on AdManager.isAdAvailable(): "splash" when false, "splashpc"
        // when true; it is created if missing.
        File cacheRoot = AdManager.getCacheFile();
        boolean isAvailable = AdManager.isAdAvailable();
        if (!isAvailable) {
            File splashDir = new File(cacheRoot, "/splash");
            if (!splashDir.exists()) {
                splashDir.mkdirs();
            }
            cacheDir = splashDir.getAbsolutePath();
            return;
        }
        File splashPcDir = new File(cacheRoot, "/splashpc");
        if (!splashPcDir.exists()) {
            splashPcDir.mkdirs();
        }
        cacheDir = splashPcDir.getAbsolutePath();
    }

    /**
     * File names are expected to equal the content hash. A file already at the target is kept only
     * when SplashStatus.computeHash matches fileName; otherwise it is deleted and fetched again.
     * Example: fileName "f1" downloads into cacheDir/f1.tmp and ends up as cacheDir/f1. Nothing
     * happens when the target path is already in existingPaths or the temp path is in flight.
     */
    public final void downloadSplash(final List<String> existingPaths, final String fileUrl, final String fileName) {
        final File tmpFile = new File(cacheDir, fileName + ".tmp");
        final File targetFile = new File(cacheDir, fileName);
        final String tmpPath = tmpFile.getAbsolutePath();
        final String targetPath = targetFile.getAbsolutePath();
        boolean isListed = existingPaths != null && existingPaths.contains(targetPath);
        boolean isDownloading = this.downloading.contains(tmpPath);
        if (!isListed && !isDownloading) {
            if (targetFile.exists()) {
                String hash = SplashStatus.computeHash(targetFile);
                if (hash == null || !hash.equals(fileName)) {
                    FileUtils3.delete(targetFile);
                } else {
                    SplashCacheManager.recordFilePath(fileName, targetPath);
                    return;
                }
            }
            // A temp file left by an earlier attempt is removed, and the temp path is marked in
            // flight before the request starts, so a second call for the same file returns early.
            FileUtils3.delete(tmpFile);
            this.downloading.add(tmpPath);
            JSONObject json = new JSONObject();
            try {
                json.put("url", fileUrl);
                json.put("file_path", tmpPath);
                json.put("priority", 50);
                json.put("channel", 1);
            }
            catch (JSONException jsonException) {
            }
            ServiceLocator.get(DownloadService.class).download(json.toString(), new DownloadListener() {
                @Override
                public void onFailure(int n, int n2) {
                    // Clearing the mark lets a later call retry the file.
                    SplashCache.this.downloading.remove(tmpPath);
                }

                @Override
                public void onSuccess(DownloadResponse downloadResponse) {
                    SplashCache.this.downloading.remove(tmpPath);
                    File downloaded = new File(tmpPath);
                    if (downloaded.exists()) {
                        File target = new File(targetPath);
                        // The move runs only when the temp and target paths differ. The key
                        // recorded is the hash of the moved file, not fileName.
                        if (!downloaded.getAbsolutePath().equals(targetPath)) {
                            FileUtils3.delete(target);
                            FileUtils3.move(downloaded, target);
                        }
                        if (target.exists()) {
                            String hash = SplashStatus.computeHash(target);
                            SplashCacheManager.recordFilePath(hash, target.getAbsolutePath());
                        }
                    }
                }

                @Override
                public void onProgress(long l, long l2) {
                }

                @Override
                public void onHeaders(long l, Map<String, List<String>> headers, int n) {
                }
            });
        }
    }

    /**
     * Status 200 with code 1 and usable data loads and processes the new config. Code 1 with
     * "null", empty or "[]" data applies the config stored in the yy_sp_ad_pc store when ads are
     * available, clears that stored value, and then resets SplashStatus. Any other code or status
     * sets failed and resets. Exceptions, including those from processing, are only logged.
     */
    private void handleSplashResponse(DownloadResponse downloadResponse) {
        if (downloadResponse.getStatusCode() == 200) {
            String body = downloadResponse.getBody();
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 1) {
                        this.failed = false;
                        String data = json.optString("data");
                        if (!"null".equals(data) && !TextUtils.isEmpty(data) && !"[]".equals(data)) {
                            VersionInfo info = SplashCacheManager.loadSplashConfig(AdManager.getAppContext(), data);
                            this.processSplashData(info);
                        } else {
                            if (AdManager.isAdAvailable()) {
                                ConfigStore configStore = ServiceLocator.get(KeyValueStore3.class).get("yy_sp_ad_pc");
                                VersionInfo versionInfo = SplashCacheManager.loadSplashConfig(AdManager.getAppContext(), configStore.getString("yy_sp_key_service_data_pc_" + AdManager.getAppKey(), ""));
                                configStore.putString("yy_sp_key_service_data_pc_" + AdManager.getAppKey(), "");
                                SplashStatus.apply(versionInfo, true);
                            }
                            SplashStatus.reset();
                        }
                    } else {
                        this.failed = true;
                        SplashStatus.reset();
                    }
                }
                catch (Exception exception) {
                    Logger5.logError(exception);
                }
            }
        } else {
            this.failed = true;
            SplashStatus.reset();
        }
    }

    public static SplashCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * With ads unavailable, every item that has a url and a fileName is downloaded. Otherwise
     * startTime and endTime, parsed as epoch milliseconds, must strictly enclose the current time.
     * After that, an empty or unlistable cache directory downloads every item, while a populated
     * one consults displayMode. A non-numeric time throws NumberFormatException to the caller.
     */
    public void processSplashData(VersionInfo info) {
        if (cacheDir == null) {
            return;
        }
        if (info == null) {
            return;
        }
        List<String> existingPaths = SplashCacheManager.getExistingFilePaths();
        List<SplashAd> items = info.items;
        ArrayList<SplashAd> missing = new ArrayList<SplashAd>();
        int count = items.size();
        boolean isAvailable = AdManager.isAdAvailable();
        if (!isAvailable) {
            for (SplashAd splashAd : items) {
                try {
                    if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                    this.downloadSplash(existingPaths, splashAd.url, splashAd.fileName);
                }
                catch (Exception exception) {
                    Logger5.logError(exception);
                }
            }
            return;
        }
        String startTime = info.startTime;
        String endTime = info.endTime;
        Date startDate = new Date(Long.parseLong(startTime));
        Date endDate = new Date(Long.parseLong(endTime));
        Date now = new Date();
        if (!now.before(endDate) || !now.after(startDate)) {
            return;
        }
        String[] cachedFiles = new File(cacheDir).list();
        if (cachedFiles != null && cachedFiles.length > 0) {
            // Values of displayMode other than 1 and 2 download nothing once the directory already
            // holds files.
            int n2 = info.displayMode;
            if (n2 == 1) {
                // only download the ads that are not cached yet
                for (n2 = 0; n2 < count; ++n2) {
                    // An item is missing when its fileName differs from every cached name; a
                    // matching name is recorded with its path instead. Example: cached [a, b] and
                    // item c give 2 mismatches out of 2, so c is missing; item a gives 1 and is
                    // recorded as cacheDir/a.
                    int mismatches = 0;
                    for (String cachedFile : cachedFiles) {
                        if (!TextUtils.equals(items.get(n2).fileName, cachedFile)) {
                            ++mismatches;
                            continue;
                        }
                        SplashCacheManager.recordFilePath(items.get(n2).fileName, cacheDir + "/" + cachedFile);
                    }
                    if (mismatches != cachedFiles.length) continue;
                    missing.add(items.get(n2));
                }
                if (missing.size() > 0) {
                    for (SplashAd splashAd : missing) {
                        try {
                            if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                            this.downloadSplash(existingPaths, splashAd.url, splashAd.fileName);
                        }
                        catch (Exception exception) {
                            Logger5.logError(exception);
                        }
                    }
                }
            } else if (n2 == 2) {
                // download all ads once any of them is missing
                for (n2 = 0; n2 < count; ++n2) {
                    int mismatches = 0;
                    for (String cachedFile : cachedFiles) {
                        if (!TextUtils.equals(items.get(n2).fileName, cachedFile)) {
                            ++mismatches;
                            continue;
                        }
                        SplashCacheManager.recordFilePath(items.get(n2).fileName, cacheDir + "/" + cachedFile);
                    }
                    if (mismatches != cachedFiles.length) continue;
                    missing.add(items.get(n2));
                }
                if (missing.size() > 0) {
                    // Iterates items, not missing, so every item is requested again;
                    // downloadSplash still skips any item that is listed, in flight, or on disk
                    // with a matching hash.
                    for (SplashAd splashAd : items) {
                        try {
                            if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                            this.downloadSplash(existingPaths, splashAd.url, splashAd.fileName);
                        }
                        catch (Exception exception) {
                            Logger5.logError(exception);
                        }
                    }
                }
            }
        } else {
            for (SplashAd splashAd : items) {
                try {
                    if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                    this.downloadSplash(existingPaths, splashAd.url, splashAd.fileName);
                }
                catch (Exception exception) {
                    Logger5.logError(exception);
                }
            }
        }
    }

    /**
     * loaded is set before the channel check, so requestSplash(true) marks the cache loaded even
     * when an empty channel id means no request is sent.
     */
    public void requestSplash(boolean markLoaded) {
        if (markLoaded) {
            this.loaded = true;
        }
        if (TextUtils.isEmpty(AdManager.getChannelId())) {
            return;
        }
        JSONObject json = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AdManager.getServerHost());
        // The isOnlineRideHailing config flag inserts a "/bos" segment, giving host +
        // "/bos/api/v1/marketing/driver/operation/list".
        boolean isOnlineRideHailing = Boolean.parseBoolean(AdManager.getConfigString("isOnlineRideHailing"));
        if (isOnlineRideHailing) {
            urlBuilder.append("/bos");
        }
        urlBuilder.append("/api/v1/marketing/driver/operation/list");
        String url = urlBuilder.toString();
        try {
            json.put("url", url);
            json.put("method", "post");
            // aosSign lists the request fields named for signing; the body carries the current
            // city code and a fixed businessType.
            JSONObject aosSign = new JSONObject();
            JSONArray signFields = new JSONArray();
            signFields.put("channel");
            signFields.put("_yy_eid");
            aosSign.put("sign", signFields);
            json.put("aosSign", aosSign);
            JSONObject body = new JSONObject();
            body.put("locCityCode", ServiceLocator.get(LocationService2.class).getCityCode());
            body.put("businessType", 11);
            json.put("body", body);
        }
        catch (JSONException jSONException) {
        }
        ServiceLocator.get(DownloadService.class).postJson(json.toString(), response -> this.handleSplashResponse(response));
    }

    /**
     * INSTANCE is created when InstanceHolder is first initialized, which the JVM does once and
     * thread-safely, so the first call to getInstance triggers construction.
     */
    public static class InstanceHolder {
        public static final SplashCache INSTANCE = new SplashCache();

        public static SplashCache getInstance() {
            return INSTANCE;
        }
    }

}

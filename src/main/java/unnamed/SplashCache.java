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

/**
 * Downloads and records splash ad files. It is used as a single instance through getInstance.
 */
public class SplashCache {
    public static String cacheDir;
    public final HashSet<String> downloading;
    public boolean loaded;
    public boolean failed;

    /**
     * cacheDir is static, so each construction replaces it for all callers. The "/splashpc" folder
     * is used when ads are available, and "/splash" otherwise.
     */
    public SplashCache() {
        this.downloading = new HashSet<>();
        this.loaded = false;
        this.failed = false;
        File file = AdManager.getCacheFile();
        boolean isAvailable = AdManager.isAdAvailable();
        if (!isAvailable) {
            File file2 = new File(file, "/splash");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            cacheDir = file2.getAbsolutePath();
            return;
        }
        File file3 = new File(file, "/splashpc");
        if (!file3.exists()) {
            file3.mkdirs();
        }
        cacheDir = file3.getAbsolutePath();
    }

    /**
     * The file is downloaded to "<fileName>.tmp" and moved to fileName on success. The call is
     * skipped if the final path is already listed or the temp path is already downloading.
     */
    public final void downloadSplash(final List<String> list, final String fileUrl, final String fileName) {
        final File file = new File(cacheDir, fileName + ".tmp");
        final File file2 = new File(cacheDir, fileName);
        final String absolutePath = file.getAbsolutePath();
        final String absolutePath2 = file2.getAbsolutePath();
        boolean z = list != null && list.contains(absolutePath2);
        boolean z2 = this.downloading.contains(absolutePath);
        if (!z && !z2) {
            if (file2.exists()) {
                String computeHash = SplashStatus.computeHash(file2);
                // An existing file is kept only when its hash equals fileName. Otherwise it is
                // deleted and downloaded again.
                if (computeHash == null || !computeHash.equals(fileName)) {
                    FileUtils3.delete(file2);
                } else {
                    SplashCacheManager.recordFilePath(fileName, absolutePath2);
                    return;
                }
            }
            // Removes any leftover temp file before starting.
            FileUtils3.delete(file);
            this.downloading.add(absolutePath);
            JSONObject json = new JSONObject();
            try {
                json.put("url", fileUrl);
                json.put("file_path", absolutePath);
                json.put("priority", 50);
                json.put("channel", 1);
            }
            catch (JSONException jsonException) {
            }
            ServiceLocator.get(DownloadService.class).download(json.toString(), new DownloadListener() {
                @Override
                public void onFailure(int n, int n2) {
                    // The temp path is removed from downloading on both failure and success, so a
                    // later call can retry.
                    SplashCache.this.downloading.remove(absolutePath);
                }

                @Override
                public void onSuccess(DownloadResponse downloadResponse) {
                    SplashCache.this.downloading.remove(absolutePath);
                    File file = new File(absolutePath);
                    if (file.exists()) {
                        File file2 = new File(absolutePath2);
                        if (!file.getAbsolutePath().equals(absolutePath2)) {
                            FileUtils3.delete(file2);
                            FileUtils3.move(file, file2);
                        }
                        if (file2.exists()) {
                            String string2 = SplashStatus.computeHash(file2);
                            // The entry is recorded under the hash of the moved file, not under
                            // fileName.
                            SplashCacheManager.recordFilePath(string2, file2.getAbsolutePath());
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
     * failed is set only by a non-200 status or a code other than 1. An empty body or a parse
     * error leaves it unchanged.
     */
    private void handleSplashResponse(DownloadResponse downloadResponse) {
        if (downloadResponse.getStatusCode() == 200) {
            String body = downloadResponse.getBody();
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 1) {
                        this.failed = false;
                        String string = json.optString("data");
                        // "null", an empty value or "[]" means no ads are returned.
                        if (!"null".equals(string) && !TextUtils.isEmpty(string) && !"[]".equals(string)) {
                            VersionInfo info = SplashCacheManager.loadSplashConfig(AdManager.getAppContext(), string);
                            this.processSplashData(info);
                        } else {
                            if (AdManager.isAdAvailable()) {
                                ConfigStore configStore = ServiceLocator.get(KeyValueStore3.class).get("yy_sp_ad_pc");
                                // The previously stored config is applied once, and then its key
                                // is cleared.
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
     * Does nothing until the cache folder is set and info is present.
     */
    public void processSplashData(VersionInfo info) {
        if (cacheDir == null) {
            return;
        }
        if (info == null) {
            return;
        }
        List<String> list = SplashCacheManager.getExistingFilePaths();
        List<SplashAd> list2 = info.items;
        ArrayList<SplashAd> arrayList = new ArrayList<SplashAd>();
        int n = list2.size();
        boolean bl = AdManager.isAdAvailable();
        // Without ads available, every entry is downloaded and no time window is checked.
        if (!bl) {
            for (SplashAd splashAd : list2) {
                try {
                    if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                    this.downloadSplash(list, splashAd.url, splashAd.fileName);
                }
                catch (Exception exception) {
                    Logger5.logError(exception);
                }
            }
            return;
        }
        String string2 = info.startTime;
        String string3 = info.endTime;
        // The times are parsed as epoch milliseconds, and a non-numeric value throws. Downloads
        // happen only when now is strictly after the start and strictly before the end.
        Date startDate = new Date(Long.parseLong(string2));
        Date date = new Date(Long.parseLong(string3));
        Date date2 = new Date();
        if (!date2.before(date) || !date2.after(startDate)) {
            return;
        }
        String[] cachedFiles = new File(cacheDir).list();
        // If the folder is empty or cannot be listed, every entry is downloaded.
        if (cachedFiles != null && cachedFiles.length > 0) {
            int n2 = info.displayMode;
            // Any displayMode other than 1 or 2 downloads nothing while files are cached.
            if (n2 == 1) {
                // only download the ads that are not cached yet
                for (n2 = 0; n2 < n; ++n2) {
                    int n3 = 0;
                    for (String cachedFile : cachedFiles) {
                        if (!TextUtils.equals(list2.get(n2).fileName, cachedFile)) {
                            ++n3;
                            continue;
                        }
                        SplashCacheManager.recordFilePath(list2.get(n2).fileName, cacheDir + "/" + cachedFile);
                    }
                    // n3 equals the number of cached files only when no cached name matched. For
                    // example, with cached [a, b] and items a and c, only c is queued.
                    if (n3 != cachedFiles.length) continue;
                    arrayList.add(list2.get(n2));
                }
                if (arrayList.size() > 0) {
                    for (SplashAd splashAd : arrayList) {
                        try {
                            if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                            this.downloadSplash(list, splashAd.url, splashAd.fileName);
                        }
                        catch (Exception exception) {
                            Logger5.logError(exception);
                        }
                    }
                }
            } else if (n2 == 2) {
                // download all ads once any of them is missing
                for (n2 = 0; n2 < n; ++n2) {
                    int n4 = 0;
                    for (String cachedFile : cachedFiles) {
                        if (!TextUtils.equals(list2.get(n2).fileName, cachedFile)) {
                            ++n4;
                            continue;
                        }
                        SplashCacheManager.recordFilePath(list2.get(n2).fileName, cacheDir + "/" + cachedFile);
                    }
                    if (n4 != cachedFiles.length) continue;
                    arrayList.add(list2.get(n2));
                }
                if (arrayList.size() > 0) {
                    // Once any item is missing, the whole list is passed to downloadSplash, which
                    // itself keeps files that are already valid.
                    for (SplashAd splashAd : list2) {
                        try {
                            if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                            this.downloadSplash(list, splashAd.url, splashAd.fileName);
                        }
                        catch (Exception exception) {
                            Logger5.logError(exception);
                        }
                    }
                }
            }
        } else {
            for (SplashAd splashAd : list2) {
                try {
                    if (TextUtils.isEmpty(splashAd.url) || TextUtils.isEmpty(splashAd.fileName)) continue;
                    this.downloadSplash(list, splashAd.url, splashAd.fileName);
                }
                catch (Exception exception) {
                    Logger5.logError(exception);
                }
            }
        }
    }

    /**
     * loaded is set before the channel check, so it stays true even when no request is sent.
     */
    public void requestSplash(boolean bl) {
        if (bl) {
            this.loaded = true;
        }
        if (TextUtils.isEmpty(AdManager.getChannelId())) {
            return;
        }
        JSONObject json = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AdManager.getServerHost());
        // A missing config value parses as false, and then "/bos" is left out.
        boolean bl2 = Boolean.parseBoolean(AdManager.getConfigString("isOnlineRideHailing"));
        if (bl2) {
            stringBuilder.append("/bos");
        }
        stringBuilder.append("/api/v1/marketing/driver/operation/list");
        String string2 = stringBuilder.toString();
        try {
            json.put("url", string2);
            json.put("method", "post");
            JSONObject json2 = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            jSONArray.put("channel");
            jSONArray.put("_yy_eid");
            json2.put("sign", jSONArray);
            json.put("aosSign", json2);
            JSONObject json3 = new JSONObject();
            String string3 = ServiceLocator.get(LocationService2.class).getCityCode();
            json3.put("locCityCode", string3);
            json3.put("businessType", 11);
            json.put("body", json3);
        }
        catch (JSONException jSONException) {
        }
        string2 = json.toString();
        ServiceLocator.get(DownloadService.class).postJson(string2, response -> this.handleSplashResponse(response));
    }

    /**
     * INSTANCE is created once, when this holder class is first initialised.
     */
    public static class InstanceHolder {
        public static final SplashCache INSTANCE = new SplashCache();

        public static SplashCache getInstance() {
            return INSTANCE;
        }
    }

}

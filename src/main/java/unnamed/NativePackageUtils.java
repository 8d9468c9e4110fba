/*
 * Manages downloaded APK packages cached under a "nativePackage" folder of an external storage
 * root read from the "sdRoot" config key. downloadNativePackage and getNativePackagePath both name
 * the file with buildApkFileName, so a URL maps to the same path in both. Downloads are written
 * under "nativeCache" through DownloadService, and each listener event is reported to the callback
 * as a JSON string made by buildDownloadState. installApkFromPath and installApk pass an existing
 * file to FileIoUtils for installation.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.autonavi.utils.encrypt.MD5Util;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativePackageUtils
{


    public static boolean isValidHttpUrl(String url)
    {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(url) || uri == null) {
            return false;
        }
        // True only when URLUtil recognizes an http or https scheme; other schemes such as file or
        // content give false.
        boolean isHttp = URLUtil.isHttpUrl(url);
        boolean isHttps = URLUtil.isHttpsUrl(url);
        return isHttp || isHttps;
    }

    public static String getNativePackagePath(AppContext appContext, String url)
    {
        String nativePackageRootCacheDir = StorageUtils.getOrCreateExternalDir(appContext.getContext(), appContext.getConfig().getString("sdRoot"));
        File nativeApkPackageFile = new File(nativePackageRootCacheDir, "nativePackage" + File.separator + buildApkFileName(url));
        // Returns an empty string, not null, when no package has been downloaded for this URL.
        return nativeApkPackageFile.exists() ? nativeApkPackageFile.getAbsolutePath() : "";
    }


    public static void installApkFromPath(Activity activity, String filePath) {
        File file = new File(filePath);
        installApk(activity, file);
    }

    public static void downloadNativePackage(AppContext appContext, String url, final CacheResultCallback back) {
        final String apkFileName = buildApkFileName(url);
        final String nativePackageRootCacheDir = StorageUtils.getOrCreateExternalDir(appContext.getContext(), appContext.getConfig().getString("sdRoot"));
        final File nativeApkPackageFile = new File(nativePackageRootCacheDir, "nativePackage" + File.separator + apkFileName);
        final File nativeApkCacheFile = new File(nativePackageRootCacheDir, "nativeCache" + File.separator + apkFileName);
        // An already present package is reported at once as "downFinish" with progress 1 of 1 and
        // its path, and no download starts.
        if (nativeApkPackageFile.exists()) {
            String statusJson = buildDownloadState("downFinish", 1, 1, nativeApkPackageFile.getAbsolutePath(), 0);
            back.callback(statusJson);
            return;
        }
        String parentPath = nativeApkPackageFile.getParent();
        // Creates the package folder before the download; the download itself writes to
        // nativeApkCacheFile in the "nativeCache" folder.
        FileIoUtils.ensureDirectory(parentPath);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("url", url);
            jsonParam.put("file_path", nativeApkCacheFile.getAbsolutePath());
            JSONObject headerJson = new JSONObject();
            // Sends the device MAC address from DeviceIdProvider as a "Mac" request header.
            headerJson.put("Mac", ServiceLocator.get(DeviceIdProvider.class).getMacAddress());
            jsonParam.put("headers", headerJson);
        } catch (JSONException e) {
        }
        ServiceLocator.get(DownloadService.class).download(jsonParam.toString(), new DownloadListener() {

            @Override
            public void onStart(long totalLength, Map<String, List<String>> headers, int someData) {
                String statusJson = NativePackageUtils.buildDownloadState("downStart", 0, totalLength, "", 0);
                back.callback(statusJson);
            }

            @Override
            public void onProgress(long cuurent, long total) {
                String statusJson = NativePackageUtils.buildDownloadState("downloading", cuurent, total, "", 0);
                back.callback(statusJson);
            }

            @Override
            public void onError(int errType, int errCode) {
                // An errType of -2 is reported as state "duplicate"; every other error is "fail".
                // Both carry -1 progress and errType as originErrorCode.
                if (errType == -2) {

                    String statusJson = NativePackageUtils.buildDownloadState("duplicate", -1, -1, "", errType);
                    back.callback(statusJson);
                } else {

                    String statusJson = NativePackageUtils.buildDownloadState("fail", -1, -1, "", errType);
                    back.callback(statusJson);
                }
            }

            @Override
            public void onSuccess(DownloadResponse response) {
                try {
                    // The size used here is the content length declared in the response, not the
                    // length of the written file.
                    long declaredSize = response.getContentLength();
                    if (declaredSize > 20971520) {
                        boolean success = FileIoUtils.moveCacheToPackage(new File(nativePackageRootCacheDir), "nativeCache", "nativePackage");
                        if (success) {

                            String statusJson = NativePackageUtils.buildDownloadState("downFinish", 1, 1, nativeApkPackageFile.getAbsolutePath(), 0);
                            back.callback(statusJson);
                        }
                    } else {
                        String statusJson = NativePackageUtils.buildDownloadState("fail", -1, -1, "", 13);
                        back.callback(statusJson);
                        FileIoUtils.deleteFile(nativeApkPackageFile.getAbsolutePath());
                    }
                } catch (Exception exp) {
                    // Any exception while finishing is reported as "fail" with originErrorCode 13,
                    // like the size branch above.
                    String statusJson = NativePackageUtils.buildDownloadState("fail", -1, -1, "", 13);
                    back.callback(statusJson);
                    FileIoUtils.deleteFile(nativeApkPackageFile.getAbsolutePath());
                }

            }

        });

    }

    public static String buildApkFileName(String url) {
        String[] split = url.split("/");
        String name = split[split.length - 1];
        String fileName = TextUtils.isEmpty(name) ? MD5Util.getStringMD5(url) : MD5Util.getStringMD5(name);
        return MD5Util.getStringMD5(fileName).concat(".apk");
    }

    /**
     * Every status event has the same five keys; callers use 0 and the total at start, 1 of 1 on
     * finish, and -1 of -1 on failure, with an empty downloadDir except on finish.
     */
    public static String buildDownloadState(String downType, long currentProgress, long totalProgress, String downloadDir, int originErrCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", downType);
            jsonObject.put("currentProgress", currentProgress);
            jsonObject.put("totalProgress", totalProgress);
            jsonObject.put("downloadDir", downloadDir);
            jsonObject.put("originErrorCode", originErrCode);
        } catch (JSONException e) {
            Logger5.logException(e);
        }
        return jsonObject.toString();
    }

    public static void installApk(Activity activity, File file) {
        // A null activity or file is ignored quietly rather than passed on.
        if (file == null || activity == null) {
            return;
        }
        FileIoUtils.installApkFile(activity, file);
    }
}

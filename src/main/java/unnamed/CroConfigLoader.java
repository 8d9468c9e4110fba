/*
 * Fetches a JSON config and checks it against an expected MD5. A cached file under the record
 * directory's "cro" subfolder is reused when its digest matches. Otherwise the file is downloaded
 * to that same path and checked again. A volatile downloading flag is set before the download
 * starts and cleared in each terminal branch of the download listener, so requests made meanwhile
 * get an error instead of a second download. Results reach the caller through ConfigCallback, and
 * one shared instance is reached through the holder class.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class CroConfigLoader {

    /**
     * Set to true just before FileDownloader.download and reset to false in every finish or error
     * branch of the listener; volatile so a reset made on the download thread is seen by the next
     * loadConfig call.
     */
    public volatile boolean downloading;

    /**
     * Recomputed from CroManager's record config on every call, so a changed base directory
     * applies to later loads; for example, base "/data/x" gives "/data/x/cro" with a "/"
     * separator.
     */
    public final String getCroDirPath() {
        String basePath = CroManager.getInstance().getRecordConfig().getDirPath();
        return basePath + File.separator + "cro";
    }

    public final void log(String message) {
        CroManager.getInstance().log(message);
    }

    public interface ConfigCallback {
        void onSuccess(String json);
        void onError(String error);
    }

    @NonNull
    public File getConfigFile() {
        String croDirPath = getCroDirPath();
        // Both the cache check and the download target use this single path, so a new download
        // overwrites the cached copy.
        return new File(croDirPath, "config");
    }

    /**
     * Synchronized so that, for concurrent callers, the cache check and the setting of downloading
     * happen as one step; the download itself completes after this method returns and reports
     * through the listener.
     */
    public synchronized void loadConfig(String url, final String md5, final ConfigCallback callback) {
        final File configFile = getConfigFile();
        log("CroFileUtils#getConfig filePath: " + configFile.getAbsolutePath());
        if (configFile.exists()) {
            String configJson = FileIoUtils.readFile(configFile.getAbsolutePath());
            String currentMd5 = Md5Util.md5Text(configJson);
            // A cached file whose digest differs from md5 is not returned; control falls through
            // to a fresh download.
            if (TextUtils.equals(currentMd5, md5)) {
                log("CroFileUtils#getConfig read from local file.");
                callback.onSuccess(configJson);
                return;
            }
        }
        // While a download is running, further requests are answered with an error and return.
        if (downloading) {
            if (callback != null) {
                callback.onError("config is downloading!");
            }
            return;
        }
        // Raised before the download is started, so a call arriving while it runs takes the error
        // path above.
        downloading = true;
        final DownloadListener3 downloadCallback = new DownloadListener3() {
            @Override
            public void onProgressUpdate(long current, long total) {
                log("CroFileUtils#getConfig onProgressUpdate position=" + current + ", total=" + total);
            }

            @Override
            public void onStart(long position, int responseCode) {
                log("CroFileUtils#getConfig onStart total=" + position + ", responseCode=" + responseCode);
            }

            @Override
            public void onError(int errorType, int responseCode) {
                log("CroFileUtils#getConfig onError currentThread: " + Thread.currentThread().getName()
                        + ", errorCode=" + errorType + ", statusCode=" + responseCode);
                notifyError("config download error! errorCode=" + errorType + ", statusCode=" + responseCode);
                // The file at the cache path is deleted after a failed download, and the flag is
                // cleared so a later call can retry.
                FileIoUtils.deleteFile(configFile.getAbsolutePath());
                CroConfigLoader.this.downloading = false;
            }

            @Override
            public void onFinish() {
                CroConfigLoader.this.log("CroFileUtils#getConfig onFinish currentThread: " + Thread.currentThread().getName());
                // The downloader reported finish, but no file was written, so this counts as a
                // failure.
                if (!configFile.exists()) {
                    CroConfigLoader.this.log("CroFileUtils#getConfig onFinish config download failed!");
                    notifyError("config download failed!");
                    CroConfigLoader.this.downloading = false;
                    return;
                }
                String configJson = FileIoUtils.readFile(configFile.getAbsolutePath());
                String currentMd5 = Md5Util.md5Text(configJson);
                // The download is verified with the same digest rule as the cache; on a mismatch
                // the file is deleted so it is never served as cache.
                if (!TextUtils.equals(currentMd5, md5)) {
                    CroConfigLoader.this.log("CroFileUtils#getConfig onFinish md5 not matched!");
                    notifyError("md5 not matched!");
                    FileIoUtils.deleteFile(configFile.getAbsolutePath());
                    CroConfigLoader.this.downloading = false;
                    return;
                }
                notifySuccess(configJson);
                // The flag is cleared only after onSuccess returns, so a loadConfig made from
                // inside onSuccess on the same thread still sees downloading as true.
                CroConfigLoader.this.downloading = false;
            }

            // Both notify helpers skip the call when no callback was passed.
            public final void notifyError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            public final void notifySuccess(String configJson) {
                if (callback != null) {
                    callback.onSuccess(configJson);
                }
            }
        };
        log("CroFileUtils#getConfig download url: " + url);
        FileDownloader.download(url, configFile, downloadCallback);
    }

    /**
     * Returns Md5Util.md5File of the config file, not its contents, or null when the file does not
     * exist.
     */
    @Nullable
    public String readConfig() {
        File configFile = getConfigFile();
        if (configFile.exists()) {
            return Md5Util.md5File(configFile);
        }
        return null;
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call; JVM class initialization makes that creation happen once.
     */
    public static final class SingletonHolder {
        public static final CroConfigLoader instance = new CroConfigLoader();

        public static CroConfigLoader getInstance() {
            return instance;
        }
    }

    public CroConfigLoader() {
    }

    public static CroConfigLoader getInstance() {
        return CroConfigLoader.SingletonHolder.getInstance();
    }
}

/*
 * Fetches two MD5-checked resources, a config file and a mode archive, into a security directory
 * under the feature config's base dir. A local copy is reused when its MD5 matches. Otherwise each
 * resource is downloaded to its own temp file, verified, and copied to its final file; the mode
 * archive is then unzipped through a temp folder into the deco directory. Results reach a
 * ResultCallback: config callers get the file text and mode callers get the deco directory path.
 * One shared singleton holds the two volatile in-progress flags that keep at most one download of
 * each kind running.
 */
package unnamed;

import android.text.TextUtils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

import java.io.File;
import java.util.List;

public class SecurityFileUtils {


    /**
     * Set inside synchronized getMode and cleared in the download listener callbacks; volatile so
     * every thread sees the cleared value on its next getMode call.
     */
    public volatile boolean modeDownloading;

    /**
     * Same role as modeDownloading, for getConfig and its listener.
     */
    public volatile boolean configDownloading;

    /**
     * Creates the security and deco directories up front; the temp deco directory is only made
     * while unzipping.
     */
    public SecurityFileUtils() {
        ensureSecurityDir();
        ensureDecoDir();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance and its
     * directories are created lazily and once.
     */
    public static final class SingletonHolder {
        public static final SecurityFileUtils INSTANCE = new SecurityFileUtils();

        public static SecurityFileUtils getInstance() {
            return INSTANCE;
        }
    }

    public static SecurityFileUtils getInstance() {
        return SingletonHolder.getInstance();
    }

    public String getSecurityDir() {
        // Paths are recomputed from the feature config's base dir on every call, while the
        // directories themselves are only ensured in the constructor.
        return SecurityManager.getInstance().getFeatureConfig().getBaseDir() + File.separator + "security";
    }

    public String getDecoDirPath() {
        return SecurityManager.getInstance().getFeatureConfig().getBaseDir() + File.separator + "securityDeco";
    }

    public String getDecoTempDirPath() {
        return SecurityManager.getInstance().getFeatureConfig().getBaseDir() + File.separator + "securityDecoTemp";
    }

    @Nullable
    public String readConfigContent() {
        File file = getConfigFile();
        if (file.exists()) {
            return Md5Util.md5File(file);
        } else {
            return "";
        }
    }

    @Nullable
    public String readModeContent() {
        File file = getModeFile();
        if (file.exists()) {
            return Md5Util.md5File(file);
        } else {
            return "";
        }
    }

    @NonNull
    public File getConfigFile() {
        return new File(getSecurityDir(), "config");
    }

    @NonNull
    public File getConfigTempFile() {
        // Downloads land here first, so the config file is only replaced after the MD5 check
        // passes.
        return new File(getSecurityDir(), "configTemp");
    }

    @NonNull
    public File getModeFile() {
        return new File(getSecurityDir(), "mode");
    }

    @NonNull
    public File getModeTempFile() {
        return new File(getSecurityDir(), "modeTemp");
    }

    public final void ensureSecurityDir() {
        String securityPath = getSecurityDir();
        File fileDir = new File(securityPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public final void ensureDecoDir() {
        String securityDecoPath = getDecoDirPath();
        File fileDir = new File(securityDecoPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public final void ensureDecoTempDir() {
        String securityDecoPath = getDecoTempDirPath();
        File fileDir = new File(securityDecoPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Delivers config text through callback. Without url or md5 it falls back to any local file.
     * With both, it serves the local file if its MD5 equals md5 and downloads otherwise. callback
     * must be non-null on the two local paths; only the download paths check it for null.
     */
    public synchronized void getConfig(String url, String md5, final ResultCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            debug("SecurityFileUtils#getConfig url or md5 empty");
            final File file = getConfigFile();
            debug("SecurityFileUtils#getConfig filePath: " + file.getAbsolutePath());
            if (file.exists()) {
                debug("SecurityFileUtils#getConfig url or md5 empty read from local file.");
                callback.onSuccess(FileIoUtils.readFile(file.getAbsolutePath()));
            } else {
                callback.onError("url or md5 empty");
            }
            return;
        }
        final File filePath = getConfigFile();
        debug("SecurityFileUtils#getConfig filePath: " + filePath.getAbsolutePath());
        // A stale local file with a different MD5 is not served; it stays in place until a
        // verified download overwrites it.
        if (filePath.exists() && TextUtils.equals(Md5Util.md5File(filePath), md5)) {
            debug("SecurityFileUtils#getConfig read from local file.");
            callback.onSuccess(FileIoUtils.readFile(filePath.getAbsolutePath()));
            return;
        }
        final File fileTempPath = getConfigTempFile();
        debug("SecurityFileUtils#getConfig fileTempPath: " + fileTempPath.getAbsolutePath());
        // A running download's temp file is left to it.
        if (!configDownloading && fileTempPath.exists()) {
            FileIoUtils.delete(fileTempPath);
        }
        // Only one config download runs at a time. A call made during one is answered with an
        // error.
        if (configDownloading) {
            if (callback != null) {
                callback.onError("config is downloading!");
            }
            return;
        }
        // Set while still holding the method lock, so a concurrent getConfig waits, then sees the
        // flag and gets the error above.
        configDownloading = true;
        debug("SecurityFileUtils#getConfig download url: " + url);
        FileDownloader.download(url, fileTempPath, new DownloadListener3() {
            @Override
            public void onError(int status, int responseCode) {
                // Cleared before anything else, so a retry started from inside the callback is not
                // rejected as still downloading.
                configDownloading = false;
                debug("SecurityFileUtils#getConfig onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + status + ", statusCode=" + responseCode);
                reportError("config download error! errorCode=" + status + ", statusCode=" + responseCode);
                FileIoUtils.delete(fileTempPath);
            }

            @Override
            public void onFinish() {
                configDownloading = false;
                debug("SecurityFileUtils#getConfig onFinish currentThread: " + Thread.currentThread().getName());
                // A finished download that left no temp file is reported as a failure, and nothing
                // is written.
                if (!fileTempPath.exists()) {
                    debug("SecurityFileUtils#getConfig onFinish config download failed!");
                    reportError("config download failed!");
                    return;
                }
                String md5Temp = Md5Util.md5File(fileTempPath);
                // The mismatched temp file is removed and the existing config file stays
                // untouched.
                if (!TextUtils.equals(md5Temp, md5)) {
                    debug("SecurityFileUtils#getConfig onFinish md5 not matched!");
                    reportError("md5 not matched!");
                    FileIoUtils.deleteFile(fileTempPath.getAbsolutePath());
                    return;
                }
                // The temp file is not removed here; the next call that reaches the download path
                // deletes it before starting.
                FileIoUtils.copyFile(fileTempPath, filePath);
                String content = FileIoUtils.readFile(filePath.getAbsolutePath());
                debug("SecurityFileUtils#getConfig onSuccess content: " + content);
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onProgressUpdate(long completedBytes, long totalBytes) {
                debug("SecurityFileUtils#getConfig onProgressUpdate position=" + completedBytes + ", total=" + totalBytes);
            }

            @Override
            public void onStart(long totalBytes, int statusCode) {
                debug("SecurityFileUtils#getConfig onStart");
            }

            private void reportError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Delivers the deco directory path once it holds unzipped mode files. Without url or md5 it
     * reports whatever the deco directory already has.
     */
    public synchronized void getMode(String url, String md5, final ResultCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            debug("SecurityFileUtils#getMode url or md5 empty");
            notifyModeResult(callback);
            return;
        }
        final File filePath = getModeFile();
        debug("SecurityFileUtils#getMode filePath: " + filePath.getAbsolutePath());
        if (filePath.exists() && TextUtils.equals(Md5Util.md5File(filePath), md5)) {
            debug("SecurityFileUtils#getMode read from local file.");
            // For example, if the archive is present with a matching MD5 but the deco directory is
            // empty, it is unzipped again from the local archive before reporting.
            if (!hasModeFiles()) {
                unZipModeFile(filePath);
            }
            notifyModeResult(callback);
            return;
        }
        final File fileTempPath = getModeTempFile();
        debug("SecurityFileUtils#getMode fileTempPath: " + fileTempPath.getAbsolutePath());
        if (!modeDownloading && fileTempPath.exists()) {
            FileIoUtils.delete(fileTempPath);
        }
        // Same single-download rule as getConfig: an overlapping call is answered with an error.
        if (modeDownloading) {
            if (callback != null) {
                callback.onError("mode is downloading!");
            }
            return;
        }
        modeDownloading = true;
        debug("SecurityFileUtils#getMode download url: " + url);
        FileDownloader.download(url, fileTempPath, new DownloadListener3() {
            @Override
            public void onError(int status, int responseCode) {
                modeDownloading = false;
                debug("SecurityFileUtils#getMode onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + status + ", statusCode=" + responseCode);
                reportError("mode download error! errorCode=" + status + ", statusCode=" + responseCode);
                FileIoUtils.delete(fileTempPath);
            }

            @Override
            public void onFinish() {
                modeDownloading = false;
                debug("SecurityFileUtils#getMode onFinish currentThread: " + Thread.currentThread().getName());
                if (!fileTempPath.exists()) {
                    debug("SecurityFileUtils#getMode onFinish config download failed!");
                    reportError("mode download failed!");
                    return;
                }
                String md5Temp = Md5Util.md5File(fileTempPath);
                if (!TextUtils.equals(md5Temp, md5)) {
                    debug("SecurityFileUtils#getMode onFinish md5 not matched!");
                    reportError("md5 not matched!");
                    FileIoUtils.delete(fileTempPath);
                    return;
                }
                FileIoUtils.copyFile(fileTempPath, filePath);
                // A failed unzip is reported through reportGetConfig(4) but not to callback as an
                // error. notifyModeResult still reports success if the deco directory holds files
                // from an earlier unzip.
                if (!unZipModeFile(filePath)) {
                    SecurityManager.getInstance().reportGetConfig(4);
                }
                notifyModeResult(callback);
            }

            @Override
            public void onProgressUpdate(long completedBytes, long totalBytes) {
                debug("SecurityFileUtils#getMode onProgressUpdate position=" + completedBytes + ", total=" + totalBytes);
            }

            @Override
            public void onStart(long totalBytes, int statusCode) {
                debug("SecurityFileUtils#getMode onStart total=" + totalBytes + ", responseCode=" + statusCode);
            }

            private void reportError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Success depends only on the deco directory being non-empty, not on which archive filled it.
     */
    public final void notifyModeResult(ResultCallback callback) {
        if (callback == null) {
            return;
        }
        boolean hasFile = hasModeFiles();
        String modeDecoPath = getDecoDirPath();
        if (hasFile) {
            callback.onSuccess(modeDecoPath);
        } else {
            callback.onError("no files in " + modeDecoPath);
        }
    }

    /**
     * File.list() returns null when the path is not a directory or cannot be read, and both cases
     * count as having no files.
     */
    public final boolean hasModeFiles() {
        String modeDecoPath = getDecoDirPath();
        File modeDeco = new File(modeDecoPath);
        debug("SecurityFileUtils#getMode modeDecoPath: " + modeDecoPath);
        if (modeDeco.exists()) {
            String[] list = modeDeco.list();
            debug("SecurityFileUtils#getMode onSuccess modeDecoPath: " + modeDecoPath);
            return list != null && list.length > 0;
        }
        return false;
    }

    /**
     * Unzips into a freshly emptied temp directory first, so the deco directory is only touched
     * once the archive yields at least one entry.
     */
    public final boolean unZipModeFile(File filePath) {
        if (filePath == null) {
            return false;
        }
        String tempDecoDirPath = getDecoTempDirPath();
        debug("SecurityFileUtils#unZipModeFile decoTemp: " + tempDecoDirPath);
        File decoTemp = new File(tempDecoDirPath);
        if (decoTemp.exists()) {
            FileIoUtils.deleteDir(tempDecoDirPath);
        }
        ensureDecoTempDir();
        List<String> entries = FileIoUtils.unZip(filePath.getAbsolutePath(), tempDecoDirPath);
        // With zero entries the temp folder is removed and the deco directory keeps its previous
        // contents.
        if (entries.size() == 0) {
            FileIoUtils.deleteDir(tempDecoDirPath);
            return false;
        }
        String decoPath = getDecoDirPath();
        File srcDir = new File(tempDecoDirPath);
        File destDir = new File(decoPath);
        FileIoUtils.moveDir(srcDir, destDir);
        return true;
    }

    public final void debug(String message) {
        SecurityManager.getInstance().logMessage(message);
    }

    /**
     * onSuccess carries file text from getConfig and the deco directory path from getMode; onError
     * carries a message.
     */
    public interface ResultCallback {

        void onSuccess(String result);

        void onError(String msg);
    }
}

/*
 * Parses one bundle entry of an update answer and downloads that entry's file into place. The
 * constructor reads the JSON once and fills the public fields. create rejects entries without a
 * name, and isValid also requires a file and a URL. Both start methods go through fetch. fetch
 * writes to a .tmp file beside the target, checks the md5 when one was given, then renames the tmp
 * file over the target, so a half-written or mismatching download never takes the target's name.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bundle file of an update answer: which bundle, the patch (or full bundle) file, where it is
 * fetched from, and its md5. startDownload fetches a patch into the diff directory, startAppend a
 * tenant bundle file into ajxbase; both through the network service, checking the md5 when given.
 */
public class DownloadTask {

    /** Progress of the download path. */
    public interface DownloadListener {
        void onDownloadStart(DownloadTask task, long size);

        void onDownloadProgress(DownloadTask task, long progress, long total);

        void onDownloadSucceeded(DownloadTask task);

        void onDownloadFailed(DownloadTask task);

        void onDownloadCancelled(DownloadTask task);
    }

    /** Progress of the append path: its success has its own callback. */
    public interface DownloadCallback extends DownloadListener {
        void onDownloadSucceeded2(DownloadTask task);
    }

    /**
     * The JSON text the task was built from; toString returns it unchanged.
     */
    public final String json;
    public String name = "";
    public String bundleName = "";
    /** The file the server offers (patch or full bundle); also the patch applied once downloaded. */
    public String fileName = "";
    public String patchInfo = "";
    public String patchPath = "";
    public String url = "";
    public String md5 = "";
    public String version = "";
    public String env = "all";
    public String scope = "";
    public long size;
    /** -10000 means the server gave no interval. */
    public long checkInterval = -10000L;
    public int updateType;
    public int downloadType;
    public boolean rollbackToBase;
    public int status;
    /**
     * Set by whoever calls the constructor; create always passes false.
     */
    public final boolean force;

    public DownloadTask(Context context, String json, boolean force) {
        this.json = json;
        this.force = force;
        try {
            JSONObject object = new JSONObject(json);
            // name and bundleName both start as the entry's name; create treats an empty one as no
            // bundle.
            name = bundleName = object.optString("name");
            // Only the last path element of fileName is kept, and "." or ".." become empty, so the
            // patch and tmp files stay in the chosen directory. Example: "a/../b.zip" gives
            // "b.zip".
            String file = new File(object.optString("fileName")).getName();
            fileName = patchInfo = ".".equals(file) || "..".equals(file) ? "" : file;
            url = object.optString("url");
            md5 = object.optString("md5");
            version = object.optString("version");
            env = object.optString("env", "all");
            scope = object.optString("scope");
            size = object.optLong("size");
            // Falls back to -10000 when the key is missing, the same value the field starts with.
            checkInterval = object.optLong("checkInterval", -10000L);
            updateType = object.optInt("updateType");
            downloadType = object.optInt("downloadType");
            // patchPath is only set when a file name survived the check above; it lies in the
            // manager's diff directory.
            if (!TextUtils.isEmpty(fileName)) {
                patchPath = new File(AjxUpdateManager.getInstance().getDiffPath(), fileName).getAbsolutePath();
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /** Null when the text is no bundle. */
    public static DownloadTask create(Context context, String json) {
        DownloadTask task = new DownloadTask(context, json, false);
        return TextUtils.isEmpty(task.bundleName) ? null : task;
    }

    /**
     * Needs bundle name, file name and URL; a task from create can still fail this when fileName
     * or url is missing.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url);
    }

    public boolean isEnabled() {
        return isValid();
    }

    public String getPath() {
        return patchPath;
    }

    /**
     * Fetches into patchPath in the diff directory; success is reported through
     * onDownloadSucceeded.
     */
    public void startDownload(DownloadListener listener) {
        fetch(new File(patchPath), listener, false);
    }

    /**
     * Fetches into the ajxbase directory under the same file name; success goes to
     * onDownloadSucceeded2 instead, which is why this path requires a DownloadCallback.
     */
    public void startAppend(DownloadCallback callback) {
        fetch(new File(AjxUpdateManager.getInstance().getAjxBasePath(), fileName), callback, true);
    }

    /** The bundle goes back to its base file. */
    public void rollback() {
        // The reset comes before the save, so the saved names include the reset.
        AjxUpdateManager.getInstance().resetBundle(bundleName);
        AjxUpdateManager.getInstance().saveBundleNames();
    }

    public void rollbackNew() {
        // Same steps as rollback, applied to the manager's new-bundle state.
        AjxUpdateManager.getInstance().resetNewBundle(bundleName);
        AjxUpdateManager.getInstance().saveNewBundleState();
    }

    /**
     * Shared by both start paths; append picks which success callback fires. The tmp file and the
     * final rename both live in the target's parent directory.
     */
    private void fetch(File target, DownloadListener listener, boolean append) {
        // The tmp file sits next to the target, so the final renameTo stays within one directory.
        File tmp = new File(target.getParentFile(), fileName + ".tmp");
        FileUtils3.ensureParentDir(tmp);
        JSONObject option = new JSONObject();
        try {
            option.put("url", url);
            option.put("file_path", tmp.getAbsolutePath());
        } catch (JSONException ignored) {
        }
        // onDownloadStart gets the size the entry announced, before any request is made.
        listener.onDownloadStart(this, size);
        ServiceLocator.get(DownloadService.class).download(option.toString(), new unnamed.DownloadListener() {
            @Override
            public void onProgress(long current, long total) {
                listener.onDownloadProgress(DownloadTask.this, current, total);
            }

            // Every failure path ends here: the partial tmp file is removed before the listener
            // hears of the failure.
            @Override
            public void onError(int errType, int errCode) {
                FileUtils3.delete(tmp);
                listener.onDownloadFailed(DownloadTask.this);
            }

            @Override
            public void onSuccess(DownloadResponse response) {
                // The md5 of the downloaded tmp file. When the entry had no md5, the check below
                // is skipped and any content is accepted.
                String sum = Md5Util.md5File(tmp);
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(sum)) {
                    // A mismatch is reported as errType -1 with the HTTP status, and onError
                    // deletes the tmp file.
                    onError(-1, response.getCode());
                    return;
                }
                // The old target is removed before the rename so the tmp file can take its name.
                // If the rename still fails, the target is gone and onError deletes the tmp file
                // as well.
                FileUtils3.delete(target);
                if (!tmp.renameTo(target)) {
                    onError(-1, response.getCode());
                    return;
                }
                // status becomes 2 only after the file is in place.
                status = 2;
                // The cast holds because append is true only when fetch is called from
                // startAppend, which takes a DownloadCallback.
                if (append) {
                    ((DownloadCallback) listener).onDownloadSucceeded2(DownloadTask.this);
                } else {
                    listener.onDownloadSucceeded(DownloadTask.this);
                }
            }
        });
    }

    @Override
    public String toString() {
        return json;
    }
}

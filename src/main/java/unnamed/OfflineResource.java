/*
 * The constructor registers the install in OfflineStore under the URL's file name. run then
 * downloads through DownloadService into a .tmp file beside the target. On success the download is
 * verified against the check code, moved into place and recorded in LocalVersions. Both outcomes
 * remove the install from OfflineStore's map.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One H5 offline package being installed: run() fetches its newest source into files/h5offline
 * (checking the check code, an md5, when given) and records the installed version.
 */
public class OfflineResource implements Runnable {
    public interface Listener {
        /** upToDate: 1 when the device already runs the server's version. */
        void onVersionChecked(int h5Id, int upToDate);
    }

    /**
     * Sources only ever grow, and run always installs the last one added, so a source added before
     * run supersedes the earlier ones.
     */
    private final List<SourceData> sources = new ArrayList<>();
    private Listener listener;

    public OfflineResource(SourceData source) {
        sources.add(source);
        OfflineStore.getResources().put(OfflineStore.getFileName(source.getUrl()), this);
    }

    public synchronized void addSource(SourceData source) {
        sources.add(source);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SourceData source;
        synchronized (this) {
            // Read under the lock because addSource may be called from another thread.
            source = sources.get(sources.size() - 1);
        }
        String fileName = OfflineStore.getFileName(source.getUrl());
        File target = new File(AppConfig.getApplication().getFilesDir(), "h5offline/" + fileName);
        // The download goes to a .tmp file, so a failed or mismatched download never replaces the
        // installed file.
        File tmp = new File(target.getPath() + ".tmp");
        FileUtils3.ensureParentDir(tmp);
        JSONObject option = new JSONObject();
        try {
            option.put("url", source.getUrl());
            option.put("file_path", tmp.getAbsolutePath());
        } catch (JSONException ignored) {
        }
        ServiceLocator.get(DownloadService.class).download(option.toString(), new DownloadListener() {
            @Override
            public void onError(int errType, int errCode) {
                FileUtils3.delete(tmp);
                // On failure the partial file is deleted and the package no longer counts as being
                // installed.
                OfflineStore.getResources().remove(fileName);
            }

            @Override
            public void onSuccess(DownloadResponse response) {
                OfflineStore.getResources().remove(fileName);
                // A null or empty check code skips verification; otherwise its md5 is compared
                // without regard to case, and a mismatch discards the file.
                if (!TextUtils.isEmpty(source.getCheckCode()) && !source.getCheckCode().equalsIgnoreCase(Md5Util.md5File(tmp))) {
                    FileUtils3.delete(tmp);
                    return;
                }
                // The old file is deleted before the rename. The version is recorded only when the
                // rename succeeds.
                FileUtils3.delete(target);
                if (tmp.renameTo(target)) {
                    LocalVersions.getInstance().put(source);
                }
            }
        });
    }
}

/*
 * Runs one batch as a chain. apply records every task and queues those that neither roll back to
 * base nor already have a file at their path, then downloads them one at a time, each success
 * starting the next. Once the queue is empty, the full task list goes to AjxUpdateManager. A
 * failed or cancelled download drops the whole batch.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies the tasks of a rollback: fetches the patches to go back to that are not on the device
 * yet, then hands every task to the update manager, which applies them and tells the AJX side.
 * Nothing is applied when a fetch fails.
 */
public final class PatchApplier implements DownloadTask.DownloadListener {
    private static final PatchApplier INSTANCE = new PatchApplier();
    private List<DownloadTask> applying;
    private final List<DownloadTask> toFetch = new ArrayList<>();

    public static PatchApplier getInstance() {
        return INSTANCE;
    }

    public synchronized void apply(List<DownloadTask> tasks) {
        // Copied so later changes to the caller's list don't affect the batch; each call replaces
        // whatever batch was pending.
        applying = new ArrayList<>(tasks);
        toFetch.clear();
        for (DownloadTask task : tasks) {
            // Base rollbacks need no file, and tasks whose file already exists are handed over
            // without a fetch.
            if (!task.rollbackToBase && !new File(task.getPath()).exists()) {
                toFetch.add(task);
            }
        }
        next();
    }

    private synchronized void next() {
        // Also reached directly from apply when there is nothing to fetch; the tasks then go to
        // the update manager at once.
        if (toFetch.isEmpty()) {
            List<DownloadTask> done = applying;
            applying = null;
            if (done != null) {
                AjxUpdateManager.getInstance().addDownloadedPatches(done);
            }
            return;
        }
        // Only the head of the queue is started; the next download starts from
        // onDownloadSucceeded, so downloads run one after another.
        toFetch.get(0).startDownload(this);
    }

    @Override
    public void onDownloadStart(DownloadTask task, long size) {
    }

    @Override
    public void onDownloadProgress(DownloadTask task, long progress, long total) {
    }

    @Override
    public synchronized void onDownloadSucceeded(DownloadTask task) {
        toFetch.remove(task);
        next();
    }

    @Override
    public synchronized void onDownloadFailed(DownloadTask task) {
        // With both cleared, a later success finds an empty queue and applying null, so next hands
        // nothing over.
        toFetch.clear();
        applying = null;
    }

    @Override
    public void onDownloadCancelled(DownloadTask task) {
        // A cancel counts as a failure, so the whole batch is dropped.
        onDownloadFailed(task);
    }
}

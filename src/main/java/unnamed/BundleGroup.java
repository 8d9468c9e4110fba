/*
 * Collects the download tasks of one group and tells the caller when the group may be acted on;
 * stop and reset toggle a flag that both isReady and isFinished consult.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The bundles of one group of an update answer: they are applied together, so a group counts as
 * finished only when every one of its files has been fetched.
 */
public class BundleGroup {
    public List<DownloadTask> tasks = new ArrayList<>();
    private boolean stopped;

    public void add(DownloadTask task) {
        tasks.add(task);
    }

    /** Nothing of the group is still running: all fetched, or the group was stopped. */
    public boolean isReady() {
        return stopped || isFinished();
    }

    public boolean isFinished() {
        for (DownloadTask task : tasks) {
            // 2: fetched; 4: kept out of the queue because it was fetched before.
            if (task.status != 2 && task.status != 4) {
                return false;
            }
        }
        // An empty group counts as finished, and a stopped group never does, whatever the states
        // of its tasks.
        return !stopped;
    }

    public void stop() {
        stopped = true;
    }

    public void reset() {
        stopped = false;
    }

    /** The group's bundles as a JSON array, as parseBundleGroup reads it back. */
    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (DownloadTask task : tasks) {
            array.put(task.json);
        }
        // An empty group gives an empty string rather than "[]".
        return tasks.isEmpty() ? "" : array.toString();
    }
}

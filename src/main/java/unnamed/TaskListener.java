/*
 * Receives each download task's name and whether that task ended successfully.
 */
package unnamed;

/** Told of every download task's end. */
public interface TaskListener {
    void onTaskFinished(String taskName, boolean success);
}

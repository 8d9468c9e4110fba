/*
 * Keeps one static copy-on-write list of download task listeners, and notifyFinished walks a
 * snapshot of it. A listener may therefore unregister itself while it is being told without
 * disturbing the loop.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners told when a download task ends. */
public class ListenerRegistry2 {
    private static final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(Context context, TaskListener listener) {
        // A listener registered twice is kept once, because contains compares with equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(TaskListener listener) {
        listeners.remove(listener);
    }

    static void notifyFinished(String taskName, boolean success) {
        for (TaskListener listener : listeners) {
            listener.onTaskFinished(taskName, success);
        }
    }
}

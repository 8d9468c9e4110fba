/*
 * Registers itself for the Application's activity lifecycle callbacks and keeps the set of started
 * activities. Only start and stop change that set, and changes in it become enter, change and
 * leave calls on the listeners. The set uses identity, so two instances of one activity class
 * count separately.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Follows the app's started activities: the first one started is enter, the last one stopped is
 * leave, another one coming up while the app is in front is change.
 */
public class TaskManagerImpl implements TaskManager2, Application.ActivityLifecycleCallbacks {
    private static TaskManagerImpl instance;
    private final Application application;
    private final List<TaskListener> listeners = new ArrayList<>();
    /**
     * An empty set means nothing is started. For example: A starts, giving enter; B starts, giving
     * change; A stops, giving nothing; B stops, giving leave with B's class.
     */
    private final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<>());

    private TaskManagerImpl(Application application) {
        this.application = application;
    }

    /** One per Application (process). */
    public static synchronized TaskManagerImpl getInstance() {
        // A fresh instance is made when the live Application differs from the one held, so
        // callbacks are always registered with the current Application.
        if (instance == null || instance.application != AMapAppGlobal.getApplication()) {
            instance = new TaskManagerImpl(AMapAppGlobal.getApplication());
            instance.application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public synchronized void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Read before adding, so only the first activity into an empty set is an enter.
        boolean entering = started.isEmpty();
        // A repeated start of an activity already in the set reports nothing.
        if (!started.add(activity)) {
            return;
        }
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners from inside its callback.
        for (TaskListener listener : snapshot()) {
            if (entering) {
                listener.onEnter(activity.getClass());
            } else {
                listener.onChange(activity.getClass());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop that empties the set counts as a leave, and it names the activity that
        // stopped last.
        if (started.remove(activity) && started.isEmpty()) {
            for (TaskListener listener : snapshot()) {
                listener.onLeave(activity.getClass());
            }
        }
    }

    private synchronized List<TaskListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's started activities: the first one started is enter, the last one stopped is
 * leave, another one coming up while the app is in front is change.
 */
public class TaskManagerImpl implements TaskManager2, Application.ActivityLifecycleCallbacks {
    private static TaskManagerImpl instance;
    private final List<TaskListener> listeners = new ArrayList<>();
    private int started;

    public static synchronized TaskManagerImpl getInstance() {
        if (instance == null) {
            instance = new TaskManagerImpl();
            AMapAppGlobal.getApplication().registerActivityLifecycleCallbacks(instance);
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
        started++;
        for (TaskListener listener : snapshot()) {
            if (started == 1) {
                listener.onEnter(activity.getClass());
            } else {
                listener.onChange(activity.getClass());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0) {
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

/*
 * Process-wide singleton that wraps an optional ViewTrackerImpl. start creates the tracker only
 * for an Activity context and starts it if it is not running. Every other call passes through only
 * while a tracker exists, and stop discards it so the next start builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class ViewTracker {

    public ViewTrackerImpl tracker;

    public ViewTracker() {
    }

    /**
     * The JVM initializes this holder class on first access, so the instance is created lazily and
     * only once without locking.
     */
    public static class SingletonHolder {
        public static final ViewTracker instance = new ViewTracker();

        public static ViewTracker getInstance() {
            return instance;
        }
    }

    public static ViewTracker getInstance() {
        return SingletonHolder.getInstance();
    }

    public void recordEvent(String event) {
        if (tracker != null) {
            tracker.recordEvent(event);
        }
    }

    public boolean isRunning() {
        if (tracker != null) {
            return tracker.isRunning();
        }
        return false;
    }

    public void updateProgress(int progress, int total) {
        if (tracker != null) {
            tracker.updateProgress(progress, total);
        }
    }

    public void stop() {
        if (tracker != null) {
            tracker.stop();
            // Dropped after stopping, so a later start creates a new tracker.
            tracker = null;
        }
    }

    public void start(Context context, String trackerOriginWay) {
        // An application or service context is ignored and no tracker is created.
        if (!(context instanceof Activity)) {
            return;
        }
        // An existing tracker is reused, so a different trackerOriginWay on a later call has no
        // effect.
        if (tracker == null) {
            tracker = new ViewTrackerImpl(context, trackerOriginWay);
        }
        if (!tracker.isRunning()) {
            tracker.startTracking();
        }
    }
}

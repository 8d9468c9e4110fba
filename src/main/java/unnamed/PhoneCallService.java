/*
 * Holds the single current AmrRecordTask. startRecord replaces and starts it, and the stop, cancel
 * and timeout calls detach it only when the id matches the task's listener id. take is the only
 * place the task is cleared, and it runs under the same lock as startRecord, so a stop and a
 * timeout for the same id cannot both get the task. isActive only reports whether sessionId is
 * set.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-app call session. While one is active, AudioService hands recordings here as an
 * AmrRecordTask, which the session's encoded audio is written to. The call engine that opens a
 * session is not part of this program, so no session becomes active here.
 */
@RouterService(interfaces = PhoneCallService.class, singleton = true)
public class PhoneCallService {
    public final List<PhoneCallListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that isActive sees a write made on another thread; null means no session.
     */
    public volatile String sessionId;
    public AmrRecordTask task;

    public void addListener(PhoneCallListener listener) {
        listeners.add(listener);
    }

    public boolean isActive() {
        return sessionId != null;
    }

    /**
     * A task already held is replaced without being finished or cancelled.
     */
    public synchronized void startRecord(AmrRecordTask recordTask) {
        task = recordTask;
        recordTask.start();
    }

    /**
     * An unknown or stale id does nothing.
     */
    public void stopRecord(long recordId) {
        AmrRecordTask current = take(recordId);
        if (current != null) {
            current.finish();
        }
    }

    public void cancelRecord(long recordId) {
        AmrRecordTask current = take(recordId);
        if (current != null) {
            current.cancel();
        }
    }

    /** The task stopped itself at its time limit. */
    public void onRecordTimeout(long recordId) {
        // Only detaches the task; neither finish nor cancel is called.
        take(recordId);
    }

    private synchronized AmrRecordTask take(long recordId) {
        AmrRecordTask current = task;
        // Matched by listener id. For example, if the held task's listener id is 7, stopRecord(6)
        // gets null and task 7 keeps running. A task with no listener can never be taken.
        if (current == null || current.listener == null || current.listener.getId() != recordId) {
            return null;
        }
        task = null;
        return current;
    }
}

/*
 * A process-wide list of AJX delegate listeners with no duplicates; the copy-on-write list lets
 * readers iterate while others register, without locks.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The map engines' delegate listeners the AJX side was adapted to. */
public final class AjxDelegateRegistry {
    public static final List<IAjxDelegateListener> listeners = new CopyOnWriteArrayList<>();

    private AjxDelegateRegistry() {
    }

    /**
     * Null listeners and ones already in the list are skipped; the context argument is not read.
     */
    public static void register(Context context, IAjxDelegateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}

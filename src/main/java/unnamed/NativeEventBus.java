package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events from native code to whoever listens (e.g. an intent for the AJX scheme handler).
 */
public class NativeEventBus {
    public interface Listener {
        void onEvent(Object event);
    }

    private static final NativeEventBus instance = new NativeEventBus();
    private final List<Listener> listeners = new ArrayList<>();
    /** Page scripts' receivers: broadcast key (an intent action) -> owner page -> callbacks. */
    private final Map<String, Map<String, List<ReceiverCallback>>> receivers = new HashMap<>();

    public static NativeEventBus getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void addReceiver(String key, String owner, ReceiverCallback callback) {
        receivers.computeIfAbsent(key, k -> new HashMap<>()).computeIfAbsent(owner, o -> new ArrayList<>()).add(callback);
    }

    /** Removes the owner's receivers of the key with this hash (all of them for an empty hash). */
    public synchronized void removeReceiver(String key, String owner, String hash) {
        Map<String, List<ReceiverCallback>> owners = receivers.get(key);
        List<ReceiverCallback> callbacks = owners == null ? null : owners.get(owner);
        if (callbacks != null) {
            callbacks.removeIf(c -> hash == null || hash.isEmpty() || hash.equals(c.hash));
        }
    }

    /** Drops every receiver the owner (a page) added. */
    public synchronized void release(String owner) {
        for (Map<String, List<ReceiverCallback>> owners : receivers.values()) {
            owners.remove(owner);
        }
    }

    public void post(Object event) {
        List<Listener> targets;
        List<ReceiverCallback> callbacks = new ArrayList<>();
        synchronized (this) {
            targets = new ArrayList<>(listeners);
            Map<String, List<ReceiverCallback>> owners =
                    event instanceof Intent ? receivers.get(((Intent) event).getAction()) : null;
            if (owners != null) {
                owners.values().forEach(callbacks::addAll);
            }
        }
        for (Listener listener : targets) {
            listener.onEvent(event);
        }
        for (ReceiverCallback callback : callbacks) {
            callback.onReceive(event);
        }
    }
}

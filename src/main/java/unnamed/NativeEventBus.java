package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Events from native code to whoever listens (e.g. an intent for the AJX scheme handler).
 */
public class NativeEventBus {
    public interface Listener {
        void onEvent(Object event);
    }

    private static final NativeEventBus instance = new NativeEventBus();
    private final List<Listener> listeners = new ArrayList<>();
    public final List<Object> posted = new ArrayList<>();

    public static NativeEventBus getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        List<Listener> targets;
        synchronized (this) {
            posted.add(event);
            targets = new ArrayList<>(listeners);
        }
        for (Listener listener : targets) {
            listener.onEvent(event);
        }
    }
}

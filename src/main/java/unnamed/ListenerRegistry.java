package unnamed;

import java.util.HashMap;

/**
 * Listeners are keyed by Integer and are added or removed as whole maps.
 */
public interface ListenerRegistry {
    /**
     * add new listener
     */
    void addListeners(HashMap<Integer, BridgeListener> listeners);

    /**
     * remove listener
     */
    void removeListeners(HashMap<Integer, BridgeListener> listeners);
}

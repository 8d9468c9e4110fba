package unnamed;

import java.util.ArrayList;

public class ListenerRegistry {
    public ArrayList<ResultListener> listeners = new ArrayList<>();
    public static volatile ListenerRegistry instance = null;//单例模式 双检锁/双重校验锁

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * Walks by index and re-reads the size each pass, so listeners added during a callback are
     * notified too. Null entries are skipped.
     */
    public void notifyResult(int code, String msg) {
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = listeners.get(i);
            if (listener != null) {
                listener.onResult(code, msg);
            }
        }
    }

    public void clear() {
        this.listeners.clear();
    }
}

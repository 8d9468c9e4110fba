/*
 * Keeps one state listener per order id in a lazily created shared instance and tracks the most
 * recently added listener. Adding a listener replaces and destroys any earlier one for the same
 * id, and both adding and removing report an event through the JsBridge service. The map and
 * fields have no synchronization.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.RemotePackageConfig;
import com.valdevia.global.AMapAppGlobal;

import java.util.HashMap;
import java.util.Map;

public class OrderStateListenerManager {
    public HashMap<String, OrderStateListener> listenerMap = new HashMap<>();
    public OrderStateListener lastListener = null;

    public static OrderStateListenerManager instance;

    public static OrderStateListenerManager getInstance() {
        if (instance == null) {
            instance = new OrderStateListenerManager();
        }
        return instance;
    }

    public void addListener(String orderId, OrderStateListener listener) {
        if (TextUtils.isEmpty(orderId) || listener == null) {
            return;
        }
        Map<String, String> logMap = new HashMap<>();
        // Removing before destroying means a re-added id never leaves a destroyed listener in the
        // map.
        OrderStateListener orderListener = listenerMap.remove(orderId);
        if (orderListener != null) {
            orderListener.destroy("addOrderStateListener orderListenerMap not null");
            logMap.put("ext", "destroy oldListener:" + orderListener);
        }
        logMap.put("action", "addOrderStateListener");
        logMap.put("orderId", orderId);
        logMap.put("newListener", "" + listener);
        ServiceLocator.getService(JsBridge.class).sendEvent("sdk_order_state_listener", logMap);
        // The listener is stored after the event is sent, and it becomes lastListener whatever its
        // order id.
        listenerMap.put(orderId, listener);
        lastListener = listener;

    }

    public OrderStateListener getLastListener() {
        return lastListener;
    }

    public OrderStateListener getListener(String orderId) {
        return listenerMap.get(orderId);
    }

    public void removeListener(String orderId) {
        OrderStateListener orderListener = listenerMap.remove(orderId);
        if (orderListener != null) {
            Map<String, String> logMap = new HashMap<>();
            logMap.put("action", "removeOrderStateListener");
            logMap.put("orderId", orderId);
            logMap.put("ext", "listener:" + orderListener);
            ServiceLocator.getService(JsBridge.class).sendEvent("sdk_order_state_listener", logMap);
            // The listener is destroyed only when the remote package config type is 1; otherwise
            // it is just dropped from the map.
            int type = RemotePackageConfig.getType(AMapAppGlobal.getApplication());
            if (type == 1) {
                orderListener.destroy("removeOrderStateListener");
            }
        }
        // This also runs when nothing was removed: an unknown id gives null, which clears
        // lastListener only if it is already null.
        if (orderListener == lastListener) {
            lastListener = null;
        }
    }
}

/*
 * Holds one shared order id, set from a JSON string or, while empty, read from the persisted
 * "recordID" value in the "recordAudio" store.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderIdHolder {
    public volatile String orderId;

    public static OrderIdHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null or empty id repeats the store lookup on each call, which yields null if nothing is
     * stored.
     */
    public String getOrderId() {
        synchronized (this) {
            if (TextUtils.isEmpty(orderId)) {
                orderId = ServiceLocator.getService(KeyValueStore3.class).get("recordAudio").getString("recordID", null);
            }
        }
        return orderId;
    }

    public void setOrderIdFromJson(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }
        // Malformed JSON or a missing "orderId" key leaves the previous id unchanged.
        synchronized (this) {
            try {
                JSONObject jo = new JSONObject(jsonResult);
                String orderId = jo.getString("orderId");
                this.orderId = orderId;
            } catch (JSONException e) {
            }
        }
    }

    public OrderIdHolder() {
    }

    public static final class InstanceHolder {
        public static final OrderIdHolder INSTANCE = new OrderIdHolder();
    }
}

/*
 * Turns CRO lifecycle moments into a flat string map, logs it through CroManager, then posts it to
 * the page bridge when one is registered.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Reports the CRO service's states to the page scripts ("croReport" events). */
public final class CroReporter {
    private static final CroReporter INSTANCE = new CroReporter();
    public volatile boolean orderReported;

    public static CroReporter getInstance() {
        return INSTANCE;
    }

    public void reportActivateSuccess(String orderId) {
        report("activateSuccess", orderId, 0);
    }

    public void reportError(String orderId, int code) {
        report("error", orderId, code);
    }

    public void reportStart(String orderId) {
        // Only the first call sends; later calls return while the public flag stays true.
        if (orderReported) return;
        orderReported = true;
        report("start", orderId, 0);
    }

    public void reportInitStatus(int status) {
        report("init", null, status);
    }

    private void report(String action, String orderId, int code) {
        Map<String, String> item = new HashMap<>();
        item.put("action", action);
        // Every event carries a code, 0 when none applies; reportError("o1", 7) yields a map
        // holding action=error, code=7 and orderId=o1.
        item.put("code", String.valueOf(code));
        if (orderId != null) item.put("orderId", orderId);
        CroManager.getInstance().log("CroReporter# " + item);
        JsBridge bridge = ServiceLocator.get(JsBridge.class);
        if (bridge != null) bridge.reportEvent("croReport", item);
    }
}

/*
 * Keeps a per-order record of the last state value in a key-value store and reports once whenever
 * an order's state moves backward. onOrderStateChanged reads the remote switch config, skips
 * excluded ids, and loads the ordered id list from the store. It then either compares the new
 * state with the stored one or records a new order, trimming the oldest orders first. The static
 * orderKeys list and the store's "order_key" entry mirror each other, so both are updated
 * together.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态前后逆向监控
 */
public class OrderStateMonitor {

    /**
     * Order ids in insertion order, oldest first; trimming removes ids from the front.
     */
    public static LinkedList<String> orderKeys = new LinkedList<>();
    /**
     * Cached switch JSON; once it is non-empty it is never fetched again.
     */
    public static String monitorSwitchJson;

    public static ConfigStore orderErrorStore;


    /**
     * 判断 source 字符串是否包含 target 列表中的任何一项（子串匹配）
     *
     * @param target 目标匹配列表
     * @param source 待判断字符串
     * @return source 为空或包含 target 中的任意一项时返回 true；否则返回 false
     */
    public static boolean containsAnyOf(List<String> target, String source) {
        // An empty or null id counts as a match, so onOrderStateChanged ignores it.
        if (TextUtils.isEmpty(source)) return true;
        if (target == null || target.isEmpty()) return false;

        for (String keyword : target) {
            if (source.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理订单状态变化时的核心逻辑。
     * 主要功能包括：
     * 1. 检查监控开关、排除列表；
     * 2. 管理本地缓存的最大容量；
     * 3. 记录订单初始状态；
     * 4. 判断订单状态是否倒退，并在必要时上报异常。
     *
     * @param orderId    订单唯一标识
     * @param orderState 当前订单状态值（数值越大，代表进度越高）
     */
    public static synchronized void onOrderStateChanged(String orderId, int orderState) {

        // 获取订单监控配置（开关、排除列表）
        OrderMonitorConfig monitorConfig = getOrderMonitorConfig();

        // 如果监控开关关闭，清空缓存并直接返回
        if (!monitorConfig.isEnabled()) {
            // Turning the switch off drops all stored orders, so tracking restarts from scratch
            // when it is turned back on.
            clearOrderCache();
            return;
        }

        List<String> excludeList = monitorConfig.getExcludeList();
        if (containsAnyOf(excludeList, orderId)) {
            return;
        }

        // 内存中尚无 orderKeys 时，从存储中加载
        loadOrderKeys();

        // Each tracked order is stored under its own id, beside the single "order_key" entry.
        if (getOrderErrorStore().contains(orderId)) {
            // 检查订单状态是否合法（正向推进），不合法则上报异常
            updateStoredOrderState(orderId, orderState);
        } else {
            // 如果订单数超过上限，裁剪最早的缓存记录
            trimOldestOrders();

            recordOrderState(orderId, orderState);
        }
    }


    public static void clearOrderCache() {
        Map<String, ?> allOrder = getOrderErrorStore().getAll();
        if (allOrder != null && allOrder.size() > 0) {
            getOrderErrorStore().clear();
        }

        if (!orderKeys.isEmpty()) {
            orderKeys.clear();
        }
    }

    public static void loadOrderKeys() {
        // Reads from the store only when the in-memory list is empty, for example after a process
        // restart.
        if (orderKeys.size() > 0) return;
        Map<String, ?> allOrder = getOrderErrorStore().getAll();
        if (allOrder != null && allOrder.size() > 0) {
            Object keysObj = allOrder.get("order_key");
            if (!(keysObj instanceof String)) {
                return;
            }
            String keys = (String) keysObj;
            if (TextUtils.isEmpty(keys)) return;
            orderKeys.addAll(Arrays.asList(keys.split(",")));
        }
    }

    /**
     * 记录订单状态
     *
     * @param orderId    订单唯一标识
     * @param orderState 当前订单状态值
     */
    public static void recordOrderState(String orderId, int orderState) {
        orderKeys.add(orderId);
        // The id list is persisted before the order's own entry, keeping "order_key" in step with
        // orderKeys.
        getOrderErrorStore().putString("order_key", StringUtils2.join(orderKeys, ","));
        try {
            JSONObject json = new JSONObject();
            json.put("orderState", orderState);
            json.put("isReport", false);
            getOrderErrorStore().putString(orderId, json.toString());
        } catch (JSONException e) {
            Logger5.logError(e);
        }
    }

    /**
     * 裁剪最旧订单记录，防止缓存数据无限增长
     * <p>
     * 如果记录总数超过上限，则每次最多删除 10 条最早的记录。
     */
    public static void trimOldestOrders() {
        Map<String, ?> allOrder = getOrderErrorStore().getAll();
        // The count includes the "order_key" entry itself, so trimming starts once more than 40
        // entries exist, about 40 orders.
        if (allOrder == null || allOrder.size() <= 40) return;
        if (orderKeys.size() <= 0) return;

        // delCount runs from 1 through 10 before the loop stops, so at most 10 of the oldest ids
        // are removed per call.
        int delCount = 1;
        Iterator<String> iterator = orderKeys.iterator();
        while (iterator.hasNext() && delCount <= 10) {
            delCount++;
            String key = iterator.next();
            iterator.remove();
            getOrderErrorStore().remove(key);
        }
        // Rewrites the list so that a later loadOrderKeys does not bring back the removed ids.
        getOrderErrorStore().putString("order_key", StringUtils2.join(orderKeys, ","));
    }

    /**
     * 更新本地缓存的订单状态；当订单状态倒退时，标记并上报异常（每个订单仅上报一次）。
     *
     * @param orderId      订单 ID
     * @param currentState 当前上报的状态
     */
    public static void updateStoredOrderState(String orderId, int currentState) {

        // The caller has already checked this, so the method also returns early when called
        // directly for an unknown id.
        if (!getOrderErrorStore().contains(orderId)) return;

        String storedJson = getOrderErrorStore().getString(orderId, "");
        if (TextUtils.isEmpty(storedJson)) return;

        try {
            JSONObject storedOrder = new JSONObject(storedJson);
            // A stored state of 0 or less, or a missing one, disables both updating and reporting
            // for this order.
            int orderState = storedOrder.optInt("orderState", 0);
            boolean isReport = storedOrder.optBoolean("isReport", false);
            // 未记录有效状态时不处理
            if (orderState <= 0) return;

            // A forward move only raises the stored value; an equal state changes nothing.
            if (currentState > orderState) {
                storedOrder.put("orderState", currentState);
                getOrderErrorStore().putString(orderId, storedOrder.toString());
                return;
            }

            // Example: stored 50 and current 20 sets isReport and reports (20, 50); a later 10 is
            // not reported again, because the flag is already set.
            if (currentState < orderState) {
                if (!isReport) {
                    storedOrder.put("isReport", true);
                    getOrderErrorStore().putString(orderId, storedOrder.toString());
                    reportOrderStateReverse(orderId, currentState, orderState);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报订单异常
     */
    public static void reportOrderStateReverse(String orderId, int orderState, int lastOrderState) {
        try {
            JSONObject flow = new JSONObject();

            String action;
            // The label depends only on the previous state; for example, 70000 gives "preFinish"
            // and 50 gives "preUnFinish".
            if (lastOrderState > 65000) {
                action = "preFinish";
            } else {
                action = "preUnFinish";
            }

            flow.put("action", "orderStateReverseFlow");
            flow.put("actionValue", action);
            flow.put("orderId", orderId);
            flow.put("orderState", orderState);
            flow.put("preOrderState", lastOrderState);
            // The report goes out as the "initOrder" command through the JS bridge, with the flow
            // JSON serialized as a string.
            ServiceLocator.get(JsBridge.class).sendCommand("initOrder", flow.toString());
        } catch (Exception e) {
            Logger5.logError(e);
        }
    }

    @NonNull
    public static OrderMonitorConfig getOrderMonitorConfig() {
        // If the remote value is empty or lacks the key, optString yields "", so the fetch is
        // retried on the next call.
        if (TextUtils.isEmpty(monitorSwitchJson)) {
            try {
                String data = ServiceLocator.get(RemoteConfig.class).getString("ajx_cloud_nativeDepend", "");
                JSONObject nativeDepend = new JSONObject(data);
                monitorSwitchJson = nativeDepend.optString("orderStateMonitorSwitch");
            } catch (Exception ignored) {
            }
        }

        OrderMonitorConfig monitorConfig = null;
        try {
            if (!TextUtils.isEmpty(monitorSwitchJson)) {
                monitorConfig = JsonUtils.fromJson(monitorSwitchJson, OrderMonitorConfig.class);
            }
        } catch (Exception e) {
            Logger5.logError(e);
        }

        // Parse failures and missing config fall back to a default-constructed config.
        if (monitorConfig == null) monitorConfig = new OrderMonitorConfig();

        return monitorConfig;
    }


    public static ConfigStore getOrderErrorStore() {
        if (orderErrorStore == null) {
            // The store is looked up lazily and cached in a static field for all later calls.
            orderErrorStore = ServiceLocator.get(KeyValueStore3.class).get("Observe_Order_Error");
        }
        return orderErrorStore;
    }
}

/*
 * Holds process-wide navigation-calculation state for the current order in static fields and turns
 * it into JSON text. setOrderId wipes everything when the order id changes, setRemaining and
 * markCalculated add to the state, and toJson reads whatever is set at that moment.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NaviCalcState {


    /**
     * Entries are copied into toJson as they are. The order id is kept here too, so reset also
     * forgets the current order.
     */
    public final static ConcurrentHashMap<String, Object> extras = new ConcurrentHashMap<String,Object>(8);

    /**
     * These three appear in toJson only after setRemaining has run since the last reset; until
     * then the zeros are defaults, not real values.
     */
    public static int remainingDistance = 0;
    public static int remainingTime = 0;
    public static boolean remainingKnown = false;

    public static void setRemaining(int dist, int time) {
        remainingKnown = true;
        remainingDistance = dist;
        remainingTime = time;
    }

    public static void setOrderId(String orderId) {
        // Passing the same id keeps the existing data. A different id clears the remaining values
        // and all extras before the new id is stored.
        if (!isSameOrder(orderId)) {
            reset();
            extras.put("orderId", orderId);
        }
    }

    public static void reset() {
        remainingKnown = false;
        remainingDistance = 0;
        remainingTime = 0;
        extras.clear();
    }

    public static boolean isSameOrder(String orderId) {
        Object value = extras.get("orderId");
        String exist = "";
        if (value instanceof String) {
            exist = (String) value;
        }
        return TextUtils.equals(exist, orderId);
    }

    public static String toJson() {
        JSONObject body = new JSONObject();
        // A JSON error is logged and the object built so far is still returned, so the result is
        // at least "{}".
        try {
            if (remainingKnown) {
                body.put("remainingDistance", remainingDistance);
                body.put("remainingTime", remainingTime);
            }
            Set<Map.Entry<String, Object>> entries = extras.entrySet();
            // Extras are written after the remaining values, so an extra named remainingDistance
            // or remainingTime would replace them in the output.
            for (Map.Entry<String, Object> value : entries) {
                body.put(value.getKey(), value.getValue());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return body.toString();
    }

    /**
     * 标记计算完成
     */
    public static void markCalculated(int calculateType) {
        // Both entries stay until the next reset or order change, and a second call overwrites
        // calculateType.
        extras.put("calculateSuccess", true);
        extras.put("calculateType",calculateType);
    }
    /**
     * Maps a calculation type code to its Chinese description. Any code not listed, for example 5,
     * returns the catch-all text.
     */
    public static String getReasonDescription(int calculateType) {
        String reason = "";
        switch (calculateType) {
            case 12:
                reason = "主动刷新引起的重算";
                break;
            case 9:
                reason = "行程点改变引起的重算";
                break;
            case 10:
                reason = "城市数据更新引起的重算";
                break;
            case 16:
                reason = "交警调度请求路线";
                break;
            case 14:
                reason = "导航中请求多备选路线";
                break;
            case 200:
                reason = "外部Push路线算路";
                break;
            case 3:
                reason = "更改算路策略";
                break;
            case 7:
                reason = "道路关闭引起的重算";
                break;
            case 4:
                reason = "平行路切换引起的重算";
                break;
            case 6:
                reason = "道路限行引起的重算(车牌限行)";
                break;
            case 0:
                reason = "直接算路";
                break;
            case 1:
                reason = "偏航重算";
                break;
            case 2:
                reason = "拥堵重算";
                break;
            case 11:
                reason = "限时禁行引起的重算";
                break;
            default:
                reason = "其他";
                break;
        }
        return reason;
    }



}

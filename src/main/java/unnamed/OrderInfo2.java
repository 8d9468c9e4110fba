/*
 * Parses an order description from JSON text into public fields. Null or empty input, or text that
 * is not a JSON object, yields null. Missing keys take defaults: empty strings, 0, domain 1 and
 * scenesType -1.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class OrderInfo2 {
    public String orderId;
    public String source;
    public int segment;
    public String serviceType;
    public int itinerarySign;
    public int domain;
    public int orderType;
    public String standardSource;
    public String url;
    /**
     * Same -1 default as the parser uses, so a directly constructed instance matches one parsed
     * without this key.
     */
    public int scenesType = -1;

    public static OrderInfo2 fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            OrderInfo2 info = new OrderInfo2();
            JSONObject object = new JSONObject(json);
            info.orderId = object.optString("orderId");
            info.source = object.optString("source");
            info.segment = object.optInt("segment");
            info.serviceType = object.optString("serviceType");
            info.itinerarySign = object.optInt("itinerarySign");
            // For example, {"orderId":"a"} gives domain 1 and orderType 0.
            info.domain = object.optInt("domain", 1);
            info.orderType = object.optInt("orderType", 0);
            info.standardSource = object.optString("standardSource");
            info.url = object.optString("url");
            info.scenesType = object.optInt("scenesType", -1);
            return info;
        } catch (Exception ignore) {
        }
        return null;
    }

}

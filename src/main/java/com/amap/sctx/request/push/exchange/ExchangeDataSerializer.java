/*
 * Turns a PushExchangeRequest2 into a flat JSON object with one key per field, named after the
 * field, and returns its text. org.json's put removes a key whose value is null, so a string field
 * left unset, such as driverId, is left out of the text rather than written as null.
 */
package com.amap.sctx.request.push.exchange;

import org.json.JSONException;
import org.json.JSONObject;

/** A push exchange as the JSON body the server reads. */
public class ExchangeDataSerializer {
    public static String serialize(PushExchangeRequest2 data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appName", data.appName);
        json.put("status", data.status);
        json.put("orderId", data.orderId);
        json.put("limit", data.limit);
        json.put("version", data.version);
        json.put("sdkType", data.sdkType);
        json.put("userId", data.userId);
        json.put("userType", data.userType);
        json.put("index", data.index);
        json.put("driverId", data.driverId);
        json.put("mode", data.mode);
        return json.toString();
    }
}

/*
 * Requests render data for one order. buildBody writes the order id, status, scene type, driver id
 * and optional extParams as JSON. getEntityBytes sends that text as UTF-8, and getRequestHead adds
 * a JSON content type. parseResponse keeps the error fields and, when errcode is 10000, wraps the
 * data object in a RequestData. The query carries the app key and a cipher flag, and the
 * constructor turns on both encryption and logging.
 */
package com.amap.sctx.request.renders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.request.RequestData;
import com.amap.sctx.utils.SctxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppKeyProvider;

public class RendersRequest extends BaseRequest<RendersParams, RendersResult> {


    public RendersRequest(Context context, RendersParams params){
        super(context, params);
        this.encrypt = true;
        this.logEnabled = true;
    }

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            String requestString = this.buildBody();
            // If taking the UTF-8 bytes throws, the error is logged and the default-charset bytes
            // are returned through SctxUtils.encodeBytes instead of raw.
            try {
                byte[] bytes = requestString.getBytes("utf-8");
                return bytes;
            } catch (Throwable e) {
                SctxLog.logError(logEnabled, "getEntityBytes 异常！！",
                        LogContext.create(null, new LogSource(false, "RendersHandler", "getEntityBytes")), e);
                return SctxUtils.encodeBytes(requestString.getBytes());
            }
        }
    }

    @Override
    public Map<String, String> getRequestHead() {
        Map<String, String> headers = super.getRequestHead();
        headers.put("Content-Type", "application/json;charset=utf-8");
        return headers;
    }

    @Override
    public RendersResult parseResponse(String response) throws Throwable {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = -1;
            String msg = "";
            String detail = "";
            boolean hasCode = jsonObject.has("errcode");
            if(hasCode) {
                code = jsonObject.optInt("errcode");
                msg = jsonObject.optString("errmsg");
                detail = jsonObject.optString("errdetail");
            }
            RendersResult result = new RendersResult();
            result.code = code;
            result.msg = msg;
            result.detail = detail;
            // The data field is checked twice. optString rules out a missing or empty value, and
            // optJSONObject gives null when data is not an object. For example, "data":"x" passes
            // the first test but leaves result.data unset.
            if(code == 10000 && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    result.data = new RequestData(data.toString());
                }
            }
            return result;
        } catch (Throwable e) {
            String errorStr = e.getMessage() + Log.getStackTraceString(e);
            SctxLog.logError(logEnabled, "parseJson 异常！！ : " + response + "\n error:" + errorStr,
                    LogContext.create(null, new LogSource(false, "RendersHandler", "parseJson")), e);
            throw e;
        }
    }

    @Override
    public Map<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        queryParams.put("cipher", "1");
        return queryParams;
    }

    public String buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("orderId", params.orderId);
            body.put("orderStatus", params.orderStatus);
            body.put("sceneType", params.sceneType);
            body.put("driverId", params.driverId);
            // extParams is wrapped by the JSONObject map constructor, so it is sent as a nested
            // object; when it is null the key is left out.
            if (params.extParams != null) {
                body.put("extParams", new JSONObject(params.extParams));
            }
            return body.toString();
        } catch (JSONException ignored) {
            return null;
        }
    }

    @Override
    public String getUri() {
        return "v1/route/driving/renders";
    }


}

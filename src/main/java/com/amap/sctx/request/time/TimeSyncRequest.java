/*
 * Sends the SDK's current clock to the time-sync endpoint as a JSON POST and reads back the
 * server's reply. On success the reply's data object is wrapped in RequestData for the caller. The
 * body is rebuilt on every getEntityBytes call, so each send carries a fresh sdkTime.
 */
package com.amap.sctx.request.time;

import android.content.Context;

import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.request.RequestData;
import com.amap.sctx.utils.SctxUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;

/**
 * 时间同步通知请求的请求类
 */
public class TimeSyncRequest extends BaseRequest<Void, TimeSyncResult> {
    public TimeSyncRequest(Context context) {
        super(context);
        this.isPostRequest = true;
        this.isDriverSide = true;
    }

    @Override
    public byte[] getEntityBytes() {
        byte[] bodyBytes;
        synchronized (this) {
            // Rebuilt on each call rather than cached, so a retried send reports the time of that
            // attempt.
            String body = buildBody();
            try {
                bodyBytes = body.getBytes(StandardCharsets.UTF_8);
            } catch (Throwable ignored) {
                bodyBytes = null;
            }
        }
        return bodyBytes;
    }

    @Override
    public Map<String, String> getRequestHead() {
        Map<String, String> requestHead = super.getRequestHead();
        requestHead.put("Content-Type", "application/json;charset=utf-8");
        return requestHead;
    }

    @Override
    public TimeSyncResult parseResponse(String response) throws Throwable {
        int errorCode;
        String errorMessage = "";
        String errorDetail = "";
        TimeSyncResult timeSyncRequestResult = new TimeSyncResult();
        JSONObject json = new JSONObject(response);
        if (json.has("errcode")) {
            errorCode = json.optInt("errcode");
            errorMessage = json.optString("errmsg");
            // optString yields an empty string when errmsg or errdetail is missing.
            errorDetail = json.optString("errdetail");
        } else {
            errorCode = -1;
        }
        timeSyncRequestResult.errorCode = errorCode;
        timeSyncRequestResult.errorMessage = errorMessage;
        timeSyncRequestResult.errorDetail = errorDetail;
        // 10000 is the success code here. data is attached only then, and only when it is a JSON
        // object, since optJSONObject returns null for any other value.
        if (timeSyncRequestResult.errorCode == 10000 && !SctxUtils.isEmpty(json.optString("data"))) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                timeSyncRequestResult.data = new RequestData(data.toString());
            }
        }
        return timeSyncRequestResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> queryParams = new HashMap(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        // cipher and b64 are both "0" for this request.
        queryParams.put("cipher", "0");
        queryParams.put("b64", "0");
        return queryParams;
    }

    public String buildBody() {
        JSONObject body = new JSONObject();
        try {
            // The body is, for example, {"sdkTime":<local epoch millis>}. A failure of put is
            // ignored, which leaves "{}".
            body.put("sdkTime", System.currentTimeMillis());
        } catch (Throwable ignored) {
        }
        return body.toString();
    }

    @Override
    public String getUri() {
        return "v1/tianxuan/service/time/sync";
    }
}

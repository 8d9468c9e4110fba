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
        // Unlike the cached bodies of other requests, this one is rebuilt on every call so sdkTime
        // is the clock at send time.
        synchronized (this) {
            String buildBody = buildBody();
            try {
                bodyBytes = buildBody.getBytes(StandardCharsets.UTF_8);
            } catch (Throwable th) {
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
    public TimeSyncResult parseResponse(String str) throws Throwable {
        int optInt;
        String str2 = "";
        String str3 = "";
        TimeSyncResult timeSyncRequestResult = new TimeSyncResult();
        JSONObject jSONObject = new JSONObject(str);
        if (jSONObject.has("errcode")) {
            optInt = jSONObject.optInt("errcode");
            str2 = jSONObject.optString("errmsg");
            str3 = jSONObject.optString("errdetail");
        } else {
            // A response with no errcode yields -1 and empty message and detail.
            optInt = -1;
        }
        timeSyncRequestResult.errorCode = optInt;
        timeSyncRequestResult.errorMessage = str2;
        timeSyncRequestResult.errorDetail = str3;
        // Data is read only when errcode is 10000 and data is non-empty. A data value that is not
        // an object leaves the result's data null.
        if (timeSyncRequestResult.errorCode == 10000 && !SctxUtils.isEmpty(jSONObject.optString("data"))) {
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            if (optJSONObject != null) {
                timeSyncRequestResult.data = new RequestData(optJSONObject.toString());
            }
        }
        return timeSyncRequestResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap(8);
        hashMap.put("key", AppKeyProvider.getKey(context));
        // cipher and b64 set to 0 match the body, which is sent as plain JSON with no encoding
        // step.
        hashMap.put("cipher", "0");
        hashMap.put("b64", "0");
        return hashMap;
    }

    public String buildBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("sdkTime", System.currentTimeMillis());
        } catch (Throwable th) {
        }
        return jSONObject.toString();
    }

    @Override
    public String getUri() {
        return "v1/tianxuan/service/time/sync";
    }
}

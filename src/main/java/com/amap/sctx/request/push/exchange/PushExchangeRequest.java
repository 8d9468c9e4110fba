/*
 * Builds the encrypted push-exchange request. The constructor marks it for encryption and turns
 * logging on only when the exchange data's mode is 0. getEntityBytes serializes the exchange data,
 * takes its UTF-8 bytes and passes them through SctxUtils.encodeBytes. parseResponse reduces the
 * JSON reply to an ExchangeResult holding code, message and detail. getUri and getQueryParams
 * supply the endpoint path and the key and cipher query values for BaseRequest.
 */
package com.amap.sctx.request.push.exchange;

import android.content.Context;

import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;
import unnamed.ErrorReporter;

public class PushExchangeRequest extends BaseRequest<ExchangeParams, ExchangeResult> {

    public PushExchangeRequest(Context context, ExchangeParams params) {
        super(context, params);
        this.encrypt = true;
        // Both null checks guard the mode test, so a null params or null exchange data leaves
        // logEnabled as the super constructor set it.
        if (params != null && params.getExchangeData() != null) {
            if (params.getExchangeData().mode == 0) {
                this.logEnabled = true;
            }
        }
    }

    private byte[] cachedBody = null;

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            // A non-null cachedBody is returned as is; otherwise the body is serialized, UTF-8
            // encoded and encoded again on every call while the lock is held.
            if (cachedBody != null) {
                return cachedBody;
            }
            try {
                String requestString = ExchangeDataSerializer.serialize(params.getExchangeData());
                byte[] bytes = requestString.getBytes("utf-8");
                return SctxUtils.encodeBytes(bytes);
            } catch (Throwable e) {
                ErrorReporter.report(e, this.getClass().getSimpleName(), "getEntityBytes");
                return null;
            }
        }
    }

    @Override
    public ExchangeResult parseResponse(String response) throws Throwable {
        JSONObject jsonObject = new JSONObject(response);
        // Without an errcode key the result keeps code -1 and empty msg and detail strings.
        int code = -1;
        String msg = "";
        String detail = "";
        boolean hasCode = jsonObject.has("errcode");
        if (hasCode) {
            code = jsonObject.optInt("errcode");
            msg = jsonObject.optString("errmsg");
            detail = jsonObject.optString("errdetail");
        }
        ExchangeResult result = new ExchangeResult();
        result.code = code;
        result.msg = msg;
        result.detail = detail;
        return result;
    }

    @Override
    public String getUri() {
        return "v1/push/exchange";
    }

    @Override
    public Map<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        queryParams.put("cipher", "1");
        return queryParams;
    }

}

/*
 * Sends the outcome of a pushed command back to the server. The constructor copies code, msg and
 * cmdId out of the params. getEntityBytes writes these three fields as a JSON body, which
 * getRequestHead labels as application/json. parseResponse maps the reply's error fields onto an
 * ExchangeLogResult. The params object is not handed to BaseRequest; only the three copied fields
 * are used.
 */
package com.amap.sctx.request.push.exchange.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.amap.sctx.request.BaseRequest;

import unnamed.AppKeyProvider;

public class PushExchangeLogRequest extends BaseRequest<ExchangeLogParams, ExchangeLogResult> {

    private int code;
    private String msg;
    private String cmdId;
    private byte[] cachedBody;


    public PushExchangeLogRequest(Context context, ExchangeLogParams params) {
        // params is dereferenced on the following lines, so a null params throws here in the
        // constructor.
        super(context);
        this.encrypt = true;
        this.code = params.code;
        this.msg = params.msg;
        this.cmdId = params.cmdId;
    }


    @Override
    public byte[] getEntityBytes() {
        try {
            // The body is built once and kept in cachedBody, so every later call returns that same
            // array. getBytes() uses the platform default charset, which is UTF-8 on Android.
            if (this.cachedBody != null) {
                return this.cachedBody;
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", this.code);
                jsonObject.put("msg", this.msg);
                jsonObject.put("cmdId", this.cmdId);
                String object = jsonObject.toString();
                this.cachedBody = object.getBytes();
                return this.cachedBody;
            }
        } catch (Throwable e) {
            // A failure returns null and leaves cachedBody null, so the next call builds the body
            // again.
            return null;
        }
    }

    @Override
    public Map<String, String> getRequestHead() {
        Map<String, String> headers = super.getRequestHead();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public ExchangeLogResult parseResponse(String response) throws Throwable {
        JSONObject jsonObject = new JSONObject(response);
        int code = -1;
        String msg = "";
        String detail = "";
        boolean hasCode = jsonObject.has("errcode");
        if (hasCode) {
            code = jsonObject.optInt("errcode");
            msg = jsonObject.optString("errmsg");
            detail = jsonObject.optString("errdetail");
        }
        ExchangeLogResult result = new ExchangeLogResult();
        // The server reports success as 10000; callers expect 0
        result.code = code == 10000 ? 0 : code;
        result.msg = msg;
        // The reply's errdetail text is stored as the result's cmdId.
        result.cmdId = detail;
        return result;
    }

    @Override
    public String getUri() {
        return "v1/push/exchange/command/reply";
    }

    @Override
    public Map<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>(4);
        queryParams.put("key", AppKeyProvider.getKey(context));
        return queryParams;
    }
}

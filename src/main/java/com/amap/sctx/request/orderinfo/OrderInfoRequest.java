/*
 * Uploads order information. getEntityBytes serialises the params' order info, optionally stamps
 * it with cpProduct, encrypts it and caches the result. buildRequestParams sends the app key and
 * the order info's own cipher value. submit logs the request under the order's productId before
 * running the base execute, and parseResponse extracts only errcode, errmsg and errdetail and logs
 * the outcome.
 */
package com.amap.sctx.request.orderinfo;

import android.content.Context;
import android.text.TextUtils;

import com.amap.sctx.alclog.SNetLog;
import com.amap.sctx.core.SctxException;
import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;

public class OrderInfoRequest extends BaseRequest<OrderInfoParams, OrderInfoResponse> {

    /**
     * Holds the encrypted body after the first successful build, so later calls return the same
     * bytes without encrypting again; nothing here clears it.
     */
    private byte[] cachedBody = null;

    public OrderInfoRequest(Context context, OrderInfoParams params) {
        super(context, params);
        isPostRequest = true;
        logEnabled = true;
    }

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            if (cachedBody != null) {
                return cachedBody;
            }
            // Missing or empty order info gives a null entity and nothing is cached, so the next
            // call builds the body again.
            String body = requestParams.getOrderInfo() != null ? requestParams.getOrderInfo().toString() : null;
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            try {
                // cpProduct is added only when logging is enabled and the static productId is not
                // blank; otherwise the order JSON is sent as serialised.
                if (logEnabled) {
                    if (!SctxUtils.isBlank(productId)) {
                        JSONObject jsonObject = new JSONObject(body);
                        jsonObject.put("cpProduct",productId);
                        body = jsonObject.toString();
                        SctxLog.log(logEnabled, "uploadOrder使用传入的productId：" + productId,
                                LogContext.create(null, new LogSource(false,
                                        "SCTXOrderInfoUploadHandler",
                                        "getEntityBytes")));
                    }
                }
            } catch (Throwable e) {
                // If the order text is not valid JSON, the error is only logged and the unchanged
                // body is still encrypted below.
                SctxLog.logError(logEnabled, "getEntityBytes 异常！！" + e.getMessage(),
                        LogContext.create(null, new LogSource(false,
                                "SCTXOrderInfoUploadHandler", "getEntityBytes")), e);
            }
            try {
                return cachedBody = SctxUtils.encrypt(body.getBytes("utf-8"));
            } catch (Throwable e) {
                SctxLog.logError(logEnabled, "getEntityBytes 加密异常！！" + e.getMessage(),
                        LogContext.create(null, new LogSource(false,
                                "SCTXOrderInfoUploadHandler", "getEntityBytes")), e);
            }
            // Reached only when encryption fails; the null result is not cached.
            return null;
        }
    }

    @Override
    public OrderInfoResponse parseResponse(String body) throws Throwable {

        JSONObject respJson = new JSONObject(body);
        int errorCode = -1;
        String errorMsg = "";
        String data = "";
        // errdetail is stored as the detail, and no payload is read from this reply.
        if (respJson.has("errcode")) {
            errorCode = respJson.optInt("errcode");
            errorMsg = respJson.optString("errmsg");
            data = respJson.optString("errdetail");
        }
        OrderInfoResponse response = new OrderInfoResponse();
        response.errorCode = errorCode;
        response.errorMessage = errorMsg;
        response.errorDetail = data;
        // Success is logged as 1 and any other outcome as its raw code; for example, errcode 10000
        // logs 1, and a reply without errcode logs -1.
        SNetLog.logResponse(getUri(), null,null,response.errorCode == 10000 ? 1 : response.errorCode);
        return response;
    }

    @Override
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>(8);
        String appKey = AppKeyProvider.getKey(context);
        params.put("key", appKey);
        // Unlike getEntityBytes, this reads order info without a null check, so order info must be
        // set before parameters are built.
        params.put("cipher", requestParams.getOrderInfo().cipher);
        return params;
    }

    public OrderInfoResponse submit() throws SctxException {
        String productId = requestParams.getOrderInfo() != null ? requestParams.getOrderInfo().productId : null;
        SNetLog.logRequest(getUri(),productId,null);
        return super.execute();
    }

    @Override
    public String getUri() {
        return "v1/traffic/track/uploadOrder";
    }

}

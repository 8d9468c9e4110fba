package com.amap.sctx.request.selectroute.upload;

import android.content.Context;

import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogRouteInfo;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;

/**
 * 绑定routeid的请求类
 */
public class RouteBindRequest extends BaseRequest<RouteBindParams, RouteBindResult> {
    private byte[] entityBytes = null;

    public RouteBindRequest(Context context, RouteBindParams routeBindParams) {
        super(context, routeBindParams);
        this.isPostRequest = true;
        this.isDriverSide = false;
    }

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            // The body is built once and cached, so later calls return the same bytes. The lock
            // stops concurrent callers from building it twice.
            if (this.entityBytes == null) {
                StringBuilder sb = new StringBuilder();
                // Produces a form body such as orderID=A1&routeID=R2&orderStatus=1, matching the
                // form Content-Type set in getRequestHead.
                sb.append("orderID=");
                sb.append(this.params.getOrderId());
                sb.append("&routeID=");
                sb.append(this.params.getRouteId());
                sb.append("&orderStatus=");
                sb.append(this.params.getOrderStatus());
                // cpProduct is appended only when non-empty. Otherwise the body ends at
                // orderStatus.
                if (!SctxUtils.isEmpty(routeCpProduct)) {
                    sb.append("&");
                    sb.append("cpProduct");
                    sb.append("=");
                    sb.append(routeCpProduct);
                }
                try {
                    this.entityBytes = sb.toString().getBytes("utf-8");
                } catch (Throwable th) {
                    RouteBindParams bindParams = this.params;
                    SctxLog.error(false, "getEntityBytes 异常！！", LogContext.create(bindParams == null ? null : new LogRouteInfo(bindParams.getOrderId(), this.params.getOrderStatus()), new LogSource(false, "RouteIDUploadHandler", "getEntityBytes")), th);
                }
            }
            return this.entityBytes;
        }
    }

    @Override
    public Map<String, String> getRequestHead() {
        Map<String, String> headMap = super.getRequestHead();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        return headMap;
    }

    @Override
    public RouteBindResult parseResponse(String str) throws Throwable {
        RouteBindResult routeIDUploadResult = new RouteBindResult();
        JSONObject jSONObject = new JSONObject(str);
        String str2 = "";
        String str3 = "";
        // Without errcode the result carries -1 with empty message and detail. errdetail is
        // optional even when errcode is present.
        int i = -1;
        if (jSONObject.has("errcode")) {
            i = jSONObject.optInt("errcode");
            str2 = jSONObject.optString("errmsg");
            if (jSONObject.has("errdetail")) {
                str3 = jSONObject.optString("errdetail");
            }
        }
        routeIDUploadResult.errorCode = i;
        routeIDUploadResult.errorMessage = str2;
        routeIDUploadResult.errorDetail = str3;
        return routeIDUploadResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap(8);
        // The key travels in the request params, apart from the form body.
        hashMap.put("key", AppKeyProvider.getKey(context));
        return hashMap;
    }

    @Override
    public String getUri() {
        return "v1/route/bind";
    }
}

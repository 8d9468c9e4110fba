/*
 * Builds the POST request that binds a route ID to an order. getEntityBytes encodes the order
 * fields as a form body once and caches it, and getRequestHead declares that form content type.
 * getParams adds the app key to the query, and parseResponse reduces the server JSON to an error
 * code, message and detail. The cached body is guarded by the instance lock, so concurrent callers
 * share one encoding.
 */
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
    /**
     * Encoded form body, built on the first call to getEntityBytes and reused afterwards. It stays
     * null if encoding fails, so the next call tries again.
     */
    private byte[] entityBytes = null;

    public RouteBindRequest(Context context, RouteBindParams routeBindParams) {
        super(context, routeBindParams);
        // Sent as POST and flagged as not driver side.
        this.isPostRequest = true;
        this.isDriverSide = false;
    }

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            if (this.entityBytes == null) {
                // For order "A1", route "R9" and status 2 the body is
                // "orderID=A1&routeID=R9&orderStatus=2", with "&cpProduct=X" appended when
                // routeCpProduct is "X".
                StringBuilder body = new StringBuilder();
                body.append("orderID=");
                body.append(this.params.getOrderId());
                body.append("&routeID=");
                body.append(this.params.getRouteId());
                body.append("&orderStatus=");
                body.append(this.params.getOrderStatus());
                if (!SctxUtils.isEmpty(routeCpProduct)) {
                    body.append("&");
                    body.append("cpProduct");
                    body.append("=");
                    body.append(routeCpProduct);
                }
                try {
                    this.entityBytes = body.toString().getBytes("utf-8");
                } catch (Throwable t) {
                    RouteBindParams bindParams = this.params;
                    SctxLog.error(false, "getEntityBytes 异常！！", LogContext.create(bindParams == null ? null : new LogRouteInfo(bindParams.getOrderId(), this.params.getOrderStatus()), new LogSource(false, "RouteIDUploadHandler", "getEntityBytes")), t);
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
    public RouteBindResult parseResponse(String response) throws Throwable {
        RouteBindResult routeIDUploadResult = new RouteBindResult();
        JSONObject json = new JSONObject(response);
        String errorMessage = "";
        String errorDetail = "";
        // Stays -1 when the response has no errcode, and message and detail then stay empty.
        // errdetail is read only when errcode is present.
        int errorCode = -1;
        if (json.has("errcode")) {
            errorCode = json.optInt("errcode");
            errorMessage = json.optString("errmsg");
            if (json.has("errdetail")) {
                errorDetail = json.optString("errdetail");
            }
        }
        routeIDUploadResult.errorCode = errorCode;
        routeIDUploadResult.errorMessage = errorMessage;
        routeIDUploadResult.errorDetail = errorDetail;
        return routeIDUploadResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> queryParams = new HashMap(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        return queryParams;
    }

    @Override
    public String getUri() {
        return "v1/route/bind";
    }
}

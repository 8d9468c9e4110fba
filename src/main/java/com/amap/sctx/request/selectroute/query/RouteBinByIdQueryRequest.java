/*
 * Queries all routes for an order by its id. getQueryParams and buildBody both carry the key,
 * order id, order status with a derived routeScene, and the version fields. The body also adds the
 * scene and a user object describing the driver's location, taken from RouteInfoManager.
 * executeSync logs the request through SNetLog before calling BaseRequest.executeRequest.
 * parseResponse logs the response code, parses the data object into a RouteDetail tagged with the
 * params' request tag, and returns it in a RouteQueryResult.
 */
package com.amap.sctx.request.selectroute.query;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.alclog.SLogCore;
import com.amap.sctx.alclog.SNetLog;
import com.amap.sctx.core.SctxException;
import com.amap.sctx.core.routeinfo.DriverLocation;
import com.amap.sctx.core.routeinfo.RouteInfoManager;
import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogRouteInfo;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;
import com.sharetrip.log.SLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppKeyProvider;

public class RouteBinByIdQueryRequest extends BaseRequest<RouteQueryParams, RouteQueryResult> {

    public RouteBinByIdQueryRequest(Context context, RouteQueryParams params){
        super(context, params);
        this.logEnabled = true;
        this.encrypt = true;
    }

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            // The JSON from buildBody is sent as UTF-8. On failure the error is logged under the
            // handler name and the default-charset bytes are returned through
            // SctxUtils.encodeBytes.
            String requestString = this.buildBody();
            try {
                byte[] bytes = requestString.getBytes("utf-8");
                return bytes;
            } catch (Throwable e) {
                SctxLog.logError(logEnabled, "getEntityBytes 异常！！",
                        LogContext.create(null, new LogSource(false, "RouteBinByIDQueryHandler", "getEntityBytes")), e);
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
    public RouteQueryResult parseResponse(String response) throws Throwable {
        RouteQueryResult result = new RouteQueryResult();
        JSONObject jsonObject = new JSONObject(response);
        int code = -1;
        String msg = "";
        String detail = "";
        boolean hasCode = jsonObject.has("errcode");
        if(hasCode) {
            code = jsonObject.optInt("errcode");
            msg = jsonObject.optString("errmsg");
            detail = jsonObject.has("errdetail")?jsonObject.optString("errdetail"):"";
        }

        result.code = code;
        result.msg = msg;
        result.detail = detail;
        // A RouteDetail is produced only for errcode 10000 with a non-empty data object. The
        // params' request tag is copied onto it before it is stored in the result.
        if(code == 10000 && !SctxUtils.isEmpty(jsonObject.optString("data"))) {
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null){
                RouteDetail routeDetail = SctxUtils.parseRouteDetail(data);
                routeDetail.requestTag = (this.params.getRequestTag());
                result.routeDetail = routeDetail;
            }
        }
        // The response is logged with 1 for errcode 10000 and with the raw code otherwise, for
        // example -1 when the reply had no errcode.
        SNetLog.logResponse(getUri() , this.params.getOrderId(),null ,code== 10000 ? 1:code);
        return result;

    }

    @Override
    public Map<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        queryParams.put("orderID", this.params.getOrderId());
        if (this.params.getOrderStatus() != null) {
            queryParams.put("orderStatus", this.params.getOrderStatus());
            // orderStatus arrives as a string. Status 1 sends routeScene codeOne ("1") and status
            // 3 sends codeTwo ("2"); any other number adds no routeScene. A non-number is only
            // logged, with orderStatus still -1.
            int orderStatus = -1;
            try{
                orderStatus = Integer.parseInt(this.params.getOrderStatus());
                if (orderStatus == 1) {
                    queryParams.put("routeScene", codeOne);
                } else if (orderStatus == 3) {
                    queryParams.put("routeScene", codeTwo);
                }
            }catch (NumberFormatException e){
                SctxLog.logInfo(logEnabled,"执行查询路线还原请求参数",
                        LogContext.create(new LogRouteInfo(this.params.getOrderId(), orderStatus),
                                new LogSource(false, "RouteBinByIDQueryHandler", "getQueryStringMap")));
            }
        }

        // The three version values are put without a null check; HashMap accepts null values.
        queryParams.put("sdkVersion", this.params.getSdkVersion());
        queryParams.put("encoderVersion", this.params.getEncoderVersion());
        queryParams.put("pushDataNaviVersion", this.params.getPushDataNaviVersion());

        // When a trace id exists, it is sent as a URL-encoded payload shaped like
        // {"common":{"sdkTraceId":...}}. Without one, or when building or encoding fails, no
        // payload key is added.
        String generateUUID = SLogCore.getInstance().getCalculateUUid();
        if (!TextUtils.isEmpty(generateUUID)) {
            Map<String, String> reqInfoMap = new HashMap<>();
            reqInfoMap.put("sdkTraceId", generateUUID);
            JSONObject reqInfoObj = new JSONObject();
            try {
                reqInfoObj.put("common", new JSONObject(reqInfoMap));
                queryParams.put("payload", URLEncoder.encode(reqInfoObj.toString(), "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException ignored) {
            }
        }
        return queryParams;
    }

    /**
     * Mirrors getQueryParams for key, order id, status, routeScene and versions, then adds the
     * scene and a user object for the driver's location. Any JSONException returns null instead of
     * a body.
     */
    public String buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("key", AppKeyProvider.getKey(context));
            body.put("orderID", this.params.getOrderId());
            if (this.params.getOrderStatus() != null) {
                body.put("orderStatus", this.params.getOrderStatus());
                int orderStatus = -1;
                try{
                    orderStatus = Integer.parseInt(this.params.getOrderStatus());
                    if (orderStatus == 1) {
                        body.put("routeScene", codeOne);
                    } else if (orderStatus == 3) {
                        body.put("routeScene", codeTwo);
                    }
                }catch (NumberFormatException e){
                    SctxLog.logInfo(logEnabled,"执行查询路线还原请求参数",LogContext.create(new LogRouteInfo(this.params.getOrderId(), orderStatus),
                            new LogSource(false, "RouteBinByIDQueryHandler", "getQueryStringMap")));
                }

            }
            body.put("sdkVersion", this.params.getSdkVersion());
            body.put("encoderVersion", this.params.getEncoderVersion());
            body.put("pushDataNaviVersion", this.params.getPushDataNaviVersion());
            body.put("scene", this.params.getScene());
            // altitude, accuracy, direction, speed and the path-match flag always come from this
            // current location, even when the coordinates come from the fallback source.
            DriverLocation driverLocation = RouteInfoManager.getCurrentLocation();
            JSONObject userObj = new JSONObject();
            // Falls back to the secondary location source when the current one has no position
            LatLng carPosition = driverLocation.getPosition();
            if (carPosition != null) {
                carPosition = driverLocation.getPosition();
            } else {
                carPosition = RouteInfoManager.getFallbackLocation().getPosition();
            }
            // lon and lat are written only when one of the two sources has a position; otherwise
            // the user object carries no coordinates.
            if (carPosition != null) {
                SLog.i("sctxNewCal","getDriverLocationInfo","carPosition is null");
                userObj.put("lon", carPosition.longitude);
                userObj.put("lat", carPosition.latitude);
            }
            userObj.put("altitude",driverLocation.getAltitude());
            userObj.put("accuracy", driverLocation.getAccuracy());
            userObj.put("direction", driverLocation.getDirection());
            userObj.put("speed", driverLocation.getSpeed());
            // timestamp is the device clock when the body is built, not the time of the location
            // fix.
            userObj.put("timestamp", System.currentTimeMillis());
            // The path-match flag is sent as 1 or 0 rather than as a JSON boolean.
            userObj.put("isMatchNaviPath", driverLocation.isMatchNaviPath() ? 1 : 0);
            body.put("user",userObj);
            return body.toString();
        } catch (JSONException ignored) {
            return null;
        }
    }

    public RouteQueryResult executeSync() throws SctxException {
        SNetLog.logRequest(getUri(), this.params.getOrderId(),null);
        return super.executeRequest();
    }

    @Override
    public String getUri() {
        return "v1/route/query/all";
    }

    /**
     * routeScene values: codeOne is sent for order status 1 and codeTwo for order status 3.
     */
    private final String codeOne = "1";
    private final String codeTwo = "2";



}

/*
 * Asks the server to calculate a route, sending every input as a query parameter. These inputs are
 * the start and end coordinates, their ids, the order id, four numeric options, an optional
 * vehicle description and optional via points. The request is neither encrypted nor logged.
 * parseResponse turns the data object of a reply with errcode 10000 into route data through
 * SctxUtils.parseRouteCalcData.
 */
package com.amap.sctx.request.selectroute.query;

import android.content.Context;
import android.text.TextUtils;

import com.amap.sctx.CarInfo;
import com.amap.sctx.core.waypoint.ViaPoint;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppKeyProvider;

public class RouteCalcRequest extends BaseRequest<RouteCalcParams, RouteCalcResult> {


    public RouteCalcRequest(Context context, RouteCalcParams params){
        super(context, params);
        this.encrypt = false;
        this.logEnabled = false;
    }

    @Override
    public RouteCalcResult parseResponse(String response) throws Throwable {
        RouteCalcResult result = new RouteCalcResult();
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
        // data must be a non-empty JSON object; any other reply leaves result.data unset, while
        // code, msg and detail are still filled.
        if(code == 10000 && !SctxUtils.isEmpty(jsonObject.optString("data"))) {
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null){
                result.data = SctxUtils.parseRouteCalcData(data);
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getQueryParams()  {
        HashMap<String, String> queryParams = new HashMap<String, String>(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        // One builder is reused for start and end, so it is cleared after each put. Coordinates
        // are written longitude first, so a start at latitude 39.9 and longitude 116.4 becomes
        // "116.4,39.9".
        StringBuilder builder = new StringBuilder();
        if (this.params.getStart() != null) {
            builder.append(this.params.getStart().longitude);
            builder.append(",");
            builder.append(this.params.getStart().latitude);
            queryParams.put("start", builder.toString());
            builder.delete(0, builder.length());
        }

        // The ids and the order id are sent only when non-empty. The four numeric options below
        // are always sent as their string values.
        if (!TextUtils.isEmpty(this.params.getStartId())) {
            queryParams.put("startID", this.params.getStartId());
        }

        if (!TextUtils.isEmpty(this.params.getOrderId())) {
            queryParams.put("orderID", this.params.getOrderId());
        }

        if (this.params.getEnd() != null) {
            builder.append(this.params.getEnd().longitude);
            builder.append(",");
            builder.append(this.params.getEnd().latitude);
            queryParams.put("end", builder.toString());
            builder.delete(0, builder.length());
        }

        if (!TextUtils.isEmpty(this.params.getEndId())) {
            queryParams.put("endID", this.params.getEndId());
        }

        queryParams.put("ferry", String.valueOf(this.params.getFerry()));
        queryParams.put("routeUserType", String.valueOf(this.params.getRouteUserType()));
        queryParams.put("disableEndDispatch", String.valueOf(this.params.getDisableEndDispatch()));
        queryParams.put("bizScene", String.valueOf(this.params.getBizScene()));

        // Vehicle and via info are built inside one catch-all, so a failure drops the parts not
        // yet added but still returns the map with the fields put before it.
        try{
            CarInfo info = this.params.getCarInfo();
            if (info != null) {
                JSONObject carObj = new JSONObject();
                carObj.put("plate", info.getPlateNumber());
                // type starts at 0. vehicleType 1 overrides it with -1, and otherwise powerType 1
                // sets it to 2, so vehicleType wins when both are 1.
                carObj.put("type", 0);
                if (info.getVehicleType() == 1) {
                    carObj.put("type", -1);
                } else {
                    if (info.getPowerType() == 1) {
                        carObj.put("type", 2);
                    }
                }
                queryParams.put("vehicle", carObj.toString());
            }

            // 拼接途经信息
            List<ViaPoint> vias = this.params.getViaPoints();
            // A null list adds no viaInfo, while an empty list sends "[]"; each point is written
            // in the form produced by SctxUtils.formatPoint.
            if (vias != null) {
                JSONArray viaArray = new JSONArray();
                for (ViaPoint via : vias) {
                    JSONObject viaObj = new JSONObject();
                    viaObj.put("type", via.getType());
                    viaObj.put("name", via.getName());
                    viaObj.put("poiId", via.getPoiId());
                    viaObj.put("typeCode", via.getTypeCode());
                    viaObj.put("point", SctxUtils.formatPoint(via.getPoint()));
                    viaArray.put(viaObj);
                }
                queryParams.put("viaInfo", viaArray.toString());
            }
        }catch (Throwable e){
        }
        return queryParams;
    }

    @Override
    public String getUri() {
        return "v1/route/calc";
    }

}

/*
 * Queries a track with a GET request. getParams turns the TrackQueryParams into query parameters.
 * parseResponse reads the error fields and, on code 0, hands the data object to
 * SctxUtils.parseTrackData together with the params' parse option and subId. A successful reply
 * with no data is turned into error 2001.
 */
package com.amap.sctx.request.track.query;

import android.content.Context;
import android.text.TextUtils;

import com.amap.sctx.SCTXConfig;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;

/**
 * 轨迹查询请求类
 */
public class TrackQueryRequest extends BaseRequest<TrackQueryParams, TrackQueryResult> {
    public TrackQueryRequest(Context context, TrackQueryParams trackQueryParams) {
        super(context, trackQueryParams);
        // GET request, so everything travels in the query string built by getParams.
        this.isPostRequest = false;
        this.isDriverSide = false;
    }

    @Override
    public TrackQueryResult parseResponse(String response) throws Throwable {
        String errorMessage;
        int errorCode;
        JSONObject json = new JSONObject(response);
        String errorDetail = "";
        if (json.has("errcode")) {
            // getInt and getString throw when the value is missing or of the wrong type, and the
            // exception leaves parseResponse, which declares Throwable. Only errdetail is
            // optional.
            errorCode = json.getInt("errcode");
            errorMessage = json.getString("errmsg");
            if (json.has("errdetail")) {
                errorDetail = json.getString("errdetail");
            }
        } else {
            errorMessage = "";
            errorCode = -1;
        }
        TrackQueryResult trackQueryResult = new TrackQueryResult();
        trackQueryResult.errorCode = errorCode;
        trackQueryResult.errorMessage = errorMessage;
        trackQueryResult.errorDetail = errorDetail;
        if (errorCode == 0) {
            // For example, {"errcode":0,"data":""} yields errorCode 2001 with its configured
            // message instead of 0, so callers do not treat an empty reply as a track.
            if (!SctxUtils.isEmpty(json.optString("data"))) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    trackQueryResult.trackData = SctxUtils.parseTrackData(data, this.params.getParseOption(), this.params.getSubId());
                }
            } else {
                trackQueryResult.errorCode = 2001;
                trackQueryResult.errorMessage = SCTXConfig.getErrorDetail(2001);
            }
        }
        return trackQueryResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> queryParams = new HashMap(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        queryParams.put("id", this.params.getId());
        queryParams.put("needtraces", this.params.getNeedTraces());
        queryParams.put("yawtime", this.params.getYawTime());
        queryParams.put("tstime", this.params.getTsTime());
        queryParams.put("orderstatus", String.valueOf(this.params.getOrderStatus()));
        queryParams.put("naviPathUpdateTime", String.valueOf(this.params.getNaviPathUpdateTime()));
        // subId is sent only when non-empty. orderstatus and naviPathUpdateTime are stringified
        // with String.valueOf.
        if (!TextUtils.isEmpty(this.params.getSubId())) {
            queryParams.put("subId", this.params.getSubId());
        }
        return queryParams;
    }

    @Override
    public String getUri() {
        return "v1/traffic/track/query";
    }
}

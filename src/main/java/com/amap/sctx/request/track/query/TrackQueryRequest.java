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
        this.isPostRequest = false;
        this.isDriverSide = false;
    }

    @Override
    public TrackQueryResult parseResponse(String str) throws Throwable {
        String optString;
        int i;
        JSONObject jSONObject = new JSONObject(str);
        String str3 = "";
        if (jSONObject.has("errcode")) {
            // getInt and getString throw when errcode is not a number or errmsg is absent, and the
            // exception leaves parseResponse. errdetail stays optional.
            int i2 = jSONObject.getInt("errcode");
            optString = jSONObject.getString("errmsg");
            if (jSONObject.has("errdetail")) {
                str3 = jSONObject.getString("errdetail");
            }
            i = i2;
        } else {
            optString = "";
            i = -1;
        }
        TrackQueryResult trackQueryResult = new TrackQueryResult();
        trackQueryResult.errorCode = i;
        trackQueryResult.errorMessage = optString;
        trackQueryResult.errorDetail = str3;
        // Success is code 0 here, not 10000. A success with empty data is reported as error 2001
        // with its configured message.
        if (i == 0) {
            if (!SctxUtils.isEmpty(jSONObject.optString("data"))) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                if (jSONObject2 != null) {
                    trackQueryResult.trackData = SctxUtils.parseTrackData(jSONObject2, this.params.getParseOption(), this.params.getSubId());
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
        // This is a GET request, so every field travels as a query param and all values must be
        // strings.
        Map<String, String> hashMap = new HashMap(8);
        hashMap.put("key", AppKeyProvider.getKey(context));
        hashMap.put("id", this.params.getId());
        hashMap.put("needtraces", this.params.getNeedTraces());
        hashMap.put("yawtime", this.params.getYawTime());
        hashMap.put("tstime", this.params.getTsTime());
        hashMap.put("orderstatus", String.valueOf(this.params.getOrderStatus()));
        hashMap.put("naviPathUpdateTime", String.valueOf(this.params.getNaviPathUpdateTime()));
        // subId is sent only when non-empty. parseResponse also passes it to parseTrackData.
        if (!TextUtils.isEmpty(this.params.getSubId())) {
            hashMap.put("subId", this.params.getSubId());
        }
        return hashMap;
    }

    @Override
    public String getUri() {
        return "v1/traffic/track/query";
    }
}

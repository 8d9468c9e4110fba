package com.amap.sctx.request.track.upload;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;
import com.amap.sctx.core.routeinfo.NaviPathInfo;
import com.amap.sctx.location.LocationInfo;
import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;
import com.amap.sctx.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;

/**
 * 轨迹上传请求类
 */
public class TrackUploadRequest extends BaseRequest<TrackUploadParams, TrackUploadResult> {
    private byte[] entityBytes;

    public TrackUploadRequest(Context context, TrackUploadParams trackUploadParams) {
        super(context, trackUploadParams);
        this.isPostRequest = true;
        this.isDriverSide = true;
    }

    @Override
    public byte[] getEntityBytes() {
        synchronized (this) {
            // The encoded bytes are built once and cached. The fallback after an encoding failure
            // is not cached, so each later call rebuilds the body with fresh timestamps and uses
            // the platform default charset.
            byte[] bArr = this.entityBytes;
            if (bArr != null) {
                return bArr;
            }
            String buildBody = buildBody();
            try {
                this.entityBytes = SctxUtils.encodeBody(buildBody.getBytes("utf-8"));
            } catch (Throwable th) {
                SctxLog.error(this.isDriverSide, "getEntityBytes 异常！！", LogContext.create(null, new LogSource(false, "RouteTrackUploadHandler", "getEntityBytes")), th);
                return SctxUtils.encodeBody(buildBody.getBytes());
            }
            return this.entityBytes;
        }
    }

    @Override
    public TrackUploadResult parseResponse(String str) throws Throwable {
        int i;
        String str2;
        JSONObject jSONObject = new JSONObject(str);
        String str3 = "";
        if (jSONObject.has("errcode")) {
            i = jSONObject.optInt("errcode");
            str2 = jSONObject.optString("errmsg");
            str3 = jSONObject.optString("errdetail");
        } else {
            str2 = "";
            i = -1;
        }
        TrackUploadResult trackUploadResult = new TrackUploadResult();
        trackUploadResult.errorCode = i;
        trackUploadResult.errorMessage = str2;
        trackUploadResult.errorDetail = str3;
        return trackUploadResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap(8);
        hashMap.put("key", AppKeyProvider.getKey(context));
        // cipher comes from the upload info. b64=1 is added only when useBase64 is set and is
        // absent otherwise.
        hashMap.put("cipher", this.params.getUploadInfo().cipher);
        if (this.useBase64) {
            hashMap.put("b64", "1");
        }
        return hashMap;
    }

    public String buildBody() {
        String str;
        // A null, empty or literal "null" traffic status counts as absent, and trafficstatus is
        // then left out.
        if (this.params.getUploadInfo().trafficStatus == null || this.params.getUploadInfo().trafficStatus.length() <= 0 || "null".equals(this.params.getUploadInfo().trafficStatus)) {
            str = "";
        } else {
            str = this.params.getUploadInfo().trafficStatus;
        }
        // The same rule applies to dataVersion, but dataversion is always sent, as "" when absent.
        String str4 = (this.params.getUploadInfo().dataVersion == null || this.params.getUploadInfo().dataVersion.length() <= 0 || "null".equals(this.params.getUploadInfo().dataVersion)) ? "" : this.params.getUploadInfo().dataVersion;
        List<LatLng> list = this.params.getUploadInfo().points;
        boolean z = true;
        if (list == null || list.size() <= 0) {
            z = false;
        }
        LatLng latLng = this.params.getUploadInfo().position;
        // With no explicit position the first point stands in. With neither, position is formatted
        // from null.
        if (latLng == null && z) {
            latLng = this.params.getUploadInfo().points.get(0);
        }
        // timestamp is the device clock shifted to server time, while systemTime is the raw device
        // clock. The two come from separate clock reads.
        String timestamp = SctxUtils.formatTimestamp(TimeUtils.toServerTime(System.currentTimeMillis()));
        String systemTime = SctxUtils.formatTimestamp(System.currentTimeMillis());
        StringBuilder sb3 = new StringBuilder();
        // Fields are appended in a fixed order. String values are wrapped in quotes, while
        // orderstatus, speed, matchRoute, pointIndex and direction are written as bare values.
        sb3.append("{\"dataversion\":\"");
        sb3.append(str4);
        sb3.append("\"");
        sb3.append(",\"timestamp\":\"");
        sb3.append(timestamp);
        sb3.append("\"");
        sb3.append(",\"systemTime\":\"");
        sb3.append(systemTime);
        sb3.append("\"");
        if (!TextUtils.isEmpty(this.params.getUploadInfo().id)) {
            sb3.append(",\"id\":\"");
            sb3.append(this.params.getUploadInfo().id);
            sb3.append("\"");
        }
        sb3.append(",\"orderstatus\":");
        sb3.append(this.params.getUploadInfo().orderStatus);
        String str5 = this.params.getUploadInfo().bizScene;
        if (!TextUtils.isEmpty(str5)) {
            sb3.append(",\"bizScene\":\"");
            sb3.append(str5);
            sb3.append("\"");
        }
        String str6 = this.params.getUploadInfo().driverId;
        if (!TextUtils.isEmpty(str6)) {
            sb3.append(",\"driverId\":\"");
            sb3.append(str6);
            sb3.append("\"");
        }
        if (!SctxUtils.isEmpty(trackCpProduct)) {
            sb3.append(",\"");
            sb3.append("cpProduct");
            sb3.append("\":\"");
            sb3.append(trackCpProduct);
            sb3.append("\"");
        }
        // pathId and tollCost are sent only together with a non-empty points list.
        if (z) {
            sb3.append(",\"points\":\"");
            sb3.append(SctxUtils.formatPoints(list));
            sb3.append("\"");
            sb3.append(",\"pathId\":\"");
            sb3.append(this.params.getUploadInfo().pathId);
            sb3.append("\"");
            sb3.append(",\"tollCost\":\"");
            sb3.append(this.params.getUploadInfo().tollCost);
            sb3.append("\"");
        }
        // The same count is sent under both trafficLightCount and light.
        sb3.append(",\"trafficLightCount\":\"");
        sb3.append(this.params.getUploadInfo().trafficLightCount);
        sb3.append("\"");
        sb3.append(",\"light\":\"");
        sb3.append(this.params.getUploadInfo().trafficLightCount);
        sb3.append("\"");
        List<NaviPathInfo> list2 = this.params.getUploadInfo().naviPaths;
        // navipaths is sent whenever the list is non-null, even when it is empty.
        if (list2 != null) {
            sb3.append(",\"navipaths\":\"");
            sb3.append(SctxUtils.formatNaviPaths(list2));
            sb3.append("\"");
        }
        if (!TextUtils.isEmpty(this.params.getUploadInfo().naviPathsInst)) {
            sb3.append(",\"navipathsInst\":\"");
            sb3.append(this.params.getUploadInfo().naviPathsInst);
            sb3.append("\"");
        }
        if (!TextUtils.isEmpty(str)) {
            sb3.append(",\"trafficstatus\":\"");
            sb3.append(str);
            sb3.append("\"");
        }
        sb3.append(",\"position\":\"");
        sb3.append(SctxUtils.formatLatLng(latLng));
        sb3.append("\"");
        if (this.params.getUploadInfo().lastLink != null) {
            // lastLink is appended unquoted, in its own string form.
            sb3.append(",\"lastLink\":");
            sb3.append(this.params.getUploadInfo().lastLink);
        }
        sb3.append(",\"speed\":");
        sb3.append(SctxUtils.formatSpeed(this.params.getUploadInfo().speed));
        sb3.append(",\"matchRoute\":");
        sb3.append(this.params.getUploadInfo().matchRoute);
        sb3.append(",\"pointIndex\":");
        sb3.append(this.params.getUploadInfo().pointIndex);
        if (!TextUtils.isEmpty(this.params.getUploadInfo().userInfos)) {
            sb3.append(",\"userinfos\":\"");
            sb3.append(this.params.getUploadInfo().userInfos);
            sb3.append("\"");
        }
        sb3.append(",\"direction\":");
        sb3.append(SctxUtils.formatDirection(this.params.getUploadInfo().direction));
        // A negative mileage, distance or duration is left out, while 0 is still sent. For
        // example, mileage -1 omits the key and 0 writes "mileage":0.
        int i5 = this.params.getUploadInfo().mileage;
        if (i5 >= 0) {
            sb3.append(",\"mileage\":");
            sb3.append(i5);
        }
        int i7 = this.params.getUploadInfo().distance;
        if (i7 >= 0) {
            sb3.append(",\"distance\":");
            sb3.append(i7);
        }
        int i8 = this.params.getUploadInfo().duration;
        if (i8 >= 0) {
            sb3.append(",\"duration\":");
            sb3.append(i8);
        }
        SCTXRelayOrderInfo sCTXRelayOrderInfo = this.params.getUploadInfo().relayOrderInfo;
        if (sCTXRelayOrderInfo != null) {
            // relayData is a nested object holding relayOrderId, isFirst and relayPosition.
            // isFirst is sent as a quoted string.
            sb3.append(",\"relayData\":{");
            sb3.append("\"relayOrderId\":\"");
            sb3.append(sCTXRelayOrderInfo.getOrderId());
            sb3.append("\",");
            sb3.append("\"isFirst\":\"");
            sb3.append(this.params.getUploadInfo().isFirst);
            sb3.append("\",");
            sb3.append("\"relayPosition\":\"");
            sb3.append(SctxUtils.formatLatLng(sCTXRelayOrderInfo.getStartPosition()));
            sb3.append("\"}");
        }
        LocationInfo locationInfo = this.params.getUploadInfo().originLocation;
        if (locationInfo != null) {
            try {
                sb3.append(",\"originLocation\":{");
                sb3.append("\"timestamp\":");
                sb3.append(locationInfo.getTimestamp());
                sb3.append(",");
                // originTimestamp is written only once time sync has completed.
                if (TimeUtils.isTimeSynced()) {
                    sb3.append("\"originTimestamp\":");
                    sb3.append(locationInfo.getOriginTimestamp());
                    sb3.append(",");
                }
                sb3.append("\"coord\":\"");
                // coord puts longitude first and latitude second, for example "116.4,39.9".
                String valueOf = String.valueOf(locationInfo.getLongitude());
                String valueOf2 = String.valueOf(locationInfo.getLatitude());
                StringBuilder sb4 = new StringBuilder();
                sb4.append(valueOf);
                sb4.append(",");
                sb4.append(valueOf2);
                sb3.append(sb4.toString());
                sb3.append("\",");
                sb3.append("\"direction\":");
                sb3.append(locationInfo.getDirection());
                sb3.append(",");
                sb3.append("\"speed\":");
                sb3.append(locationInfo.getSpeed());
                sb3.append(",");
                sb3.append("\"altitude\":");
                sb3.append(locationInfo.getAltitude());
                sb3.append(",");
                sb3.append("\"type\":");
                sb3.append(locationInfo.getType());
                sb3.append(",");
                sb3.append("\"accuracy\":");
                sb3.append(locationInfo.getAccuracy());
                sb3.append("}");
            } catch (Throwable th) {
            }
        }
        sb3.append("}");
        return sb3.toString();
    }

    @Override
    public String getActionName() {
        return "reportDriverLocation";
    }

    @Override
    public String getUri() {
        return "v1/traffic/track/upload";
    }
}

/*
 * Uploads a driver's location and route state as a POST. buildBody writes the upload info from
 * TrackUploadParams into a JSON text by hand. getEntityBytes encodes that text as UTF-8, passes it
 * through SctxUtils.encodeBody and caches the result. getParams sends the app key, the upload
 * info's cipher and, when useBase64 is set, b64=1, while parseResponse keeps only the error code,
 * message and detail. Because the body is cached, later changes to the params do not reach a
 * request that has already produced its bytes.
 */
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
    /**
     * Encoded body from the first successful getEntityBytes call, and null until then.
     */
    private byte[] entityBytes;

    public TrackUploadRequest(Context context, TrackUploadParams trackUploadParams) {
        super(context, trackUploadParams);
        this.isPostRequest = true;
        // Sent as POST and flagged as driver side. The same flag is passed to SctxLog when body
        // encoding fails.
        this.isDriverSide = true;
    }

    @Override
    public byte[] getEntityBytes() {
        // The instance lock means concurrent callers either build the body once or get the cached
        // bytes.
        synchronized (this) {
            byte[] cached = this.entityBytes;
            if (cached != null) {
                return cached;
            }
            String body = buildBody();
            try {
                this.entityBytes = SctxUtils.encodeBody(body.getBytes("utf-8"));
            } catch (Throwable t) {
                SctxLog.error(this.isDriverSide, "getEntityBytes 异常！！", LogContext.create(null, new LogSource(false, "RouteTrackUploadHandler", "getEntityBytes")), t);
                return SctxUtils.encodeBody(body.getBytes());
            }
            return this.entityBytes;
        }
    }

    @Override
    public TrackUploadResult parseResponse(String response) throws Throwable {
        int errorCode;
        String errorMessage;
        JSONObject json = new JSONObject(response);
        String errorDetail = "";
        if (json.has("errcode")) {
            errorCode = json.optInt("errcode");
            errorMessage = json.optString("errmsg");
            errorDetail = json.optString("errdetail");
        } else {
            errorMessage = "";
            errorCode = -1;
        }
        TrackUploadResult trackUploadResult = new TrackUploadResult();
        trackUploadResult.errorCode = errorCode;
        trackUploadResult.errorMessage = errorMessage;
        trackUploadResult.errorDetail = errorDetail;
        return trackUploadResult;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> queryParams = new HashMap(8);
        queryParams.put("key", AppKeyProvider.getKey(context));
        queryParams.put("cipher", this.params.getUploadInfo().cipher);
        // b64 is left out entirely when useBase64 is false.
        if (this.useBase64) {
            queryParams.put("b64", "1");
        }
        return queryParams;
    }

    public String buildBody() {
        String trafficStatus;
        // trafficStatus and dataVersion are normalized to empty text when null, empty or the
        // literal "null". dataversion is still written (as ""), while trafficstatus is then
        // omitted.
        if (this.params.getUploadInfo().trafficStatus == null || this.params.getUploadInfo().trafficStatus.length() <= 0 || "null".equals(this.params.getUploadInfo().trafficStatus)) {
            trafficStatus = "";
        } else {
            trafficStatus = this.params.getUploadInfo().trafficStatus;
        }
        String dataVersion = (this.params.getUploadInfo().dataVersion == null || this.params.getUploadInfo().dataVersion.length() <= 0 || "null".equals(this.params.getUploadInfo().dataVersion)) ? "" : this.params.getUploadInfo().dataVersion;
        List<LatLng> points = this.params.getUploadInfo().points;
        boolean hasPoints = true;
        // A null or empty point list leaves hasPoints false. That drops points, pathId and
        // tollCost from the body and prevents the position fallback.
        if (points == null || points.size() <= 0) {
            hasPoints = false;
        }
        // With no explicit position the first track point is used, and with neither, formatLatLng
        // receives null.
        LatLng position = this.params.getUploadInfo().position;
        if (position == null && hasPoints) {
            position = this.params.getUploadInfo().points.get(0);
        }
        // timestamp is the local clock converted by TimeUtils.toServerTime, while systemTime is
        // the raw local clock, and both are formatted the same way.
        String timestamp = SctxUtils.formatTimestamp(TimeUtils.toServerTime(System.currentTimeMillis()));
        String systemTime = SctxUtils.formatTimestamp(System.currentTimeMillis());
        StringBuilder body = new StringBuilder();
        // Fields are appended as JSON text without a JSON library. Text values are quoted, while
        // orderstatus, lastLink, speed, matchRoute, pointIndex, direction, mileage, distance and
        // duration go in as bare numbers or literals.
        body.append("{\"dataversion\":\"");
        body.append(dataVersion);
        body.append("\"");
        body.append(",\"timestamp\":\"");
        body.append(timestamp);
        body.append("\"");
        body.append(",\"systemTime\":\"");
        body.append(systemTime);
        body.append("\"");
        if (!TextUtils.isEmpty(this.params.getUploadInfo().id)) {
            body.append(",\"id\":\"");
            body.append(this.params.getUploadInfo().id);
            body.append("\"");
        }
        body.append(",\"orderstatus\":");
        body.append(this.params.getUploadInfo().orderStatus);
        String bizScene = this.params.getUploadInfo().bizScene;
        if (!TextUtils.isEmpty(bizScene)) {
            body.append(",\"bizScene\":\"");
            body.append(bizScene);
            body.append("\"");
        }
        String driverId = this.params.getUploadInfo().driverId;
        if (!TextUtils.isEmpty(driverId)) {
            body.append(",\"driverId\":\"");
            body.append(driverId);
            body.append("\"");
        }
        if (!SctxUtils.isEmpty(trackCpProduct)) {
            body.append(",\"");
            body.append("cpProduct");
            body.append("\":\"");
            body.append(trackCpProduct);
            body.append("\"");
        }
        // pathId and tollCost are sent only together with a non-empty point list.
        if (hasPoints) {
            body.append(",\"points\":\"");
            body.append(SctxUtils.formatPoints(points));
            body.append("\"");
            body.append(",\"pathId\":\"");
            body.append(this.params.getUploadInfo().pathId);
            body.append("\"");
            body.append(",\"tollCost\":\"");
            body.append(this.params.getUploadInfo().tollCost);
            body.append("\"");
        }
        // trafficLightCount is written under both "trafficLightCount" and "light".
        body.append(",\"trafficLightCount\":\"");
        body.append(this.params.getUploadInfo().trafficLightCount);
        body.append("\"");
        body.append(",\"light\":\"");
        body.append(this.params.getUploadInfo().trafficLightCount);
        body.append("\"");
        List<NaviPathInfo> naviPaths = this.params.getUploadInfo().naviPaths;
        // navipaths is written for any non-null list, including an empty one.
        if (naviPaths != null) {
            body.append(",\"navipaths\":\"");
            body.append(SctxUtils.formatNaviPaths(naviPaths));
            body.append("\"");
        }
        if (!TextUtils.isEmpty(this.params.getUploadInfo().naviPathsInst)) {
            body.append(",\"navipathsInst\":\"");
            body.append(this.params.getUploadInfo().naviPathsInst);
            body.append("\"");
        }
        if (!TextUtils.isEmpty(trafficStatus)) {
            body.append(",\"trafficstatus\":\"");
            body.append(trafficStatus);
            body.append("\"");
        }
        body.append(",\"position\":\"");
        body.append(SctxUtils.formatLatLng(position));
        body.append("\"");
        // lastLink is written unquoted, in its string form, and only when non-null.
        if (this.params.getUploadInfo().lastLink != null) {
            body.append(",\"lastLink\":");
            body.append(this.params.getUploadInfo().lastLink);
        }
        // speed and direction go through SctxUtils formatting before being written.
        body.append(",\"speed\":");
        body.append(SctxUtils.formatSpeed(this.params.getUploadInfo().speed));
        body.append(",\"matchRoute\":");
        body.append(this.params.getUploadInfo().matchRoute);
        body.append(",\"pointIndex\":");
        body.append(this.params.getUploadInfo().pointIndex);
        // userinfos is written only when non-empty, inside quotes as given.
        if (!TextUtils.isEmpty(this.params.getUploadInfo().userInfos)) {
            body.append(",\"userinfos\":\"");
            body.append(this.params.getUploadInfo().userInfos);
            body.append("\"");
        }
        body.append(",\"direction\":");
        body.append(SctxUtils.formatDirection(this.params.getUploadInfo().direction));
        int mileage = this.params.getUploadInfo().mileage;
        // A negative mileage, distance or duration is left out of the body, so -1 is dropped while
        // 0 is sent.
        if (mileage >= 0) {
            body.append(",\"mileage\":");
            body.append(mileage);
        }
        int distance = this.params.getUploadInfo().distance;
        if (distance >= 0) {
            body.append(",\"distance\":");
            body.append(distance);
        }
        int duration = this.params.getUploadInfo().duration;
        if (duration >= 0) {
            body.append(",\"duration\":");
            body.append(duration);
        }
        SCTXRelayOrderInfo relayOrderInfo = this.params.getUploadInfo().relayOrderInfo;
        // relayData is a nested object of the form {"relayOrderId":"<order
        // id>","isFirst":"<isFirst>","relayPosition":"<position>"}, with isFirst taken from the
        // upload info rather than from the relay order.
        if (relayOrderInfo != null) {
            body.append(",\"relayData\":{");
            body.append("\"relayOrderId\":\"");
            body.append(relayOrderInfo.getOrderId());
            body.append("\",");
            body.append("\"isFirst\":\"");
            body.append(this.params.getUploadInfo().isFirst);
            body.append("\",");
            body.append("\"relayPosition\":\"");
            body.append(SctxUtils.formatLatLng(relayOrderInfo.getStartPosition()));
            body.append("\"}");
        }
        LocationInfo locationInfo = this.params.getUploadInfo().originLocation;
        // originLocation is a nested object with timestamp, an optional originTimestamp, coord,
        // direction, speed, altitude, type and accuracy.
        if (locationInfo != null) {
            try {
                body.append(",\"originLocation\":{");
                body.append("\"timestamp\":");
                body.append(locationInfo.getTimestamp());
                body.append(",");
                // originTimestamp is included only once time has been synced with the server.
                if (TimeUtils.isTimeSynced()) {
                    body.append("\"originTimestamp\":");
                    body.append(locationInfo.getOriginTimestamp());
                    body.append(",");
                }
                body.append("\"coord\":\"");
                // coord puts longitude first, then latitude, for example "116.39,39.9".
                StringBuilder coord = new StringBuilder();
                coord.append(String.valueOf(locationInfo.getLongitude()));
                coord.append(",");
                coord.append(String.valueOf(locationInfo.getLatitude()));
                body.append(coord.toString());
                body.append("\",");
                body.append("\"direction\":");
                body.append(locationInfo.getDirection());
                body.append(",");
                body.append("\"speed\":");
                body.append(locationInfo.getSpeed());
                body.append(",");
                body.append("\"altitude\":");
                body.append(locationInfo.getAltitude());
                body.append(",");
                body.append("\"type\":");
                body.append(locationInfo.getType());
                body.append(",");
                body.append("\"accuracy\":");
                body.append(locationInfo.getAccuracy());
                body.append("}");
            } catch (Throwable ignored) {
            }
        }
        // Closes the top-level object opened with dataversion.
        body.append("}");
        return body.toString();
    }

    @Override
    public String getActionName() {
        // Action name reported for this request.
        return "reportDriverLocation";
    }

    @Override
    public String getUri() {
        return "v1/traffic/track/upload";
    }
}

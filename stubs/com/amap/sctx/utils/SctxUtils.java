// Stand-in for the SCTX SDK's SctxUtils: its text formats, and its cipher (here Base64, which the
// replacement server reverses), and parsing of the server's route and track data.
package com.amap.sctx.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.core.routeinfo.NaviPathInfo;
import com.amap.sctx.request.RequestData;
import com.amap.sctx.request.selectroute.query.RouteDetail;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SctxUtils {
    public static byte[] encrypt(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decrypt(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encodeBytes(byte[] data) {
        return encrypt(data);
    }

    public static byte[] encodeBody(byte[] data) {
        return encrypt(data);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String buildDeviceToken(String orderId, int userType, String uuid) {
        return orderId + "_" + userType + "_" + uuid;
    }

    public static String formatPoint(LatLng point) {
        return point == null ? "" : String.format(Locale.US, "%.6f,%.6f", point.longitude, point.latitude);
    }

    public static String formatLatLng(LatLng point) {
        return formatPoint(point);
    }

    public static String formatPoints(List<LatLng> points) {
        StringBuilder out = new StringBuilder();
        for (LatLng point : points) {
            out.append(out.length() > 0 ? ";" : "").append(formatPoint(point));
        }
        return out.toString();
    }

    public static String formatNaviPaths(List<NaviPathInfo> paths) {
        StringBuilder out = new StringBuilder();
        for (NaviPathInfo path : paths) {
            out.append(out.length() > 0 ? "|" : "").append(path.pathId).append(':')
                    .append(path.points == null ? "" : formatPoints(path.points));
        }
        return out.toString();
    }

    public static String formatSpeed(float speed) {
        return String.format(Locale.US, "%.1f", speed);
    }

    public static String formatDirection(float direction) {
        return String.format(Locale.US, "%.1f", direction);
    }

    public static String formatTimestamp(long millis) {
        return String.valueOf(millis / 1000);
    }

    public static RequestData parseRouteCalcData(JSONObject data) {
        return new RequestData(data.toString());
    }

    public static RouteDetail parseRouteDetail(JSONObject data) {
        return new RouteDetail(data.toString());
    }

    public static RequestData parseTrackData(JSONObject data, int parseOption, String subId) {
        return new RequestData(data.toString());
    }
}

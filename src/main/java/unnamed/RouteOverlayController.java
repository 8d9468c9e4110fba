/*
 * Turns JSON commands from the AJX layer into AMap overlays: labelled markers tracked by id, route
 * polylines with pickup, end and via markers, and camera moves that fit the drawn content.
 * drawMarkers adds or removes id-keyed markers in the shared markers array and can refit the
 * camera to all of them. The route entry points find the top NewMapActivity and hand off to
 * parseAndDrawRoute, which either draws the given paths itself through the two polyline drawers or
 * asks the activity to calculate a route. Camera fits for drawn routes are wrapped in
 * CameraAnimation and posted to MapHandler, which animates the map 200 ms later.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OverlayController bound to NewMapActivity; the route calls do nothing unless that activity is on
 * top, and the JSON entry points return silently on empty input.
 */
public class RouteOverlayController implements OverlayController {

    /**
     * Markers added by drawMarkers, keyed by the JSON id; removeMarker and the needFocus camera
     * fit read it. Route, pickup, end and via markers added by the polyline drawers are not stored
     * here.
     */
    public SparseArray<Marker> markers = new SparseArray<>();//所有markers
    /**
     * Created with the field, so Handler's default constructor binds it to the looper of the
     * thread that builds this controller; delayed camera fits run on that thread.
     */
    public MapHandler handler = new MapHandler(this);

    /**
     * Expects a JSON object with state, needFocus, four margins and a data array of marker
     * entries. state 2 removes the marker for each entry that passes the checks below; any other
     * state adds one. Any exception is caught and logged, so one bad entry stops the rest of the
     * batch and the caller is not told.
     */
    @Override
    public void drawMarkers(String markerArray, IAjxContext context, AMap aMap) {
        if (TextUtils.isEmpty(markerArray)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(markerArray);
            int state = object.optInt("state");
            // needFocus defaults to 1 when absent, so the camera refits unless the caller sends
            // another value such as 0.
            int needFocus = object.optInt("needFocus",1);
            JSONArray data = object.optJSONArray("data");
            int marginLeft = object.optInt("marginLeft");
            int marginTop = object.optInt("marginTop");
            int marginRight = object.optInt("marginRight");
            int marginBottom = object.optInt("marginBottom");
            // Margins arrive in standard layout units and are converted to pixels before being
            // used as camera padding.
            marginLeft = DimensionUtils.standardUnitToPixel(marginLeft);
            marginTop = DimensionUtils.standardUnitToPixel(marginTop);
            marginRight = DimensionUtils.standardUnitToPixel(marginRight);
            marginBottom = DimensionUtils.standardUnitToPixel(marginBottom);
            // Margins are parsed before this check, but an absent or empty data array returns
            // without touching markers or the camera.
            if (data == null || data.length() <= 0) {
                return;
            }
            int dataLength = data.length();
            for (int i = 0; i < dataLength; i++) {
                JSONObject marker = data.optJSONObject(i);
                if (marker == null) {
                    continue;
                }
                double lon = marker.optDouble("lon");// 经度
                double lat = marker.optDouble("lat");// 纬度
                // Entries with a zero or negative lon or lat are skipped, so a point such as lon
                // -73.9 is dropped in both add and remove mode.
                if (lon <= 0 || lat <= 0) {
                    continue;
                }
                MarkerInfo markerInfo = new MarkerInfo();
                int markerId = marker.optInt("id");// Marker id
                markerInfo.setMarkerId(markerId);
                String icon = marker.optString("icon");// Marker icon
                markerInfo.setPosition(new LatLng(lat, lon));
                if (!TextUtils.isEmpty(icon)) {
                    if (icon.contains("@2x")) {
                        icon = icon.replace("@2x", "");
                    }
                    Bitmap res = IconLoader.loadBitmap(context, icon);
                    markerInfo.setIcon(res);
                }
                markerInfo.setText(marker.optString("text"));// Marker Text
                markerInfo.setTextFontSize(marker.optInt("textFontSize"));// Marker 文本字体大小
                markerInfo.setDirection(marker.optInt("direction"));// Marker Direction
                markerInfo.setTextColor(marker.optString("textColor"));// Marker 文本颜色
                markerInfo.setTextWidthLimit(marker.optInt("textWidthLimit"));// Marker 文本宽度限制
                markerInfo.setTextPadding(marker.optInt("textPadding"));// Marker 文本padding
                // In removal mode the icon is still loaded and the other fields parsed, but only
                // the id is used.
                if (state == 2) { // 单个删除
                    removeMarker(markerInfo.getMarkerId());
                } else {
                    // A null result (no text and no icon) leaves the array unchanged; a repeated
                    // id overwrites the stored entry for that id.
                    Marker addMarker = addLabelMarker(context, aMap, markerInfo);
                    if (addMarker != null) {
                        markers.put(markerId, addMarker);
                    }
                }
            }
            // The fit covers every tracked marker, including those kept from earlier calls, not
            // just this batch.
            if (needFocus == 1) {
                List<LatLng> points = new ArrayList<>();
                for (int i = 0; i < markers.size(); i++) {
                    points.add(markers.valueAt(i).getPosition());
                }
                // newLatLngBoundsRect takes paddings as left, right, top, bottom, which is why
                // right precedes top here.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(buildBounds(points), marginLeft, marginRight, marginTop, marginBottom));
            }
        } catch (Exception e) {
            // Logging is the only failure signal; the caller gets no result.
            ErrorLogger.log(e);
        }
    }

    /**
     * Uses the current time in milliseconds as the route id and draws on the activity's own map
     * with no callback. Nothing happens if the top activity is not a NewMapActivity.
     */
    @Override
    public void showRoute(String param, IAjxContext context) {
        long id = System.currentTimeMillis();
        Activity mainActivity = AMapAppGlobal.getTopActivity();
        if (mainActivity instanceof NewMapActivity) {
            NewMapActivity activity = (NewMapActivity) mainActivity;
            parseAndDrawRoute(activity, id,
                    param, context, activity.getMap(), null);

        }
    }

    @Override
    public Class<?> getActivityClass() {
        return NewMapActivity.class;
    }

    @Override
    public PageContext getLayerConfig() {
        return PageStack.getTopPage();
    }

    /**
     * Accepts every uri for every activity.
     */
    @Override
    public boolean shouldHandleUri(Uri uri, Activity activity) {
        return true;
    }

    /**
     * Same flow as showRoute, but draws on the map passed in and hands routeCallback on to the
     * camera step.
     */
    @Override
    public void showRouteWithCallback(String param, IAjxContext context, AMap map, RouteCallback routeCallback) {
        long id = System.currentTimeMillis();
        Activity mainActivity = AMapAppGlobal.getTopActivity();
        if (mainActivity instanceof NewMapActivity) {
            NewMapActivity activity = (NewMapActivity) mainActivity;
            parseAndDrawRoute(activity, id,
                    param, context, map, routeCallback);
        }
    }

    /**
     * Passes the current time in milliseconds to cancelOldRoutes, the same clock showRoute uses
     * for route ids; does nothing if the top activity is not a NewMapActivity.
     */
    @Override
    public void refreshRoutes() {
        long id = System.currentTimeMillis();
        Activity mainActivity = AMapAppGlobal.getTopActivity();
        if (mainActivity instanceof NewMapActivity) {
            NewMapActivity activity = (NewMapActivity) mainActivity;
            activity.cancelOldRoutes(id);
        }
    }

    /**
     * Derived from getActivityClass, so the two always name the same class.
     */
    @Override
    public String getActivityName() {
        return getActivityClass().getName();
    }

    /**
     * versionCode "1" selects the multi-route format, where pickUpPosList, endPosList and
     * viaPosList are matched by index to routePathList; any other value, including a missing one,
     * goes to drawRouteMarkers with the single-route format. Only JSONException is caught here; it
     * ends the call and is logged.
     */
    public final void parseAndDrawRoute(
            NewMapActivity activity,
            long id,
            String param,
            IAjxContext context, AMap aMap, RouteCallback routeCallback) {
        try {
            if (TextUtils.isEmpty(param)) {
                return;
            }
            JSONObject json = new JSONObject(param);
            String versionCode = json.optString("versionCode");// versionCode
            // Line width before ZoomScale scaling; defaults to 30 when absent.
            int routeWidth = json.optInt("routeWidth", 30);// 线宽
            if (!TextUtils.isEmpty(versionCode) && "1".equals(versionCode)) {
                JSONArray pickUpList = json.optJSONArray("pickUpPosList");
                JSONArray endPosList = json.optJSONArray("endPosList");
                JSONArray routePathList = json.optJSONArray("routePathList");
                JSONArray viaPosList = json.optJSONArray("viaPosList");
                int marginLeft = json.optInt("marginLeft");
                int marginTop = json.optInt("marginTop");
                int marginRight = json.optInt("marginRight");
                int marginBottom = json.optInt("marginBottom");
                marginLeft = DimensionUtils.standardUnitToPixel(marginLeft);
                // Top and bottom margins get 100 extra standard units before conversion; for
                // example marginTop 20 is converted as 120, while left and right are converted
                // unchanged.
                marginTop = DimensionUtils.standardUnitToPixel(marginTop + 100);
                marginRight = DimensionUtils.standardUnitToPixel(marginRight);
                marginBottom = DimensionUtils.standardUnitToPixel(marginBottom + 100);
                List<LatLng> points = new ArrayList<>();
                // Gathers every point of every path for the camera bounds; this loop needs
                // routePathList present and each entry to be a JSON object.
                for (int i = 0; i < routePathList.length(); i++) {
                    JSONObject pathEntry = (JSONObject) routePathList.opt(i);
                    JSONArray routePath = pathEntry.optJSONArray("routePath");
                    for (int j = 0; routePath != null && j < routePath.length(); j++) {
                        JSONObject routePathObject = (JSONObject) routePath.get(j);
                        LatLng latLng = new LatLng(routePathObject.optDouble("lat"), routePathObject.optDouble("lon"));
                        points.add(latLng);
                    }
                }
                String isNeedLine = json.optString("isNeedLine");
                int type = json.optInt("type");

                // An empty list returns here, after the bounds points have been gathered but
                // before anything is drawn or the camera moves.
                if (routePathList.length() <= 0) {
                    return;
                }
                for (int i = 0; i < routePathList.length(); i++) {
                    // add pickup
                    JSONObject pickupPos = pickUpList != null ? pickUpList.optJSONObject(i) : null;
                    LatLng pickupLatLng = null;
                    Bitmap pickupBitmap = null;
                    PickUpPoint pickupPoint = null;
                    if (pickupPos != null) {
                        double lon = pickupPos.optDouble("lon");
                        double lat = pickupPos.optDouble("lat");
                        String pickupIcon = pickupPos.optString("icon");
                        // A pickup with a non-positive coordinate keeps its icon and text but gets
                        // a null position, which blocks drawing for this route below.
                        if (lon > 0 && lat > 0) {
                            pickupLatLng = new LatLng(lat, lon);
                        }
                        if (!TextUtils.isEmpty(pickupIcon)) {
                            pickupBitmap = IconLoader.loadBitmap(context, pickupIcon);
                        }
                        String pickUpText = "";
                        if (!TextUtils.isEmpty(pickupPos.optString("bubbleText"))) {
                            pickUpText = pickupPos.optString("bubbleText");
                        }
                        pickupPoint = new PickUpPoint(pickupLatLng, pickupBitmap, pickUpText);
                    }
                    // add endPos
                    JSONObject endPos = endPosList != null ? endPosList.optJSONObject(i) : null;
                    LatLng endLatLng = null;
                    Bitmap destBitmap = null;
                    EndPoint endPoint = null;
                    if (endPos != null) {
                        double point_lon = endPos.optDouble("lon");
                        double point_lat = endPos.optDouble("lat");
                        String destIcon = endPos.optString("icon");

                        // Same positivity rule for the end: a null endLatLng lets the route draw
                        // only when a map was passed.
                        if (point_lat > 0 && point_lon > 0) {
                            endLatLng = new LatLng(point_lat, point_lon);
                        }
                        if (!TextUtils.isEmpty(destIcon)) {
                            destBitmap = IconLoader.loadBitmap(context, destIcon);
                        }
                        String endText = "";
                        if (!TextUtils.isEmpty(endPos.optString("bubbleText"))) {
                            endText = endPos.optString("bubbleText");
                        }
                        endPoint = new EndPoint(endLatLng, destBitmap, endText);
                    }
                    // draw route path
                    JSONArray routePath = ((JSONObject) routePathList.opt(i)).optJSONArray("routePath");
                    String pathType = ((JSONObject) routePathList.opt(i)).optString("pathType");

                    // viaPosList is an array of arrays; entry i holds the via markers for route i.
                    JSONArray viaPosJson = viaPosList != null ? viaPosList.optJSONArray(i) : null;
                    // A route is drawn only when both ends have valid coordinates, or when a map
                    // is passed and the pickup is valid.
                    if ((pickupLatLng != null && endLatLng != null) || (aMap != null && pickupLatLng != null)) {
                        // type 1 with a non-empty path draws the given coordinates directly;
                        // otherwise pickup and end are handed to the activity's calculateRoute.
                        if (type == 1 && routePath != null && routePath.length() > 0) {
                            List<LatLng> pathList = new ArrayList<>();
                            for (int j = 0; j < routePath.length(); j++) {
                                JSONObject routePathObject = (JSONObject) routePath.get(j);
                                LatLng latLng = new LatLng(routePathObject.optDouble("lat"), routePathObject.optDouble("lon"));
                                pathList.add(latLng);
                            }
                            drawRouteWithMarkers(context, aMap, pickupPoint, endPoint, viaPosJson, pathList, pathType, routeWidth);
                        } else {
                            // needPlay needs route search enabled and isNeedLine exactly "1".
                            boolean needPlay = NewMapActivity.isRouteSearchEnabled() && "1".contentEquals(isNeedLine) && pickupLatLng != null;
                            // This format passes null in place of way records and free markers,
                            // and an empty way-point list.
                            MapSnapshotData params = new MapSnapshotData(needPlay, id, pickupLatLng, endLatLng,
                                    pickupBitmap, destBitmap, marginLeft, marginTop, marginRight, marginBottom, null, null);
                            activity.calculateRoute(params, aMap, new ArrayList<>());
                        }
                    }
                }

                // Only type 1 moves the camera here, once for all routes combined. The fit is
                // posted as message what 1 and runs 200 ms later on the handler's thread, after
                // the polylines and markers above were added synchronously.
                if (type == 1) {
                    LatLngBounds bounds = buildBounds(points);
                    CameraAnimation animation = new CameraAnimation(bounds, marginLeft, marginRight, marginTop, marginBottom, aMap, routeCallback);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = animation;
                    handler.sendMessageDelayed(message, 200);
                }
            } else {
                // Any other version uses the single-route keys pickUpPos, endPos, routePath and
                // viaPos.
                drawRouteMarkers(context, aMap, param, id, activity, routeCallback, routeWidth);
            }


        } catch (JSONException je) {
            ErrorLogger.log(je);
        }


    }

    /**
     * Single-route counterpart of the multi-route loop: reads one pickup, end, path and via list,
     * plus way points and free markers that only the calculateRoute branch uses. Only
     * JSONException is caught and logged.
     */
    private void drawRouteMarkers(IAjxContext context, AMap map, String path, long id, NewMapActivity activity, RouteCallback routeCallback, int routeWidth) {
        try {
            JSONObject jsonObject = new JSONObject(path);
            JSONObject pickup = jsonObject.optJSONObject("pickUpPos");
            LatLng pickupLatLng = null;
            Bitmap pickupBitmap = null;
            LatLng endLatLng = null;
            Bitmap endBitmap = null;
            PickUpPoint pickupPoint = null;
            EndPoint endPoint = null;

            if (pickup != null) {
                double lon = pickup.optDouble("lon");
                double lat = pickup.optDouble("lat");
                String pickupIcon = pickup.optString("icon");
                // Pickup and end need both coordinates above zero, as in the multi-route format.
                if (lon > 0 && lat > 0) {
                    pickupLatLng = new LatLng(lat, lon);
                }
                if (!TextUtils.isEmpty(pickupIcon)) {
                    pickupBitmap = IconLoader.loadBitmap(context, pickupIcon);
                }
                String pickupText = "";
                if (!TextUtils.isEmpty(pickup.optString("bubbleText"))) {
                    pickupText = pickup.optString("bubbleText");
                }
                pickupPoint = new PickUpPoint(pickupLatLng, pickupBitmap, pickupText);
            }

            JSONObject endPos = jsonObject.optJSONObject("endPos");
            if (endPos != null) {
                double point_lon = endPos.optDouble("lon");
                double point_lat = endPos.optDouble("lat");
                String destIcon = endPos.optString("icon");
                if (point_lat > 0 && point_lon > 0) {
                    endLatLng = new LatLng(point_lat, point_lon);
                }
                if (!TextUtils.isEmpty(destIcon)) {
                    endBitmap = IconLoader.loadBitmap(context, destIcon);
                }
                String endText = "";
                if (!TextUtils.isEmpty(endPos.optString("bubbleText"))) {
                    endText = endPos.optString("bubbleText");
                }
                endPoint = new EndPoint(endLatLng, endBitmap, endText);
            }


            int marginLeft = jsonObject.optInt("marginLeft");
            int marginTop = jsonObject.optInt("marginTop");
            int marginRight = jsonObject.optInt("marginRight");
            int marginBottom = jsonObject.optInt("marginBottom");
            String isNeedLine = jsonObject.optString("isNeedLine");
            int type = jsonObject.optInt("type");
            JSONArray routePath = jsonObject.optJSONArray("routePath");
            JSONArray viaPos = jsonObject.optJSONArray("viaPos");
            JSONArray routeWayPos = jsonObject.optJSONArray("routeWayPos");
            List<PlayRecord> playRecords = new ArrayList<>();
            List<LatLonPoint> routeWayPoints = new ArrayList<>();
            // Each way point becomes a PlayRecord built from lon, lat, icon and the context id,
            // with "0" as the default coordinate text. The values parsed back from the record's
            // label and path fields become a LatLonPoint only when both are positive; the record
            // itself is kept either way. A non-object entry makes getJSONObject throw and ends the
            // whole call.
            if (routeWayPos != null && routeWayPos.length() > 0) {
                for (int i = 0; i < routeWayPos.length(); i++) {
                    JSONObject way = routeWayPos.getJSONObject(i);
                    if (way == null) {
                        continue;
                    }
                    PlayRecord record = new PlayRecord(way.optString("lon", "0"),
                            way.optString("lat", "0"), way.optString("icon", ""), context.getId());
                    playRecords.add(record);
                    double lon = Double.parseDouble(record.label);
                    double lat = Double.parseDouble(record.path);
                    if (lon > 0.0 && lat > 0.0) {
                        routeWayPoints.add(new LatLonPoint(lat, lon));
                    }
                }
            }
            // Raw list that stays empty unless FreeMarkers.parse returns a result; it reaches only
            // calculateRoute.
            List markers = new ArrayList<>();
            FreeMarkers freeMarkers = FreeMarkers.parse(jsonObject.optJSONArray("freeMarkers"), context.getId());
            if (freeMarkers != null) {
                markers = freeMarkers.markers;
            }

            // Same conversion as the multi-route format, including 100 extra units on top and
            // bottom.
            marginLeft = DimensionUtils.standardUnitToPixel(marginLeft);
            marginTop = DimensionUtils.standardUnitToPixel(marginTop + 100);
            marginRight = DimensionUtils.standardUnitToPixel(marginRight);
            marginBottom = DimensionUtils.standardUnitToPixel(marginBottom + 100);
            // The pickup must be valid in both cases; the end may be missing only when a map is
            // given.
            if ((pickupLatLng != null && endLatLng != null) || (map != null && pickupLatLng != null)) {
                // For type 1 the path is drawn with the fixed texture of drawPlainRouteWithMarkers
                // and the camera fit is posted 200 ms later; here the bounds cover only this one
                // path.
                if (type == 1 && routePath != null && routePath.length() > 0) {
                    List<LatLng> points = new ArrayList<>();
                    for (int i = 0; i < routePath.length(); i++) {
                        JSONObject routePathObject = (JSONObject) routePath.get(i);
                        LatLng latLng = new LatLng(routePathObject.optDouble("lat"), routePathObject.optDouble("lon"));
                        points.add(latLng);
                    }
                    drawPlainRouteWithMarkers(context, map, pickupPoint, endPoint, viaPos, points, routeWidth);
                    LatLngBounds bounds = buildBounds(points);
                    CameraAnimation animation = new CameraAnimation(bounds, marginLeft, marginRight, marginTop, marginBottom, map, routeCallback);
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = animation;
                    handler.sendMessageDelayed(message, 200);
                } else {
                    // Way records, free markers and way points reach the activity only in this
                    // branch.
                    boolean needPlay = NewMapActivity.isRouteSearchEnabled() && "1".contentEquals(isNeedLine) && pickupLatLng != null;
                    MapSnapshotData params = new MapSnapshotData(needPlay, id, pickupLatLng, endLatLng,
                            pickupBitmap, endBitmap, marginLeft, marginTop, marginRight, marginBottom, playRecords, markers);
                    activity.calculateRoute(params, map, routeWayPoints);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Adds one textured polyline for pathList, then pickup, end and via markers, all directly on
     * the map without storing them. pickUpPoint must be non-null because its text and icon are
     * read unconditionally; a null endPoint just means no end marker. A via entry that is not a
     * JSON object throws JSONException to the caller.
     */
    public final void drawRouteWithMarkers(IAjxContext context, AMap map, PickUpPoint pickUpPoint,
                                      EndPoint endPoint, JSONArray viaJsonArray,
                                      List<LatLng> pathList, String pathType, int routeWidth) throws JSONException {
        // pathType chooses the texture: "1" and any unmatched value use the green texture, "2"
        // uses sctx_custtexture_no, "3" grey. All share z-index 2, so markers at 10 and 11 draw
        // above the line.
        switch (pathType) {
            case "1":
                map
                        .addPolyline(new PolylineOptions()
                                .zIndex(2F)
                                .width(ZoomScale.toWidth(ScreenConfig.get(), routeWidth))
                                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                                .setCustomTexture(BitmapDescriptorFactory
                                        .fromResource(R.drawable.sctx_custtexture_green))
                                .addAll(pathList));
                break;
            case "2":
                map
                        .addPolyline(new PolylineOptions()
                                .zIndex(2F)
                                .width(ZoomScale.toWidth(ScreenConfig.get(), routeWidth))
                                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                                .setCustomTexture(BitmapDescriptorFactory
                                        .fromResource(R.drawable.sctx_custtexture_no))
                                .addAll(pathList));
                break;
            case "3": // 灰色
                map
                        .addPolyline(new PolylineOptions()
                                .zIndex(2F)
                                .width(ZoomScale.toWidth(ScreenConfig.get(), routeWidth))
                                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                                .setCustomTexture(BitmapDescriptorFactory
                                        .fromResource(R.drawable.sctx_custtexture_grey))
                                .addAll(pathList));
                break;
            default:
                map
                        .addPolyline(new PolylineOptions()
                                .zIndex(2F)
                                .width(ZoomScale.toWidth(ScreenConfig.get(), routeWidth))
                                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                                .setCustomTexture(BitmapDescriptorFactory
                                        .fromResource(R.drawable.sctx_custtexture_green))
                                .addAll(pathList));
                break;
        }
        // Both bubble views are inflated up front; each is used only if the matching point has
        // text.
        View bubbleLayoutView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        View endView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        MarkerOptions startMarkerOptions = null;
        MarkerOptions endMarkerOptions = null;
        // With bubble text, the pickup marker is the inflated layout rendered to an image with
        // icon and text; without text, the raw icon bitmap is used.
        if (!TextUtils.isEmpty(pickUpPoint.text)) {
            ImageView icon = bubbleLayoutView.findViewById(R.id.marker_icon);
            TextView text = bubbleLayoutView.findViewById(R.id.bubble_text);
            if (pickUpPoint.icon != null) {
                icon.setImageBitmap(pickUpPoint.icon);
            }
            text.setText(pickUpPoint.text);
            startMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(bubbleLayoutView))
                    .position(pickUpPoint.position).zIndex(10F)
                    .draggable(true);
        } else {
            startMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(pickUpPoint.icon))
                    .position(pickUpPoint.position).zIndex(10F)
                    .draggable(true);
        }
        // Same choice for the end marker; an absent endPoint leaves endMarkerOptions null.
        if (endPoint != null && !TextUtils.isEmpty(endPoint.text)) {
            ImageView icon = endView.findViewById(R.id.marker_icon);
            TextView text = endView.findViewById(R.id.bubble_text);
            if (endPoint.icon != null) {
                icon.setImageBitmap(endPoint.icon);
            }
            text.setText(endPoint.text);
            endMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(endView))
                    .position(endPoint.position).zIndex(10F)
                    .draggable(true);
        } else if (endPoint != null) {
            endMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(endPoint.icon))
                    .position(endPoint.position).zIndex(10F)
                    .draggable(true);
        }

        // Start and end markers sit at z-index 10, below via markers at 11.
        map.addMarker(startMarkerOptions);
        if (endMarkerOptions != null) {
            map.addMarker(endMarkerOptions);
        }
        // Via entries need a non-empty icon and both coordinates non-zero; unlike pickup and end,
        // negative coordinates are accepted.
        if (viaJsonArray != null && viaJsonArray.length() > 0) {
            for (int i = 0; i < viaJsonArray.length(); i++) {
                JSONObject jsonObject = viaJsonArray.getJSONObject(i);
                String icon = jsonObject.optString("icon");
                String bubbleText = jsonObject.optString("bubbleText");
                String markerType = jsonObject.optString("markerType", "");
                String bubbleColor = jsonObject.optString("bubbleColor", "");
                double lon = jsonObject.optDouble("lon");
                double lat = jsonObject.optDouble("lat");
                if (!TextUtils.isEmpty(icon)) {
                    if (lon != 0 && lat != 0) {
                        MarkerOptions viaMarkerOptions = null;
                        if (!TextUtils.isEmpty(bubbleText)) {
                            View bubbleView;
                            // markerType "1" uses the marker_bubble_point_center layout; any other
                            // value uses the standard bubble layout.
                            if (!TextUtils.isEmpty(markerType) && TextUtils.equals("1", markerType)) {
                                bubbleView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point_center, null);
                            } else {
                                bubbleView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
                            }
                            ImageView view = bubbleView.findViewById(R.id.marker_icon);
                            TextView markerText = bubbleView.findViewById(R.id.bubble_text);
                            Bitmap markerIcon = IconLoader.loadBitmap(context, icon);
                            view.setImageBitmap(markerIcon);
                            markerText.setText(bubbleText);
                            // bubbleColor, when present, must be a string Color.parseColor
                            // accepts, such as #RRGGBB.
                            if (!TextUtils.isEmpty(bubbleColor)) {
                                markerText.setTextColor(Color.parseColor(bubbleColor));
                            }
                            viaMarkerOptions = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromView(bubbleView))
                                    .position(new LatLng(lat, lon)).zIndex(11F)
                                    .draggable(true);
                        } else {
                            Bitmap markerIcon = IconLoader.loadBitmap(context, icon);
                            viaMarkerOptions = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                                    .position(new LatLng(lat, lon)).zIndex(11F)
                                    .draggable(true);
                        }
                        map.addMarker(viaMarkerOptions);
                    }
                }
            }
        }
    }

    /**
     * Draws like drawRouteWithMarkers but always with sctx_custtexture_no and no path type; marker
     * rules, z-indexes and the via filter are the same. Used by the single-route format for type
     * 1.
     */
    public final void drawPlainRouteWithMarkers(IAjxContext context, AMap map, PickUpPoint pickUpPoint,
                                      EndPoint endPoint, JSONArray viaJsonArray, List<LatLng> pathList, int routeWidth) throws JSONException {
        map
                .addPolyline(new PolylineOptions()
                        .zIndex(2F)
                        .width(ZoomScale.toWidth(ScreenConfig.get(), routeWidth))
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .setCustomTexture(BitmapDescriptorFactory
                                .fromResource(R.drawable.sctx_custtexture_no))
                        .addAll(pathList));
        // Bubble views are used only when the matching point has text.
        View bubbleLayoutView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        View endView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
        MarkerOptions startMarkerOptions = null;
        MarkerOptions endMarkerOptions = null;
        // pickUpPoint must be non-null here as well; empty text falls back to the plain icon
        // bitmap.
        if (!TextUtils.isEmpty(pickUpPoint.text)) {
            ImageView icon = bubbleLayoutView.findViewById(R.id.marker_icon);
            TextView text = bubbleLayoutView.findViewById(R.id.bubble_text);
            if (pickUpPoint.icon != null) {
                icon.setImageBitmap(pickUpPoint.icon);
            }
            text.setText(pickUpPoint.text);
            startMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(bubbleLayoutView))
                    .position(pickUpPoint.position).zIndex(10F)
                    .draggable(true);
        } else {
            startMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(pickUpPoint.icon))
                    .position(pickUpPoint.position).zIndex(10F)
                    .draggable(true);
        }
        if (endPoint != null && !TextUtils.isEmpty(endPoint.text)) {
            ImageView icon = endView.findViewById(R.id.marker_icon);
            TextView text = endView.findViewById(R.id.bubble_text);
            if (endPoint.icon != null) {
                icon.setImageBitmap(endPoint.icon);
            }
            text.setText(endPoint.text);
            endMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(endView))
                    .position(endPoint.position).zIndex(10F)
                    .draggable(true);
        } else if (endPoint != null) {
            endMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(endPoint.icon))
                    .position(endPoint.position).zIndex(10F)
                    .draggable(true);
        }

        map.addMarker(startMarkerOptions);
        if (endMarkerOptions != null) {
            map.addMarker(endMarkerOptions);
        }
        // Via filter: non-empty icon and non-zero lon and lat; markerType "1" picks the centre
        // layout.
        if (viaJsonArray != null && viaJsonArray.length() > 0) {
            for (int i = 0; i < viaJsonArray.length(); i++) {
                JSONObject jsonObject = viaJsonArray.getJSONObject(i);
                String icon = jsonObject.optString("icon");
                String bubbleText = jsonObject.optString("bubbleText");
                String markerType = jsonObject.optString("markerType", "");
                String bubbleColor = jsonObject.optString("bubbleColor", "");
                double lon = jsonObject.optDouble("lon");
                double lat = jsonObject.optDouble("lat");

                if (!TextUtils.isEmpty(icon)) {
                    if (lon != 0 && lat != 0) {
                        MarkerOptions viaMarkerOptions = null;
                        if (!TextUtils.isEmpty(bubbleText)) {
                            View bubbleView;
                            if (!TextUtils.isEmpty(markerType) && TextUtils.equals("1", markerType)) {
                                bubbleView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point_center, null);
                            } else {
                                bubbleView = LayoutInflater.from(context.getNativeContext()).inflate(R.layout.marker_bubble_point, null);
                            }
                            ImageView view = bubbleView.findViewById(R.id.marker_icon);
                            TextView markerText = bubbleView.findViewById(R.id.bubble_text);
                            Bitmap markerIcon = IconLoader.loadBitmap(context, icon);
                            view.setImageBitmap(markerIcon);
                            markerText.setText(bubbleText);
                            if (!TextUtils.isEmpty(bubbleColor)) {
                                markerText.setTextColor(Color.parseColor(bubbleColor));
                            }
                            viaMarkerOptions = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromView(bubbleView))
                                    .position(new LatLng(lat, lon)).zIndex(11F)
                                    .draggable(true);
                        } else {
                            Bitmap markerIcon = IconLoader.loadBitmap(context, icon);
                            viaMarkerOptions = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                                    .position(new LatLng(lat, lon)).zIndex(11F)
                                    .draggable(true);
                        }
                        map.addMarker(viaMarkerOptions);
                    }
                }
            }
        }
    }

    /**
     * Carries a bounds fit from the route drawers to MapHandler through Message.obj; the paddings
     * are already in pixels.
     */
    public class CameraAnimation {

        public LatLngBounds bounds;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public AMap map;

        // animate camera
        public CameraAnimation(LatLngBounds bounds, int left, int right, int top, int bottom, AMap map, RouteCallback routeCallback) {
            this.bounds = bounds;
            this.paddingLeft = left;
            this.paddingRight = right;
            this.paddingTop = top;
            this.paddingBottom = bottom;
            this.map = map;
        }
    }

    /**
     * Every message this class sends it has what 1 and a CameraAnimation as obj.
     */
    public static class MapHandler extends Handler {

        public MapHandler(RouteOverlayController manager) {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // obj must be a CameraAnimation whatever the what value.
            CameraAnimation animation = (CameraAnimation) msg.obj;
            // Paddings go in left, right, top, bottom order, matching how CameraAnimation stores
            // them; the finish and cancel callbacks do nothing.
            animation.map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(animation.bounds, animation.paddingLeft, animation.paddingRight,
                    animation.paddingTop, animation.paddingBottom), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 删除指定markerId
     *
     * @param markerId
     */
    public final void removeMarker(int markerId) {
        // Finds the key, removes that marker from the map, then stops; an unknown id removes
        // nothing from the map.
        for (int i = 0; i < markers.size(); i++) {
            int key = markers.keyAt(i);
            if (key == markerId) {
                markers.get(key).remove();
                break;
            }
        }
        // Runs after the loop so a found entry is also dropped from the array; SparseArray.remove
        // ignores a missing key.
        markers.remove(markerId);
    }


    /**
     * Builds a flat marker at z-index 11 from a MarkerInfo: with text, a bold TextView with an
     * optional icon is rendered as the image; with only an icon, the bitmap is used; with neither,
     * returns null.
     */
    public final Marker addLabelMarker(IAjxContext context, AMap aMap, MarkerInfo markerInfo) {
        if (!TextUtils.isEmpty(markerInfo.getText())) {
            TextView text = new TextView(context.getNativeContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.standardUnitToPixel(markerInfo.getTextFontSize()));
            // textColor must be a format Color.parseColor accepts whenever text is present.
            text.setTextColor(Color.parseColor(markerInfo.getTextColor()));
            text.setText(markerInfo.getText());
            text.setTypeface(Typeface.DEFAULT_BOLD);
            // Width is the text width limit converted to pixels; directions 2 and 4 widen it
            // below.
            text.setWidth(DimensionUtils.standardUnitToPixel(markerInfo.getTextWidthLimit()));//dp转px
            int padding = DimensionUtils.standardUnitToPixel(markerInfo.getTextPadding());//dp转px
            // Default anchor 0.5, 1.0 puts the bottom centre of the view at the position, as used
            // for direction 1 and any value outside 1 to 4.
            float anchorX = 0.5f;
            float anchorY = 1.0f;
            if (markerInfo.getIcon() != null) {
                Drawable drawableTop = new BitmapDrawable(context.getNativeContext().getResources(), markerInfo.getIcon());
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());//图片宽高
                // Direction picks the icon's side per setCompoundDrawables(left, top, right,
                // bottom): 1 below, 2 right, 3 above, 4 left. Other values leave the icon off the
                // label.
                switch (markerInfo.getDirection()) {
                    case 1: //下
                        text.setCompoundDrawables(null, null, null, drawableTop);
                        break;
                    case 2: //左
                        text.setCompoundDrawables(null, null, drawableTop, null);
                        // Icon beside the text: width grows by icon width plus padding so the text
                        // keeps its limit; e.g. a 200 px limit, 48 px icon and 8 px padding give
                        // 256 px. Anchor 0.9 lies toward the icon on the right.
                        text.setWidth(DimensionUtils.standardUnitToPixel(markerInfo.getTextWidthLimit()) + drawableTop.getMinimumWidth() + padding);
                        anchorX = 0.9f;
                        anchorY = 0.6f;
                        break;
                    case 3: //上
                        text.setCompoundDrawables(null, drawableTop, null, null);
                        anchorX = 0.5f;
                        // Icon above the text: the anchor moves up to 40 % of the view height.
                        anchorY = 0.4f;
                        break;
                    case 4: //右
                        text.setCompoundDrawables(drawableTop, null, null, null);
                        text.setWidth(DimensionUtils.standardUnitToPixel(markerInfo.getTextWidthLimit()) + drawableTop.getMinimumWidth() + padding);
                        // Icon on the left, so the anchor sits at 10 % of the width, toward the
                        // icon.
                        anchorX = 0.1f;
                        anchorY = 0.6f;
                        break;
                }
            }
            // Padding is the pixel gap between icon and text.
            text.setCompoundDrawablePadding(padding);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(markerInfo.getPosition())
                    .icon(BitmapDescriptorFactory.fromView(text))
                    .anchor(anchorX, anchorY) //锚点默认下中间
                    .setFlat(true)
                    .zIndex(11));
            return marker;
        } else {
            // Icon-only markers set no anchor, so the library default applies.
            if (markerInfo.getIcon() != null) {
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(markerInfo.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(markerInfo.getIcon()))
                        .setFlat(true)
                        .zIndex(11));
                return marker;
            }
        }
        // Null when there is neither text nor icon; drawMarkers then stores nothing.
        return null;
    }

    /**
     * Returns null for a null or empty list, otherwise bounds spanning every point; e.g. (30.0,
     * 120.0) and (31.0, 121.5) give south-west (30.0, 120.0) and north-east (31.0, 121.5).
     */
    public LatLngBounds buildBounds(List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (points == null || points.size() == 0) {
            return null;
        }
        for (LatLng latLng : points) {
            builder.include(latLng);
        }
        return builder.build();
    }
}
